/*
 * Adds grid checks for RectangularMap implementations on top of the general map protocol.
 * Subclasses supply createRectangularMap and their own distance test. Shared tests confirm that
 * the node count is columns times rows and that getRow and getColumn number nodes row by row.
 */
package fr.inria.axis.clustering.som;

/**
 * <p>Abstract RectangularMapTest class.</p>
 */
public abstract class RectangularMapAbstractTest
    extends MapAbstractTest
{
    /**
     * Each concrete grid must check its own distance formula node by node.
     */
    public abstract void testGetDistance();

    /**
     * <p>createRectangularMap.</p>
     *
     * @param h a int.
     * @param v a int.
     * @return a rectangular map
     */
    public abstract RectangularMap createRectangularMap(int h, int v);

    /**
     * <p>testGetNbNode.</p>
     */
    public void testGetNbNode()
    {
        for (int rep = 0; rep < NB_REPETITIONS; rep++){
            // Both sides are drawn from 2 to 11.
            int h = rng.nextInt(10) + 2;
            int v = rng.nextInt(10) + 2;

            Map map = createRectangularMap(h, v);
            assertEquals(h * v, map.getNbNode());
        }
    }

    /**
     * <p>testGetRowGetColumn.</p>
     */
    public void testGetRowGetColumn()
    {
        for (int rep = 0; rep < NB_REPETITIONS; rep++){
            int h = rng.nextInt(10) + 2;
            int v = rng.nextInt(10) + 2;

            RectangularMap map = createRectangularMap(h, v);

            // The counter advances along a row first, so node = y*h + x; with h = 3, node 4 is row
            // 1, column 1.
            int node = 0;
            for (int y = 0; y < v; y++){
                for (int x = 0; x < h; x++){
                    assertEquals(y, map.getRow(node));
                    assertEquals(x, map.getColumn(node));
                    node++;
                }
            }
        }
    }

}
