package fr.inria.axis.clustering.som.visualization;

/**
 * Draw the map with a simple interface that mimics the
 * {@link java.awt.geom.GeneralPath}.
 * 
 * @see GraphicalMap#drawGridShape(fr.inria.axis.clustering.som.visualization.DrawingZone)
 * @see GraphicalMap#drawNodeShape(int,fr.inria.axis.clustering.som.visualization.DrawingZone)
 */
public interface DrawingZone {
	
	/**
	 * Draw subsequent shapes at given coordinates.
	 * 
	 * @param x x-coordinate of next shape.
	 * @param y y-coordinate of next shape.
	 */
	public void moveTo(double x, double y);
	
	/**
	 * Draw a line from last position to given coordinate (can be
	 * a point).
	 * 
	 * @param x x-coordinate of end line position.
	 * @param y y-coordinate of end line position.
	 */
	public void lineTo(double x, double y);
	
	/**
	 * Notify the shape must be closed. Sets the current position to
	 * the starting point of path.
	 */
	public void close();
	
	/**
	 * Draw a rectangle at given location.
	 * 
	 * @param x x-coordinate of top-left corner.
	 * @param y y-coordinate of top-left corner.
	 * @param width width of the rectangle to draw.
	 * @param height height of the rectangle to draw.
	 */
	public void drawRectangle(double x, double y, double width, double height);
}
