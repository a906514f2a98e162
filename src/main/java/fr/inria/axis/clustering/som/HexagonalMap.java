package fr.inria.axis.clustering.som;

/**
 * An abstract class for hexagonal maps.
 * 
 * <p>An hexagonal map maps its nodes on a grid. The abstract class defines
 * the dimensions of the grid and koordinates of the nodes in that grid.
 * The getDistance() method in the specialized maps can implement different
 * distances computation (and therefore can decide to "ignore" the underlying
 * grid).</p>
 * 
 *
 */
public abstract class HexagonalMap extends AbstractMap {

	/**
	 * Number of nodes in the map.
	 */
	protected int nbNode;
	
	/**
	 * Number of nodes for a map row (perpendicular to the side with nodes).
	 */
	protected int rowLength;
	
	/**
	 * Number of rows.
	 */
	protected int rows;
	
	/**
	 * Vertical offset of a line of point.
	 */
	public static final double ROW_CENTER_VERTICAL_SPACE = Math.sqrt(3d) / 2d;

	/**
	 * Length of a side of the final VORONOI cell when the map is complete.
	 * This is the size to apply to the euclidean coordinates.
	 */
	public static final double SIDE = Math.sqrt(3d) / 3d;
	
	/**
	 * Creates an hexagonal map.
	 * @param rowLength number of nodes in a row (perpendicular to a hexagon side)
	 * @param rows number of rows
	 */
	public HexagonalMap (int rowLength, int rows) {
		this.rowLength = rowLength;
		this.rows = rows;
		// Nodes are numbered row-major, node = row * rowLength + indexInRow; for example, 4 per
		// row and 3 rows give 12 nodes.
		this.nbNode = rows * rowLength;
	}
	
	
	/* (non-Javadoc)
	 * @see fr.inria.axis.clustering.som.Map#getNbNode()
	 */
	public int getNbNode() {
		return nbNode;
	}

	/**
	 * Returns the row number of the node parameter.
	 * @param node
	 * @return a value comprise between 0 and {@link #rows}
	 */
	public int getRow(final int node) {
		assert node >= 0 && node < nbNode;
		// With rowLength 4, node 6 is in row 1 at index 2.
		return node / rowLength;
	}

	/**
	 * Returns the X coordinate corresponding to an hexagonal position.
	 * @param x X position of the node 
	 * @param y Y position of the node
	 * @return the euclidean x coordinate, the cell being of side {@link #SIDE}. 
	 */
	public double convertToEuclideanX(int x, int y) {
		assert x >= 0 && x < rowLength && y >= 0 && y < rows;
		// Odd rows are shifted half a unit right, so node (2, 1) sits at x = 2.5.
		return x + (y % 2) / 2d;
	}

	/**
	 * Returns the Y coordinate corresponding to an hexagonal position.
	 * @param x X position of the node 
	 * @param y Y position of the node
	 * @return the euclidean y coordinate, the cell being of side {@link #SIDE}. 
	 */

	public double convertToEuclideanY(int x, int y) {
		assert x >= 0 && x < rowLength && y >= 0 && y < rows;
		// A row spacing of sqrt(3)/2 puts adjacent nodes of neighbouring rows at distance 1, the
		// same as within a row.
		return y * ROW_CENTER_VERTICAL_SPACE;
	}

	/**
	 * Returns the position of the node in its row.
	 * @param node
	 * @return a value comprised between 0 and {@link #rowLength}
	 */
	public int getIndexInRow(final int node) {
		assert node >= 0 && node < nbNode;
		return node % rowLength;
	}
	
	/* (non-Javadoc)
	 * @see fr.inria.axis.clustering.som.Map#getDistance(int, int)
	 */
	public abstract double getDistance(int node1, int node2);

	/* (non-Javadoc)
	 * @see fr.inria.axis.clustering.som.Map#getDistanceMax()
	 */
	@Override
	public double getDistanceMax() {
		// Takes the first and last nodes as the farthest pair instead of scanning all pairs as
		// AbstractMap does.
		return getDistance(0, nbNode -1);
	}
}
