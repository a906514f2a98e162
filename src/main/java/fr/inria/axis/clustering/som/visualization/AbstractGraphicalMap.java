package fr.inria.axis.clustering.som.visualization;

/**
 * Abstract implementation for {@link GraphicalMap}. Handles
 * an attribute for the graphical representation of map.
 * 
 */
public abstract class AbstractGraphicalMap implements GraphicalMap {
	
	/**
	 * Spacing in pixels between nodes.
	 */
	protected double spacing;
	
	/**
	 * Create a graphical map displayed with
	 * default spacing between nodes.
	 * 
	 * @see GraphicalMap#DEFAULT_SPACING
	 */
	public AbstractGraphicalMap() {
		// Every coordinate, shape and bound computed by subclasses scales with spacing, so
		// changing it later rescales the whole drawing.
		spacing = GraphicalMap.DEFAULT_SPACING;
	}
	
	/**
	 * Retrieve the current spacing between nodes.
	 * 
	 * @return spacing between nodes.
	 */
	public double getSpacing() {
		return spacing;
	}
	
	/**
	 * Set the spacing between nodes.
	 * 
	 * @param spacing value to use.
	 */
	public void setSpacing(double spacing) {
		// The value is stored as given, with no check; zero or negative spacing is accepted.
		this.spacing = spacing;
	}
}
