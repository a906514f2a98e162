package fr.inria.axis.clustering.som.visualization;

/**
 * Graphical representation of map that uses only rectangular nodes.
 * Makes easy to position and compare nodes to another (except
 * for windows enthousiasts making a little effort to pixel positioning).
 * 
 */
public class RectangularGraphicalMap extends AbstractGraphicalMap {
	
	protected int columns;
	
	protected int rows;
	
	protected int nbNode;
	
	/**
	 * Creates a new graphical model from given number of
	 * rows/columns in rectangular map.
	 * 
	 * @param columns number of columns in the map.
	 * @param rows number of rows in the map.
	 */
	public RectangularGraphicalMap(int columns, int rows) {
		this.columns = columns;
		this.rows = rows;
		// Row-major numbering, e.g. with 4 columns node 9 is column 1, row 2.
		nbNode = columns * rows;
	}
	
	public int getNbNode() {
		return nbNode;
	}
	
	public int getRow(int node) {
		assert node >= 0 && node < nbNode;
		return node / columns;
	}
	
	public int getColumn(int node) {
		assert node >= 0 && node < nbNode;
		return node % columns;
	}
	
	public Point getNodeCoordinates(int node) {
		int x = getColumn(node);
		int y = getRow(node);
		// Centre of the cell: the one-pixel margin plus half a spacing. For example, spacing 10,
		// column 1, row 2 gives (16, 26).
		return new Point(1 + spacing / 2 + x * spacing,
						 1 + spacing/ 2 + y * spacing);
	}

	public void drawNodeShape(int node, DrawingZone display) {
		int x = getColumn(node);
		int y = getRow(node);
		double diameter = spacing;
		// Cells are exactly spacing wide and share edges, so each centre lies inside its own cell
		// only.
		display.drawRectangle(1 + x * spacing, 1 + y * spacing, diameter, diameter);
	}
	
	public void drawGridShape(DrawingZone display) {
		// The outer rectangle already draws the border, so the loops add only the inner lines, 1
		// to columns-1 and 1 to rows-1.
		display.drawRectangle(1,
				1,
				spacing*columns,
				spacing*rows);
		// Draw vertical lines
		for (int i=1; i<columns; i++) {
			display.moveTo(1+spacing * i, 1);
			display.lineTo(1+spacing * i, 1+spacing * rows);
		}
		// Draw horizontal lines
		for (int i=1; i<rows; i++) {
			display.moveTo(1, 1+spacing * i);
			display.lineTo(1+spacing * columns, 1+spacing * i);
		}
	}
	
	public Rectangle getBounds() {
		return new Rectangle(1,
		              1,
		              spacing * columns,
		              spacing * rows);
	}
}
