package fr.inria.axis.clustering.som.visualization;

/**
 * A point of the drawing plane, in pixels.
 */
public class Point {
	
	public double x;
	
	public double y;
	
	public Point(double x, double y) {
		this.x = x;
		this.y = y;
	}
}
