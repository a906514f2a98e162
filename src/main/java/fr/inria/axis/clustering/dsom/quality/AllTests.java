/*
 * Builds the JUnit suite for this package, which runs the tests in
 * PartitionMapBasedNearestNeighborsTest.
 */
package fr.inria.axis.clustering.dsom.quality;

import junit.framework.Test;
import junit.framework.TestSuite;

/**
 * Test suite for `fr.inria.axis.clustering.dsom.quality` package.
 *
 */
public class AllTests {

	public static Test suite() {
		TestSuite suite = new TestSuite("Test for fr.inria.axis.clustering.dsom.quality");
		//$JUnit-BEGIN$
		suite.addTestSuite(PartitionMapBasedNearestNeighborsTest.class);
		//$JUnit-END$
		return suite;
	}
}
