/*
 * Splits a neighbor list into groups of tied dissimilarity, using the group-end array from
 * getNNNumber. computeKnnRegions walks the array group by group from position 1, skipping the
 * element itself at 0. It keeps only groups spanning more than one position, keyed by their last
 * position.
 */
package fr.inria.axis.knn;

import fr.inria.axis.clustering.Partition;
import fr.inria.axis.clustering.dsom.quality.PartitionMapBasedNearestNeighbors;
import fr.inria.axis.clustering.som.HexagonalMapGraphDistance;
import fr.inria.axis.clustering.som.Map;

import it.unimi.dsi.fastutil.ints.Int2ObjectMap;
import it.unimi.dsi.fastutil.ints.Int2ObjectOpenHashMap;

import java.util.Random;

public class Tools {

	public static class MinMax {
		public int min;
		public int max;

		public MinMax(int min, int max) {
			this.min = min;
			this.max = max;
		}

		/**
		 * Divides by 2.0 so an odd span keeps its half, e.g. (4, 5) gives 4.5.
		 */
		public double getMean() {
			return (max + min) / 2.0;
		}

		@Override
		public String toString() {
			StringBuilder sb = new StringBuilder();
			sb.append("(");
			sb.append(min);
			sb.append(", ");
			sb.append(max);
			sb.append(")");
			return sb.toString();
		}
	}

	public static Int2ObjectMap<MinMax> computeKnnRegions(int[] nnNumber) {
		Int2ObjectMap<MinMax> result = new Int2ObjectOpenHashMap<MinMax>();

		int min = 1;
		int pos = min;
		// Example: [0,2,2,3,5,5] puts (1,2) under 2, skips the single group at 3, and puts (4,5)
		// under 5.
		while (pos < nnNumber.length) {
			int max = nnNumber[pos];
			if (max > min) {
				result.put(max, new MinMax(min, max));
			}
			// Jumping past max moves to the first position of the next group.
			min = max + 1;
			pos = min;
		}

		return result;
	}

	/**
	 * Prints the regions of element 0 for neighbors built from a random partition and a 6 by 6
	 * hexagonal map.
	 */
	public static void main(String[] args) {
		Partition p = Partition.buildRandomPartition(500, 36, new Random());
		Map m = new HexagonalMapGraphDistance(6, 6);
		NearestNeighbors nn = new PartitionMapBasedNearestNeighbors(p, m);
		System.out.println(computeKnnRegions(nn.getNNNumber(0)));
	}

}
