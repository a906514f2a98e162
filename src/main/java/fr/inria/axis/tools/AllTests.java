/*
 * Groups this package's JUnit 3 tests into one suite, which holds only ArraysTest.
 */
package fr.inria.axis.tools;

import junit.framework.Test;
import junit.framework.TestSuite;

public class AllTests {

	public static Test suite() {
		TestSuite suite = new TestSuite("Test for fr.inria.axis.tools");
		suite.addTestSuite(ArraysTest.class);
		return suite;
	}

}
