package fr.inria.axis.clustering.som;

/**
 * This interface specifies the requested methods for the map of
 * nodes and the information related to the distances between these
 * nodes.
 */
public interface Map {

	/**
	 * Return the overall number of node available on the map.
	 */
	int getNbNode();

	/**
	 * Give the distance between two nodes.
	 * 
	 * @param node1
	 *            the node identifier (0 <= node1 < nbNode)
	 * @param node2
	 *            the second node identifier
	 * @return the distance in the map between the two nodes
	 */
	double getDistance(int node1, int node2);

	/**
	 * Give the maximum distance between every possible node.
	 * 
	 * @return the maximum distance between two nodes
	 */
	double getDistanceMax();

	/**
	 * Give the neighborhood accessor to the given node
	 * 
	 * @param node
	 *            the node identifier
	 * @return the list of node identifier corresponding to the neighborhood of
	 *         the given node sorted by increasing distance from the given node.
	 */
	int[] getNeighborhoodNodeList(int node);

	/**
	 * Give the neighborhood size accessor to any node.
	 * 
	 * @param node
	 *            is the identifier of the node asked for neighborhood size.
	 * @return the list of the integer size of any neighbors with respect to the
	 *         distance on the map which is confine by the ranks.
	 */
	int[] getNeighborhoodSizeList(int node);

	/**
	 * Give the accumulation of the neighborhood size for the given node.
	 * 
	 * @param node
	 *            is the identifier of the node asked for neighborhood
	 *            accumulation.
	 * @return the list of the total size of all the neighbors from 0 to the
	 *         given rank.
	 */
	int[] getNeighborhoodCumulatedSizeList(int node);
}
