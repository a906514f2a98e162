package fr.inria.axis.clustering.som.visualization;

/**
 * A graphical representation for each node of a map.
 * Implements methods to determine nodes locations and
 * shapes. But these implementations should not release the
 * user from a special effort to design a new GUI.
 * 
 */
public interface GraphicalMap {
	
	/**
	 * Default space between nodes in pixels.
	 */
	public static final double DEFAULT_SPACING = 10;
	
	public void setSpacing(double spacing);
	
	public double getSpacing();
	
	public int getNbNode();
	
	/**
	 * Node indices run from 0 to getNbNode() - 1.
	 */
	public Point getNodeCoordinates(int node);
	
	public void drawNodeShape(int node, DrawingZone display);
	
	public void drawGridShape(DrawingZone display);
	
	/**
	 * Must enclose every node centre, node shape and grid line;
	 * GraphicalMapAbstractTest.testGetBounds checks this.
	 */
	public Rectangle getBounds();
}
