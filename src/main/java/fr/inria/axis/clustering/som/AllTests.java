/*
 * Groups the som package's JUnit 3 test classes into one suite, which a runner gets by calling
 * suite().
 */
package fr.inria.axis.clustering.som;

import junit.framework.Test;
import junit.framework.TestSuite;

public class AllTests {

	public static Test suite() {
		// Only the classes added below run in this suite.
		TestSuite suite = new TestSuite("Test for fr.inria.axis.clustering.som");
		//$JUnit-BEGIN$
		suite.addTestSuite(GaussianKernelTest.class);
		suite.addTestSuite(HexagonalMapGraphDistanceTest.class);
		suite.addTestSuite(TruncatedGaussianKernelTest.class);
		suite.addTestSuite(SplineKernelTest.class);
		suite.addTestSuite(UnidimensionalMapTest.class);
		suite.addTestSuite(HexagonalMapEuclideanTest.class);
		suite.addTestSuite(AbstractMapTest.class);
		suite.addTestSuite(RectangularMapEuclideanTest.class);
		//$JUnit-END$
		return suite;
	}

}
