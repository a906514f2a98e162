package fr.inria.axis.clustering.dsom.quality;

import fr.inria.axis.clustering.Partition;
import fr.inria.axis.clustering.som.Map;
import fr.inria.axis.knn.NearestNeighbors;

import it.unimi.dsi.fastutil.ints.IntArrayList;
import it.unimi.dsi.fastutil.ints.IntList;

import java.util.Arrays;

/**
 * Implementation of NearestNeighbors using the partition and map information.
 * 
 *
 */
public class PartitionMapBasedNearestNeighbors implements NearestNeighbors {

	private IntList[] orders;
	private int[][]   ranks;
	private int[][]   sizes;
	
	/**
	 * orders[x] lists x, then its cluster mates, then the individuals of each cluster in the order
	 * of the map neighborhood list. sizes[x][p] is the last position tied with position p.
	 * Example: a 3-member cluster with two neighbor clusters at equal distance, of sizes 2 and 4,
	 * gives 2 for positions 0-2 and 8 for positions 3-8.
	 */
	public PartitionMapBasedNearestNeighbors(Partition part, Map map) {
		// Indices run from 0 to the largest index in the partition; an index missing from every
		// cluster keeps an all-zero order.
		final int size = part.getMaxIndex()+1;
		orders = new IntList[size];
		ranks = new int[size][size];
		sizes = new int [size][size];
		int basetab[] = new int[size];
		for (int i =0; i < size; i++) {
			// Each list has length size and is prefilled with zeros, so set() can write to any
			// position.
			orders[i] = new IntArrayList(basetab);
		}

		for (int i = 0; i < part.getClusterNumber(); i++) {
			IntArrayList cluster = part.getCluster(i);
			int[] order = map.getNeighborhoodNodeList(i);
			// Cluster i must be map node i, and its neighborhood list must start with itself.
			assert order[0] == i : order[0] + "!=" + i;
			// Fill a neighbor list for each element in the cluster.
			for (int j = 0; j < cluster.size(); j++) {
				final int first = cluster.getInt(j);
				orders[first].set(0, first); 
				int pos = 1;
				// Add the other elements in the cluster.
				for (int k = 0; k < cluster.size(); k++) {
					if (k == j) continue;
					final int second = cluster.getInt(k);
					orders[first].set(pos, second);
					++pos;
				}
				Arrays.fill(sizes[first], 0, cluster.size(), cluster.size()-1);
				int base = cluster.size();
				int startIndiv = base;
				int startClust = order[1];
				// For each cluster obtained from the map.
				for (int t = 1; t < order.length; t++) {
					assert order[t] != i : order[t] + "==" + i + " " +  Arrays.toString(order);
					// Set the size of the list for the bloc of elements in the current cluster.
					if (map.getDistance(i, order[t]) > map.getDistance(i, startClust)) {
						Arrays.fill(sizes[first], startIndiv, base, base-1);
						startIndiv = base;
						startClust = order[t];
					}
					// Add individuals for this cluster.
					IntArrayList other = part.getCluster(order[t]);
					for (int k = 0; k < other.size(); k++) {
						final int second = other.getInt(k);
						orders[first].set(base, second);
						++base;
					}
				}
				// Close the last bloc.
				Arrays.fill(sizes[first], startIndiv, base, base-1);
			}
		}

		// Fill ranks.
		for (int i = 0; i < ranks.length; i++) {
			for (int j = 0; j < ranks.length; j++) {
				// ranks is the inverse of orders; this is only right when orders[i] holds every
				// index exactly once.
				ranks[i][orders[i].getInt(j)] = j;
			}
		}
	}
	
	public IntList getKnn(int from, int k) {
		// Position 0 is the element itself, so k neighbors take k+1 entries, and k must be below
		// size().
		return orders[from].subList(0, k+1);
	}

	public int[] getRanks(int from) {
		return ranks[from];
	}

	public int size() {
		return ranks.length;
	}

	/**
	 * @param from index of element for which to return the rank of each nearest neighbor
	 * @return array of nearest neighbor numbers.
	 */
	public int[] getNNNumber(int from) {
		return sizes[from];
	}

}
