/*
 * Creates winner-selection strategies and holds the random generator they receive. Subclasses
 * supply the concrete strategy. The static methods return a default factory or one loaded by class
 * name.
 */
package fr.inria.axis.clustering.som.bmu;

import fr.inria.axis.tools.DynamicClassLoadingSupport;

import java.util.Random;

public abstract class WinnerSelectionStrategyFactory {
    private Random rng;

    public abstract WinnerSelectionStrategy newWinnerSelectionStrategy();

    public void setRng(Random rng) {
        this.rng = rng;
    }

    /**
     * Creates a generator on first use when none was set, so later calls share it.
     */
    public Random getRng() {
        if (rng == null) {
            this.rng = new Random();
        }
        return rng;
    }

    public static WinnerSelectionStrategyFactory newInstance() {
        return new GrowingNeighborhoodStrategyFactory();
    }

    public static WinnerSelectionStrategyFactory newInstance(String className) throws ClassNotFoundException, IllegalAccessException, InstantiationException {
        // The package name is passed to the loader along with the class name. Class.newInstance
        // needs an accessible no-argument constructor, which the factories shown have implicitly.
        final Class<? extends WinnerSelectionStrategyFactory> factoryClass = DynamicClassLoadingSupport.forName(className, WinnerSelectionStrategyFactory.class, "fr.inria.axis.clustering.som.bmu");
        return  factoryClass.newInstance();
    }
}
