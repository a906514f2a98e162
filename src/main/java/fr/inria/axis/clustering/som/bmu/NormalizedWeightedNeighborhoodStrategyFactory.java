/*
 * Factory for NormalizedWeightedDissimilarityStrategy instances, each given the random generator
 * from getRng().
 */
package fr.inria.axis.clustering.som.bmu;

public class NormalizedWeightedNeighborhoodStrategyFactory extends WinnerSelectionStrategyFactory {

  public WinnerSelectionStrategy newWinnerSelectionStrategy() {
    return new NormalizedWeightedDissimilarityStrategy(getRng());
  }

}
