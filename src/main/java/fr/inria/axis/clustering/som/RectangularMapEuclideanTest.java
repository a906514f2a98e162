/*
 * Runs the rectangular-map and general map protocols against the Euclidean grid. This class
 * supplies the map factories and checks every node pair's distance against the Pythagorean formula
 * on row-major coordinates.
 */
package fr.inria.axis.clustering.som;

/**
 * <p>MapEuclideanTest class.</p>
 */
public class RectangularMapEuclideanTest
    extends RectangularMapAbstractTest
{
    /**
     * <p>createMapRandomSize.</p>
     *
     * @return a {@link fr.inria.axis.clustering.som.Map} object.
     */
    @Override
    public Map createMapRandomSize(){
        // Columns and rows are each drawn from 2 to 11, independently.
        return new RectangularMapEuclidean(rng.nextInt(10) + 2,
                rng.nextInt(10) + 2);
    }

    /** {@inheritDoc} */
    @Override
    public RectangularMap createRectangularMap(int h, int v){
        return new RectangularMapEuclidean(h, v);
    }

    /**
     * <p>testGetDistance.</p>
     */
    @Override
    public void testGetDistance(){
        for (int rep = 0; rep < NB_REPETITIONS; rep++){
            int h = rng.nextInt(10) + 2;
            int v = rng.nextInt(10) + 2;

            Map map = createRectangularMap(h, v);

            int node1 = 0;
            for (int y1 = 0; y1 < v; y1++){
                for (int x1 = 0; x1 < h; x1++){
                    int node2 = 0;
                    for (int y2 = 0; y2 < v; y2++){
                        for (int x2 = 0; x2 < h; x2++){
                            // The expected value is the square root of the same integer sum that
                            // getDistance computes, so an exact comparison holds.
                            assertEquals(Math.sqrt((x1 - x2) * (x1-x2) + (y1 - y2) * (y1-y2)), map.getDistance(node1,node2));
                            node2++;
                        }
                    }
                    node1++;
                }
            }
        }
    }

}
