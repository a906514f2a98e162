/*
 * Prints the centre of each node of a 5 by 5 hexagonal map at default spacing, tab-separated.
 */
package fr.inria.axis.clustering.som.visualization;

public class DrawMap {
	
	public static void main(String[] args) {
		HexagonalGraphicalMap map = new HexagonalGraphicalMap(5, 5);
		for (int node = 0; node < map.getNbNode(); node++) {
			Point p = map.getNodeCoordinates(node);
			System.out.println(p.x+"\t"+p.y);
		}
	}
}
