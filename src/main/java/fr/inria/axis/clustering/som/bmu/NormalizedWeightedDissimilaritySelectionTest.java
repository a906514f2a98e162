/*
 * Runs the shared winner-selection tests against a NormalizedWeightedDissimilarityStrategy, built
 * in setUp after rng has been created.
 */
package fr.inria.axis.clustering.som.bmu;

public class NormalizedWeightedDissimilaritySelectionTest extends AbstractWinnerSelectionStrategyAbstractTest {

  public NormalizedWeightedDissimilaritySelectionTest(String name) {
    super(name);
  }

  AbstractWinnerSelectionStrategy getWinnerSelectionStrategyInstance() {
    return new NormalizedWeightedDissimilarityStrategy(rng);
  }
}
