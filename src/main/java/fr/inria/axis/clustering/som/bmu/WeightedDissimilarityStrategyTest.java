/*
 * Checks that the weighted strategy's winner matches a direct scan of the fake SOM's weighted
 * dissimilarities over a table of random values. The values come from the test's random generator,
 * so ties between nodes are unlikely and the expected winner is a single node.
 */
package fr.inria.axis.clustering.som.bmu;

import fr.inria.axis.clustering.som.Map;
import fr.inria.axis.clustering.som.PrototypeSelfOrganizingMap;
import fr.inria.axis.clustering.som.RectangularMapEuclidean;

public class WeightedDissimilarityStrategyTest extends WinnerSelectionStrategyAbstractTest {


    public WeightedDissimilarityStrategyTest(String name) {
        super(name);
    }

    @Override
    protected WinnerSelectionStrategyFactory getFactory() {
        return new WeightedDissimilarityStrategyFactory();
    }

    public void testSelectWinner() {
        for (int rep = 0; rep < nbRepetition; rep++) {

            int mapBaseSize = rng.nextInt(10) + 10;
            Map map = new RectangularMapEuclidean(mapBaseSize, mapBaseSize);
            int nbNode = map.getNbNode();
            int nbIndiv = rng.nextInt(250) + 250;
            double[][] dist = new double[nbIndiv][map.getNbNode()];

            // fill dist
            for (int i = 0; i < nbIndiv; i++) {
                for (int j = 0; j < nbNode; j++) {
                    dist[i][j] = rng.nextDouble();
                }
            }

            PrototypeSelfOrganizingMap som = new FakePSOM(map, dist);
            WinnerSelectionStrategy strategy = factory.newWinnerSelectionStrategy();
            strategy.setSOM(som);
            for (int i = 0; i < nbIndiv; i++) {
                int pos = -1;
                // Starting at positive infinity lets the first node's finite value replace pos.
                // The strict comparison keeps the first of equal minima.
                double cost = Double.POSITIVE_INFINITY;
                for (int j = 0; j < nbNode; j++) {
                    double d = som.getWeightedDissimilarity(i, j);
                    if (d < cost) {
                        cost = d;
                        pos = j;
                    }
                }
                assertEquals(pos, strategy.selectWinner(i));
            }
        }
    }

}
