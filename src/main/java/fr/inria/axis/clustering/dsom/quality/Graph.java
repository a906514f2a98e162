/*
 * A fixed ten-node Map whose neighborhood methods describe a small undirected graph, each edge
 * listed from both of its ends.
 */
package fr.inria.axis.clustering.dsom.quality;

import fr.inria.axis.clustering.som.Map;

/**
 * Example graph to test the Kaski method.
 * 
 *
 */
class Graph implements Map {

	@Override
	public int getNbNode() {
		return 10;
	}

	@Override
	public double getDistance(int node1, int node2) {
		System.err.println("Graph#getDistance");
		System.exit(0);
		return 0;
	}

	@Override
	public double getDistanceMax() {
		System.err.println("Graph#getDistanceMax");
		System.exit(0);
		return 0;
	}

	public int[][] getLatticeEdge() {
		System.err.println("Graph#getLatticeEdge");
		System.exit(0);
		return null;
	}

	public int[] getAdjacentNodeList() {
		System.err.println("Graph#getAdjacentNodeList");
		System.exit(0);
		return null;
	}

	@Override
	public int[] getNeighborhoodNodeList(int node) {
		// Each list starts with the node itself followed by its direct neighbors, e.g. node 4 is
		// linked to 3, 7 and 8; any index outside 0 to 9 yields null.
		switch (node) {
		case 0:
			return new int[] {0, 1, 5, 7};
		case 1:
			return new int[] { 1, 0, 2 };
		case 2:
			return new int[] { 2, 1, 3 };
		case 3:
			return new int[] { 3, 2, 4 };
		case 4:
			return new int[] { 4, 3, 7, 8 };
		case 5:
			return new int[] { 5, 0, 6, 8 };
		case 6:
			return new int[] { 6, 5, 7 };
		case 7:
			return new int[] { 7, 0, 6, 4};
		case 8:
			return new int[] { 8, 5, 4, 9 };
		case 9:
			return new int[] { 9, 8 };

		default:
			return null;
		}
	}

	@Override
	public int[] getNeighborhoodSizeList(int node) {
		// Entry 0 counts the node itself and entry 1 its direct neighbors, matching the list
		// lengths above, e.g. node 9 gives {1, 1} for {9, 8}; KaskiMeasure reads entry 1 to copy
		// that many neighbors.
		switch (node) {
		case 0:
			return new int[] { 1, 3 };
		case 1:
			return new int[] { 1, 2 };
		case 2:
			return new int[] { 1, 2 };
		case 3:
			return new int[] { 1, 2 };
		case 4:
			return new int[] { 1, 3 };
		case 5:
			return new int[] { 1, 3 };
		case 6:
			return new int[] { 1, 2 };
		case 7:
			return new int[] { 1, 3 };
		case 8:
			return new int[] { 1, 3 };
		case 9:
			return new int[] { 1, 1 };

		default:
			return null;
		}
	}

	@Override
	public int[] getNeighborhoodCumulatedSizeList(int node) {
		assert node >= 0 && node < getNbNode();
		int[] sizes = getNeighborhoodSizeList(node);
		int[] cumSizes = new int[sizes.length];
		// Running sum of the sizes: node 0 turns {1, 3} into {1, 4}, and the last value equals its
		// list length.
		cumSizes[0] = sizes[0];
		for (int j = 1; j < sizes.length; j++) {
			cumSizes[j] = sizes[j] + cumSizes[j - 1];
		}
		return cumSizes;
	}

}
