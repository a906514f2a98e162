package fr.inria.axis.clustering.som;

import fr.inria.axis.tools.Arrays;

/**
 * Implements some functions common to all type of maps.
 * 
 * <p>This class defines tools for handling neighborhood relationships
 * between node in the map.
 */
public abstract class AbstractMap implements Map {

	/*
	 * (non-Javadoc)
	 * 
	 * @see fr.inria.axis.clustering.som.Map#getDistance(int, int)
	 */
	@Override
	public abstract double getDistance(int node1, int node2);

	/*
	 * (non-Javadoc)
	 * 
	 * @see fr.inria.axis.clustering.som.Map#getDistanceMax()
	 */
	public double getDistanceMax() {
		// On a map with no node this stays NEGATIVE_INFINITY. The scan costs M^2 calls to
		// getDistance.
		double result = Double.NEGATIVE_INFINITY;
		int M = getNbNode();
		for (int i = 0; i < M; i++)
			for (int j = 0; j < M; j++) {
				double tmp = getDistance(i, j);
				if (tmp > result)
					result = tmp;
			}
		return result;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see fr.inria.axis.clustering.som.Map#getNbNode()
	 */
	@Override
	public abstract int getNbNode();

	/*
	 * (non-Javadoc)
	 * 
	 * @see fr.inria.axis.clustering.som.Map#getDistances(int)
	 */
	public double[] getDistances(int node) {
		int M = getNbNode();
		double[] result = new double[M];
		for (int i = 0; i < M; i++)
			result[i] = getDistance(node, i);
		return result;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see fr.inria.axis.clustering.som.Map#getNeighborhoodNodeList(int)
	 */
	@Override
	public int[] getNeighborhoodNodeList(int node) {
		assert node >= 0 && node < getNbNode();
		double[] distances = getDistances(node);
		// Ordering is delegated to the project's Arrays.order on the distance vector.
		return Arrays.order(distances);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see fr.inria.axis.clustering.som.Map#getNeighborhoodSizeList(int)
	 */
	@Override
	public int[] getNeighborhoodSizeList(int node) {
		assert node >= 0 && node < getNbNode();
		double[] distances = getDistances(node);
		// Sorting makes equal distances adjacent, so each run of equal values is one neighborhood
		// ring. Equality is exact, so distances that should tie must compare equal.
		java.util.Arrays.sort(distances);

		// Getting the number of neighborhood positions.
		int size = 1;
		for (int i = 1; i < distances.length; i++) {
			if (distances[i - 1] != distances[i])
				size++;
		}

		// we sequentialy travel the distances.
		int[] sizeList = new int[size];
		java.util.Arrays.fill(sizeList, 0);
		int index = 0;
		int j = 0;
		for (int i = 0; i < distances.length; i++) {
			// Example: sorted distances {0, 1, 1, 2} give sizes [1, 2, 1]; distances[j] is the
			// first value of the current run.
			if (distances[j] == distances[i])
				sizeList[index]++;
			else {
				j = i;
				index++; // OK because when we intialize index, we also
						 // initialize it's first value.
				sizeList[index]++;
			}
		}
		return sizeList;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see fr.inria.axis.clustering.som.Map#getNeighborhoodCumulatedSizeList(int
	 * )
	 */
	@Override
	public int[] getNeighborhoodCumulatedSizeList(int node) {
		assert node >= 0 && node < getNbNode();
		int[] sizes = getNeighborhoodSizeList(node);
		int[] cumSizes = new int[sizes.length];
		// Running sum of ring sizes, e.g. [1, 2, 1] becomes [1, 3, 4]. The last entry equals the
		// number of nodes.
		cumSizes[0] = sizes[0];
		for (int j = 1; j < sizes.length; j++)
			cumSizes[j] = sizes[j] + cumSizes[j - 1];
		return cumSizes;
	}

}
