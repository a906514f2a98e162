package fr.inria.axis.clustering.som;

/**
 * An hexagonal map where the distance corresponds to the length of the 
 * shortest path between two node on a horizontal neighborhood.
 *   
 */
public final class HexagonalMapGraphDistance extends HexagonalMap {

	public HexagonalMapGraphDistance(int rowLength, int rows) {
		super(rowLength, rows);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see fr.inria.axis.clustering.som.Map#getDistance(int, int)
	 */
	public double getDistance(final int node1, final int node2) {
		// Counts hops on the hexagonal grid. Each row change can also shift the position by half a
		// unit.
		int x1 = getIndexInRow(node1);
		int y1 = getRow(node1);
		int x2 = getIndexInRow(node2);
		int y2 = getRow(node2);
		int dx = Math.abs(x1 - x2);
		int dy = Math.abs(y1 - y2);
		// When rows dominate, the horizontal gap is absorbed by the row steps, so dy hops suffice.
		if (dy >= 2 * dx) // description de cas:
			return dy;
		// connexite avec pente d'au plus 1
		// deplacement de nodes par lignes de pentes, comme aux echecs
		else if (dy % 2 == 0) // cas ou la deniere ligne est un chemin "en V".
			return dy + dx - dy / 2;
		else {
			// Deplacement vers la gauche ou la droite
			int tmp = 0;
			// The first row change gains one index for free when moving left from an even row or
			// right from an odd row. For example, from (2, 0) to (0, 1) this gives 1 + 2 - 0 - 1 =
			// 2 hops.
			if (((y1 % 2 == 0) && (x1 > x2)) || ((y1 % 2 == 1) && (x1 < x2)))
				tmp = 1;
			return dy + dx - dy / 2 - tmp;
		}
	}

}
