/*
 * Gathers the four winner-selection test classes of this package into a single JUnit 3 suite, so
 * they all run together under one suite name.
 */
package fr.inria.axis.clustering.som.bmu;

import junit.framework.Test;
import junit.framework.TestSuite;

public class AllTests {

  public static Test suite() {
    TestSuite suite = new TestSuite("Test for fr.inria.axis.clustering.som.bmu");
    //$JUnit-BEGIN$
    suite.addTestSuite(GrowingNeighborhoodSelectionTest.class);
    suite.addTestSuite(SimpleDissimilarityStrategyTest.class);
    suite.addTestSuite(WeightedDissimilarityStrategyTest.class);
    suite.addTestSuite(NormalizedWeightedDissimilaritySelectionTest.class);
    //$JUnit-END$
    return suite;
  }

}
