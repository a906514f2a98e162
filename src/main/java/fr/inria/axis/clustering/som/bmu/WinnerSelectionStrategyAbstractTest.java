/*
 * Shared base for strategy tests: before each test it creates a fresh Random and hands it to the
 * subclass's factory, so strategies and test data draw from one generator.
 */
package fr.inria.axis.clustering.som.bmu;

import java.util.Random;

import junit.framework.TestCase;

public abstract class WinnerSelectionStrategyAbstractTest extends TestCase {

    protected static final int nbRepetition = 10;
    protected Random rng;
    protected WinnerSelectionStrategyFactory factory;

    public WinnerSelectionStrategyAbstractTest(String name) {
        super(name);
    }

    protected abstract WinnerSelectionStrategyFactory getFactory();

    @Override
    protected void setUp() throws Exception {
        super.setUp();
        rng = new Random();
        factory = getFactory();
        factory.setRng(rng);
    }
}
