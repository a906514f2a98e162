package fr.inria.axis.clustering.som.visualization;

/**
 * Simple graphical representation for nodes
 * in a hexagonal map.
 *
 */
public class HexagonalGraphicalMap extends AbstractGraphicalMap {

	/**
	 * Number of nodes arranged in each line.
	 */
	protected int rowLength;

	/**
	 * Number of lines.
	 */
	protected int rows;

	/**
	 * Total number if nodes in a map.
	 */
	protected int nbNode;

	/**
	 * Scaling factor for row vertical spacing.
	 */
	public static final double ROW_CENTER_VERTICAL_SPACE = Math.sqrt(3) / 2.0;

	/**
	 * Scaling factor for side of hexagone.
	 * Side is at this length.
	 */
	public static final double SIDE = Math.sqrt(3) / 3.0;

	/**
	 * Creates a new graphical model from given number of
	 * rows/lines in hexagonal map.
	 * 
	 * @param rowLength number of nodes in each row.
	 * @param rows number of rows in the map.
	 */
	public HexagonalGraphicalMap(int rowLength, int rows) {
		this.rowLength = rowLength;
		this.rows = rows;
		// Nodes are numbered row by row: node n is at row n / rowLength and index n % rowLength.
		nbNode = rows * rowLength;
	}

	/**
	 *
	 * @return total number of nodes in the map.
	 */
	public int getNbNode() {
		return nbNode;
	}

	/**
	 * Determine from node index the row number in the map
	 * it belongs to.
	 *
	 * @param node index considered.
	 * @return row number of node.
	 */
	public int getRow(int node) {
		assert node >= 0 && node < nbNode;
		return node / rowLength;
	}

	/**
	 * Convert internal coordinates (x, y) into planar coordinates.
	 * Be careful: planar "x" coordinates depends
	 * on internal "y" coordinates (because of border effects).
	 * 
	 * @param x internal x-coordinate of a node.
	 * @param y internal y-coordinate of a node.
	 * @return x-coordinate for plane-positionning.
	 */
	public double convertToEuclideanX(int x, int y) {
		assert x >= 0 && x < rowLength && y >= 0 && y < rows;
		// Odd rows shift half a spacing right, giving the hexagonal stagger, e.g. (2, 1) gives 2.5
		// and (2, 0) gives 2.
		return x + (y % 2) / 2.0;
	}

	/**
	 * Converts internal coordinates (x, y) into planar coordinates.
	 * 
	 * @param x internal x-coordinate of a node.
	 * @param y internal y-coordinate of a node.
	 * @return y-coordinate for plane-positionning.
	 */
	public double convertToEuclideanY(int x, int y) {
		assert x >= 0 && x < rowLength && y >= 0 && y < rows;
		// Rows are sqrt(3)/2 apart, so diagonal neighbours are also 1 apart: sqrt(0.5^2 + 0.75) =
		// 1.
		return y * ROW_CENTER_VERTICAL_SPACE;
	}

	/**
	 * Compute the index of a node given its location in a row.
	 * 
	 * @param node index of the node in the map.
	 * @return index of <var>node</var> in its row.
	 */
	public int getIndexInRow(int node) {
		assert node >= 0 && node < nbNode;
		return node % rowLength;
	}

	/**
	 * A one-pixel margin plus half a spacing in x; in y, SIDE*spacing puts row 0's top vertex at y
	 * = 1. Example with spacing 10, node 0: (6, 6.77).
	 */
	public Point getNodeCoordinates(int node) {
		int px = getIndexInRow(node);
		int py = getRow(node);
		return new Point(1 + (0.5 + convertToEuclideanX(px, py))* spacing,
						1 + (spacing * (SIDE + convertToEuclideanY(px, py))));
	}

	public void drawNodeShape(int node, DrawingZone display) {
		int px = getIndexInRow(node);
		int py = getRow(node);
		double xDiameter = spacing;
		double yDiameter = spacing * SIDE;
		// Pointy-top unit hexagon. Scaling x by spacing and y by spacing*SIDE makes every side
		// spacing*SIDE long and the width exactly spacing, so neighbours in a row share an edge.
		double[] x = { 0.5, 0, -0.5, -0.5, 0, 0.5};
		double[] y = { +0.5, 1, +0.5, -0.5, -1, -0.5};
		// Must stay identical to the centre in getNodeCoordinates, or the containment test fails.
		double xc = (1 + (0.5 + convertToEuclideanX(px, py)) * spacing);
		double yc = 1 +  (convertToEuclideanY(px, py) + SIDE) * spacing;
		display.moveTo(xc + x[0] * xDiameter, yc + y[0] * yDiameter);
		for (int i = 1; i < 6; i++) {
			display.lineTo(xc + x[i] * xDiameter, yc + y[i] * yDiameter);
		}
		display.close();
	}

	public void drawGridShape(DrawingZone display) {
		// Heights above the centre: yUp[0] is half a side (side vertices) and yUp[1] a full side
		// (top vertex).
		double[] yUp = { (spacing * SIDE) / 2, spacing * SIDE };
		for (int i = 0; i < rows; i++) {
			double yBase = (1 + (SIDE + i * ROW_CENTER_VERTICAL_SPACE) * spacing);
			// Coordinates are cast to float, losing precision beyond about 7 digits; the bound
			// checks absorb this through TOLERANCE.
			display.moveTo(1, (float) (yBase - yUp[i % 2]));
			// Upper zigzag of row i. Rows after the first get one extra half-step to span the
			// half-spacing offset from the row above.
			int last = 2 * rowLength + (i > 0 ? 1 : 0);
			for (int j = 1; j <= last; j++) {
				display.lineTo(
						(float) (1 + (j / 2.0) * spacing),
						(float) (yBase - yUp[(j + i) % 2]));
			}
			double deltaX = 1 + (i % 2) * spacing / 2;
			// rowLength + 1 vertical edges: each cell's left side plus the last cell's right side,
			// shifted half a spacing on odd rows.
			for (int j = 0; j <= rowLength; j++) {
				display.moveTo((float) (deltaX + j * spacing),
						(float) (yBase - yUp[0]));
				display.lineTo((float) (deltaX + j * spacing),
						(float) (yBase + yUp[0]));
			}
		}
		// Lower outline of the last row. (rows + 1) % 2 equals that row's own offset (rows - 1) %
		// 2, and the zigzag alternates its lower side vertices with its bottom vertices.
		double deltaX = 1 + ((rows + 1) % 2) * spacing / 2;
		double yBase = 1 + (SIDE + rows * ROW_CENTER_VERTICAL_SPACE) * spacing;
		display.moveTo((float) deltaX, (float) (yBase - yUp[1]));
		int last = 2 * rowLength;
		for (int j = 1; j <= last; j++) {
			display.lineTo(
					(float) (deltaX + (j / 2.0) * spacing),
					(float) (yBase - yUp[(j + 1) % 2]));
		}
	}

	public Rectangle getBounds() {
		double width;
		// A single row has no staggered row, so no extra half cell.
		if (rows > 1)
			width = spacing * (0.5 + rowLength);
		else
			width = spacing * rowLength;
		// Height runs from row 0's top vertex to the last row's bottom vertex, 2*SIDE + (rows -
		// 1)*sqrt(3)/2 spacings. For example, spacing 10 and 3 rows give 28.87.
		return new Rectangle(1,
				1,
				width,
				spacing * Math.sqrt(3)
						* ((2.0 / 3) + (rows - 1) / 2.0));
	}
}
