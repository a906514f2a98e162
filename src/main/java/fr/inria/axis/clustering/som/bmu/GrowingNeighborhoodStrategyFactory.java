/*
 * Factory for GrowingNeighborhoodStrategy instances, each given the random generator from
 * getRng().
 */
package fr.inria.axis.clustering.som.bmu;

public class GrowingNeighborhoodStrategyFactory extends WinnerSelectionStrategyFactory {

  public WinnerSelectionStrategy newWinnerSelectionStrategy() {
    return new GrowingNeighborhoodStrategy(getRng());
  }

}
