/*
 * Factory for GrowingNeighborhoodStrategyCollector instances, each given the random generator from
 * getRng().
 */
package fr.inria.axis.clustering.som.bmu;

public class GrowingNeighborhoodStrategyCollectorFactory extends WinnerSelectionStrategyFactory {

  public WinnerSelectionStrategy newWinnerSelectionStrategy() {
    return new GrowingNeighborhoodStrategyCollector(getRng());
  }

}
