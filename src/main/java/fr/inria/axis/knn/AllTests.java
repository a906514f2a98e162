/*
 * JUnit 3 suite that gathers the nearest-neighbor tests so they run together.
 */
package fr.inria.axis.knn;

import junit.framework.Test;
import junit.framework.TestSuite;

public class AllTests {

	public static Test suite() {
		TestSuite suite = new TestSuite("Test for fr.inria.axis.knn");
		suite.addTestSuite(NeareastNeighborDissimilarityTest.class);
		return suite;
	}

}
