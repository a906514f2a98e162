/*
 * Checks winner and second-winner selection on a fake SOM whose dissimilarity table the test
 * builds and then edits in three phases. First each individual has one zero-distance node among
 * ones. Then it gets one node at one half. Last it gets a run of extra zero nodes next to its
 * winner. Each phase asserts the winner and the exact contents of the returned second-winner list.
 */
package fr.inria.axis.clustering.som.bmu;

import fr.inria.axis.clustering.som.Map;
import fr.inria.axis.clustering.som.PrototypeSelfOrganizingMap;
import fr.inria.axis.clustering.som.RectangularMapEuclidean;

import it.unimi.dsi.fastutil.ints.IntArrayList;

import java.util.Arrays;

public class SimpleDissimilarityStrategyTest extends WinnerSelectionStrategyAbstractTest {

    public SimpleDissimilarityStrategyTest(String name) {
        super(name);
    }

    @Override
    protected WinnerSelectionStrategyFactory getFactory() {
        return new SimpleDissimilarityStrategyFactory();
    }

    public void testSelectWinner() {
        for (int rep = 0; rep < nbRepetition; rep++) {
            // Square maps of 10 to 19 nodes per side give 100 to 361 nodes, and there are 250 to
            // 499 individuals.
            int mapBaseSize = rng.nextInt(10) + 10;
            Map map = new RectangularMapEuclidean(mapBaseSize, mapBaseSize);
            int nbIndiv = rng.nextInt(250) + 250;
            double[][] dist = new double[nbIndiv][map.getNbNode()];
            int[] affect = new int[nbIndiv];

            // Each row is all ones except a zero at a random node, so that node is the only winner
            // and every other node ties as second.
            for (int i = 0; i < nbIndiv; i++) {
                affect[i] = rng.nextInt(map.getNbNode());
                Arrays.fill(dist[i], 1);
                dist[i][affect[i]] = 0;
            }


            PrototypeSelfOrganizingMap som = new FakePSOM(map, dist);
            WinnerSelectionStrategy strategy = factory.newWinnerSelectionStrategy();
            strategy.setSOM(som);
            for (int i = 0; i < nbIndiv; i++) {
                assertEquals(affect[i], strategy.selectWinner(i));
                // With no tie at the winner, every other node shares the distance 1, so the list
                // must hold exactly the other nbNode - 1 nodes.
                IntArrayList secondWinners = strategy.selectSecondWinners(i, affect[i]);
                assertFalse(secondWinners.contains(affect[i]));
                assertEquals(map.getNbNode() - 1, secondWinners.size());
                for (int j = 0; j < map.getNbNode(); j++) {
                    if (j != affect[i]) {
                        assertTrue(secondWinners.contains(j));
                    }
                }
            }

            int[] second = new int[nbIndiv];
            for (int i = 0; i < nbIndiv; i++) {
                // Picks a node other than the winner and sets it to one half, strictly between the
                // winner's 0 and the others' 1, so it becomes the sole second winner.
                do {
                    second[i] = rng.nextInt(map.getNbNode());
                } while (second[i] == affect[i]);
                dist[i][second[i]] = 1. / 2;
            }

            // test if second winners give a different result than previously
            for (int i = 0; i < nbIndiv; i++) {
                assertEquals(affect[i], strategy.selectWinner(i));
                IntArrayList secondWinners = strategy.selectSecondWinners(i, affect[i]);
                assertTrue(secondWinners.contains(second[i]));
                assertEquals(1, secondWinners.size());
            }

            int[] span = new int[nbIndiv]; // span of the ex-eaquos winners
            // test for ties
            for (int i = 0; i < nbIndiv; i++) {
                // Resetting the second node to 1 leaves the winner and the run added below as the
                // only nodes under 1.
                dist[i][second[i]] = 1;

                // The span holds 1 to 10, and its sign says on which side of the winner the tied
                // run lies. Near the top it must go down: with 100 nodes, winner 95 and span 7, 95
                // >= 93 gives the run 88 to 94. Only when the winner exceeds the span can either
                // side be drawn; otherwise it stays upward, e.g. winner 3 and span 5 gives 4 to 8.
                span[i] = rng.nextInt(10) + 1; // we want at least 1 for span

                // choose side and check for limits
                if (affect[i] >= map.getNbNode() - span[i]) {
                    span[i] = -span[i];
                } else if (affect[i] > span[i]) {
                    span[i] = ((2 * rng.nextInt(2)) - 1) * span[i];
                }


                // fill
                int nb = Math.abs(span[i]);
                // nb is at least 1, so this division yields the direction, +1 or -1.
                int sign = span[i] / nb;
                for (int j = 1; j <= nb; j++) {
                    dist[i][affect[i] + j * sign] = 0;
                }
            }

            // test ties
            for (int i = 0; i < nbIndiv; i++) {
                // The winner is drawn at random among the nb + 1 tied zero nodes, so it may differ
                // from affect[i]; the checks below therefore test the whole set.
                int winner = strategy.selectWinner(i);
                // With a tie at the winner the list holds only the other tied nodes, so its size
                // equals the span's absolute value.
                IntArrayList secondWinners = strategy.selectSecondWinners(i, winner);
                assertFalse(secondWinners.contains(winner));
                assertEquals(Math.abs(span[i]), secondWinners.size());
                // Adding the winner back must cover every node from affect[i] to the far end of
                // the run.
                secondWinners.add(winner);
                int nb = Math.abs(span[i]);
                int sign = span[i] / nb;
                for (int j = 0; j <= nb; j++) {
                    assertTrue(secondWinners.contains(affect[i] + j * sign));
                }
            }
        }
    }

}
