/*
 * Builds a JUnit 3 suite that groups the Partition and NotAPartitionException test cases, so both
 * run together under one named suite.
 */
package fr.inria.axis.clustering;

import junit.framework.Test;
import junit.framework.TestSuite;

/**
 * Classes test for the packages clustering.
 * 
 */
public class AllTests {

	public static Test suite() {
    TestSuite suite = new TestSuite("Test for fr.inria.axis.clustering");
    //$JUnit-BEGIN$
    suite.addTestSuite(PartitionTest.class);
    suite.addTestSuite(NotAPartitionExceptionTest.class);
    //$JUnit-END$
    return suite;
	}

}
