/*
 * Collects the hexagonal and rectangular map test cases into one JUnit 3 suite, so a single runner
 * executes both.
 */
package fr.inria.axis.clustering.som.visualization;

import junit.framework.Test;
import junit.framework.TestSuite;

public class AllTests {

	public static Test suite() {
		TestSuite suite = new TestSuite("Test for fr.inria.axis.clustering.som.visualization");
		//$JUnit-BEGIN$
		suite.addTestSuite(HexagonalGraphicalMapTest.class);
		suite.addTestSuite(RectangularGraphicalMapTest.class);
		//$JUnit-END$
		return suite;
	}
}
