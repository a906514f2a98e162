/*
 * Shared JUnit 3 test protocol that checks any Map implementation a subclass builds through
 * createMapRandomSize. Each test builds several fresh random-sized maps. Against each map it
 * checks that getDistanceMax equals the brute-force maximum over all node pairs, that
 * getNeighborhoodNodeList is a distance-ordered permutation of all nodes starting at the node
 * itself, that getNeighborhoodSizeList splits that list into groups of equal distance, and that
 * getDistance satisfies the metric axioms. setUp gives every test a new unseeded Random, so map
 * sizes change from run to run.
 */
package fr.inria.axis.clustering.som;

import java.util.Arrays;
import java.util.Random;

import junit.framework.TestCase;

/**
 * Test protocol for map.
 */
public abstract class MapAbstractTest
    extends TestCase
{
    /**
     * Replaced in setUp before every test; subclasses draw map sizes from it.
     */
    protected Random rng;
    /**
     * Number of random maps each test builds; testMetricity uses a fifth of it because its
     * triangle check is cubic in the node count.
     */
    protected final static int NB_REPETITIONS = 10;
    /**
     * Slack for floating-point rounding in the triangle inequality, where sums of square roots may
     * land just below an exactly equal distance.
     */
    protected final static double TOLERANCE = 1e-14;

    /** {@inheritDoc} */
    @Override
    protected void setUp() throws Exception
    {
        super.setUp();
        rng = new Random();
    }

    /**
     * <p>createMapRandomSize.</p>
     *
     * @return the map to be tested.
     */
    public abstract Map createMapRandomSize();

    /**
     * test the distance maximum found on the map.
     */
    public void testGetDistanceMax()
    {
        for (int rep = 0; rep < NB_REPETITIONS; rep++){
            Map map = createMapRandomSize();

            // Starting below every possible distance lets the first pair set the maximum.
            double max = Double.NEGATIVE_INFINITY;
            for (int i = 0; i < map.getNbNode(); i++){
                for (int j = 0; j < map.getNbNode(); j++){
                    double dist = map.getDistance(i, j);

                    if (dist > max){
                        max = dist;
                    }
                }
            }

            // Two doubles passed to assertEquals are boxed and compared with Double.equals, so
            // getDistanceMax must return exactly the value of some pair's getDistance, not just a
            // close one.
            assertEquals(max, map.getDistanceMax());
        }
    }

    /**
     * test the neighborhood ordering.
     */
    public void testGetNeighborhoodNodeList()
    {
        for (int rep = 0; rep < NB_REPETITIONS; rep++){
            Map map = createMapRandomSize();

            for (int i = 0; i < map.getNbNode(); i++){
                int[] neighbors = map.getNeighborhoodNodeList(i);

                // A node is at distance 0 from itself, so it must head its own neighbour list.
                assertEquals(i, neighbors[0]);
                // Together with the distinct-adjacent check and the sort check below, this ensures
                // that every node appears exactly once.
                assertEquals(map.getNbNode(), neighbors.length);

                for (int j = 1; j < neighbors.length; j++){
                    assertTrue(map.getDistance(i, neighbors[j - 1]) <= map.getDistance(i, neighbors[j]));
                    // This only compares neighbouring entries; duplicates further apart are caught
                    // by the sorted comparison with 0..n-1.
                    assertFalse(neighbors[j - 1] == neighbors[j]);
                }

                // The sort runs after the ordering checks because it destroys the distance order.
                Arrays.sort(neighbors);

                for (int j = 0; j < neighbors.length; j++){
                    assertEquals(j, neighbors[j]);
                }
            }
        }
    }

    /**
     * test the neighborhood size list.
     */
    public void testGetNeighborhoodSizeList()
    {
        for (int rep = 0; rep < NB_REPETITIONS; rep++){
            Map map = createMapRandomSize();

            for (int i = 0; i < map.getNbNode(); i++){
                int[] neighbors = map.getNeighborhoodNodeList(i);
                int[] nbNeighbors = map.getNeighborhoodSizeList(i);

                // The first group holds only the node itself.
                assertEquals(1, nbNeighbors[0]);
                assertEquals(0.0, map.getDistance(i, neighbors[0]));

                // Distances are cached in neighbour-list order, so group boundaries can be
                // compared by index.
                double[] dist = new double[neighbors.length];
                for (int j = 0; j < neighbors.length; j++){
                    dist[j] = map.getDistance(i, neighbors[j]);
                }

                // pos is the index of the first entry of the current group. For example, from node
                // 0 of a 2x2 Euclidean map the distances are 0, 1, 1, √2, the sizes are {1,2,1}
                // and pos takes the values 0, 1, 3, 4.
                int pos = 0;
                for (int j = 0; j < nbNeighbors.length; j++){
                    // Test that every n next indexes correspond to the
                    // same distance
                    if (pos > 0){
                        // Each new group must start strictly farther away than the last entry of
                        // the previous group; otherwise the two groups should have been merged.
                        assertTrue(dist[pos - 1] < dist[pos]);
                    }
                    for (int k = 1; k < nbNeighbors[j]; k++){
                        // Every member of a group shares the distance of the group's first entry.
                        assertEquals(dist[pos], dist[pos + k]);
                    }
                    pos += nbNeighbors[j];
                }

            }
        }
    }

    /**
     * Tests that the distance function is a metrics.
     *
     * Check the metricity of the map
     */
    public void testMetricity()
    {
        // Only NB_REPETITIONS / 5 = 2 maps are checked here, to keep the cubic loop short.
        for (int rep = 0; rep < NB_REPETITIONS / 5; rep++){
            Map map = createMapRandomSize();

            for (int i = 0; i < map.getNbNode(); i++){
                assertEquals(0.0, map.getDistance(i, i));
                // Only j < i is visited, so each unordered pair is checked once and symmetry is
                // asserted explicitly.
                for (int j = 0; j < i; j++){
                    // positivity
                    double distIJ = map.getDistance(i, j);
                    assertTrue(distIJ >= 0.0);

                    // symmetry
                    double distJI = map.getDistance(j, i);
                    assertEquals(distIJ, distJI);

                    // triangle inequality
                    for (int k = 0; k < map.getNbNode(); k++){
                        if (k != i && k != j){
                            // On failure the message shows both sides. Subtracting TOLERANCE from
                            // the left side keeps exact collinear cases from failing due to
                            // rounding.
                            assertTrue(distIJ - TOLERANCE + ">" + (map.getDistance(i, k) + map.getDistance(k, j)), distIJ
                                    - TOLERANCE <= map.getDistance(i,
                                            k) + map.getDistance(k, j));
                        }
                    }
                }
            }
        }
    }
}
