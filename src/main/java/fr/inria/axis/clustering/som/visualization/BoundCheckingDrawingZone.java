package fr.inria.axis.clustering.som.visualization;

/**
 * Simple implementation of {@link DrawingZone} that checks
 * if every point is located into given area. Used only for JUnit tests on
 * {@link HexagonalGraphicalMap} and {@link RectangularGraphicalMap}.
 */
class BoundCheckingDrawingZone implements DrawingZone {
	
	private double xmin;
	private double xmax;
	private double ymin;
	private double ymax;
	
	private boolean contained;
	
	/**
	 * Check if every point drawn in the zone was contained in the
	 * given area.
	 * 
	 * @return true if all the points were contained, false if one point out
	 * of the given area was encountered.
	 */
	public boolean isContained() {
		return contained;
	}

	/**
	 * Reset internal status as if nothing had been draw in the zone.
	 */
	public void reset() {
		contained = true;
	}
	
	/**
	 * Create a new zone checker from given metrics.
	 * 
	 * @param r area to contain.
	 * @param tol tolerance as a fraction of the width/height parameters.
	 */
	public BoundCheckingDrawingZone(Rectangle r, double tol) {
		//extend real bounds
		xmin = r.x - (r.width * tol)/2;
		// Tolerance is split across both sides, e.g. width 100 and tol 0.01 give xmin = x - 0.5
		// and xmax = x + 100.5.
		xmax = r.x + r.width + (r.width * tol)/2;
		ymin = r.y - (r.height * tol)/2;
		ymax = r.y + r.height + (r.height * tol)/2;
			
		contained = true;
	}
	
	public void close() {
		
	}

	/**
	 * Only two opposite corners are checked, which covers the whole rectangle when width and
	 * height are non-negative, since the area is axis-aligned.
	 */
	public void drawRectangle(double x, double y, double width, double height) {
		contained = contained && 
									contains(x,y) && 
									contains(x+width, y+height);
	}

	public void lineTo(double x, double y) {
		// Once false, contained stays false until reset, so a single stray point fails the whole
		// check.
		contained = contained && contains(x, y);
		if (!contained)
			System.out.println(this+" "+x+" "+y);
	}

	public void moveTo(double x, double y) {
		contained = contained && contains(x, y);
		if (!contained)
			System.out.println(this+" "+x+" "+y);
	}

	/**
	 * Bounds are inclusive on all four sides.
	 */
	protected boolean contains(double u, double v) {
		if (u >= xmin && u <= xmax && 
				v >= ymin && v <= ymax)
			return true;
		return false;
	}
	
	@Override
	public String toString() {
		return "["+
		xmin+
		","+
		xmax+
		"]"+
		"x"+
		"["+
		ymin+
		","+
		ymax+
		"]";
	}
}
