package fr.inria.axis.clustering.som.bmu;

public class WeightedDissimilarityStrategyFactory extends WinnerSelectionStrategyFactory {

    @Override
    public WinnerSelectionStrategy newWinnerSelectionStrategy() {
        // New strategy per call, sharing the factory's Random.
        return new WeightedDissimilarityStrategy(getRng());
    }
}
