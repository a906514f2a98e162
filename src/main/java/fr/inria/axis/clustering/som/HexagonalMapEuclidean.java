package fr.inria.axis.clustering.som;

/**
 * An hexagonal map with a distance based on the euclidean distance between
 * the node positions on the hexagonal grid.
 *
 */
public class HexagonalMapEuclidean extends HexagonalMap {

	public HexagonalMapEuclidean(int rowLength, int rows) {
		super(rowLength, rows);
	}

	/* (non-Javadoc)
	 * @see fr.inria.axis.clustering.som.Map#getDistance(int, int)
	 */
	public double getDistance(final int node1, final int node2) {
		int x1 = getIndexInRow(node1);
		int y1 = getRow(node1);
		double px1 = convertToEuclideanX(x1,y1);
		double py1 = convertToEuclideanY(x1,y1);

		int x2 = getIndexInRow(node2);
		int y2 = getRow(node2);
		double px2 = convertToEuclideanX(x2, y2);
		double py2 = convertToEuclideanY(x2, y2);
		
		double dx = px1 - px2;
		double dy = py1 - py2;
		// For diagonal neighbours this root may land slightly off 1.
		double base = Math.sqrt(dx*dx + dy*dy);
		
		//Correcting rounding problems
		return Math.round(base * 1e8d) / 1e8d;	
	}
}
