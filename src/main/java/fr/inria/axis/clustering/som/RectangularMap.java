package fr.inria.axis.clustering.som;

/**
 * <p>Abstract Map class.</p>
 */
public abstract class RectangularMap
    extends AbstractMap
{
    protected int columns;
    protected int rows;
    protected int nbNode;

    public RectangularMap(int columns, int rows){
        this.columns = columns;
        this.rows = rows;

        // Fixed at construction, e.g. 3 columns by 2 rows gives 6 nodes.
        this.nbNode = this.columns * this.rows;
    }

    @Override
    public int getNbNode()
    {
        return nbNode;
    }

    /** {@inheritDoc} */
    @Override
    public abstract double getDistance(int node1, int node2);

    /**
     * Coordinates start at 0 and increase horizontally, then vertically
     */
    public int getRow(int node){
        assert(node >= 0 && node < nbNode);
        // Numbering is row-major: with 3 columns, node 4 is row 1, column 1.
        return node / columns;
    }

    /**
     * Coordinates start at 0 and increase horizontally, then vertically
     */
    public int getColumn(int node){
        assert(node >= 0 && node < nbNode);
        return node % columns;
    }

    @Override
    public double getDistanceMax()
    {
        // Takes the distance between the first and last nodes, the opposite corners, as the
        // maximum. A subclass whose largest distance is elsewhere fails testGetDistanceMax.
        return getDistance(0, nbNode - 1);
    }

}
