package fr.inria.axis.clustering.som.visualization;

/**
 * An axis-aligned rectangle of the drawing plane, in pixels:
 * (x, y) is its top left corner.
 */
public class Rectangle {
	
	public double x;
	
	public double y;
	
	public double width;
	
	public double height;
	
	public Rectangle(double x, double y, double width, double height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}
}
