/*
 * Runs the shared winner-selection tests against a GrowingNeighborhoodStrategy built with the
 * test's random generator.
 */
package fr.inria.axis.clustering.som.bmu;

public class GrowingNeighborhoodSelectionTest extends AbstractWinnerSelectionStrategyAbstractTest {

  public GrowingNeighborhoodSelectionTest(String name) {
    super(name);
  }

  AbstractWinnerSelectionStrategy getWinnerSelectionStrategyInstance() {
    return new GrowingNeighborhoodStrategy(rng);
  }
}
