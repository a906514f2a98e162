/*
 * Creates plain-dissimilarity winner strategies, handing them the factory's random generator for
 * breaking ties.
 */
package fr.inria.axis.clustering.som.bmu;

public class SimpleDissimilarityStrategyFactory extends WinnerSelectionStrategyFactory {


    @Override
    public WinnerSelectionStrategy newWinnerSelectionStrategy() {
        return new SimpleDissimilarityStrategy(getRng());
    }

}
