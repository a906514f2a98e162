/*
 * Measures grid distance as the straight-line length between two nodes' column and row
 * coordinates. With RectangularMap's corner-to-corner getDistanceMax, that is the grid diagonal,
 * for example √(4²+2²) on a 5x3 grid.
 */
package fr.inria.axis.clustering.som;

/**
 * <p>MapEuclid class.</p>
 */
public class RectangularMapEuclidean
    extends RectangularMap
{
    public RectangularMapEuclidean(int columns, int rows){
        super(columns, rows);
    }

    /** {@inheritDoc} */
    @Override
    public double getDistance(int node1, int node2)
    {
        int x1 = getColumn(node1);
        int x2 = getColumn(node2);
        int y1 = getRow(node1);
        int y2 = getRow(node2);

        double tmp1 = x1 - x2;
        double tmp2 = y1 - y2;

        return Math.sqrt(tmp1 * tmp1 + tmp2 * tmp2);
    }
}
