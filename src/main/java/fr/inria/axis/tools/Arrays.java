package fr.inria.axis.tools;

import cern.colt.Sorting;
import cern.colt.function.IntComparator;

import it.unimi.dsi.fastutil.doubles.DoubleComparator;

import java.util.Random;

public class Arrays {

	/**
	 * Fisher-Yates shuffle.
	 * 
	 * @param array
	 * @param rng
	 */
	static public void shuffle(int[] array, Random rng) {
		for (int i = 0; i < array.length; i++) {
			// pos is drawn from [i, length-1] and includes i itself, so every permutation is
			// equally likely. The bound is always at least 1.
			int pos = i + rng.nextInt(array.length - i);
			if (pos != i) {
				// swap
				int tmp = array[i];
				array[i] = array[pos];
				array[pos] = tmp;
			}
		}
	}

	/**
	 * Partial Fisher-Yates shuffle: returns length distinct random values taken from {0, ..., max-1}.
	 * 
	 * if length == max, then this method produces a permutation of these values.
	 * 
	 * @param length
	 * @param rng
	 * @param max
	 */
	static public int[] randomIndexArray(int length, Random rng, int max) {
		int[] result = new int[length];
		// Requires length <= max. Otherwise nextInt gets a bound of 0 at i == max and throws
		// IllegalArgumentException. Memory is O(max) whatever length is.
		int[] base = indexArray(max);
		for (int i = 0; i < result.length; i++) {
			int pos = i + rng.nextInt(base.length - i);
			if (pos != i) {
				// swap
				int tmp = base[i];
				base[i] = base[pos];
				base[pos] = tmp;
			}
			// base[0..i] is fixed after step i, so the returned values are distinct.
			result[i] = base[i];
		}
		return result;
	}

	/**
	 * Equivalent to randomIndexArray(length, rng, length).
	 * 
	 * @param length
	 *                           the size of the created array.
	 * @param rng
	 * @return
	 */
	static public int[] randomIndexArray(int length, Random rng) {

		int[] result = indexArray(length);
		shuffle(result, rng);
		return result;
	}

	/**
	 * return an {0, ..., length-1} array.
	 * 
	 * @param length
	 * @return
	 */
	static public int[] indexArray(int length) {
		int[] result = new int[length];
		for (int i = 0; i < result.length; i++) {
			result[i] = i;
		}
		return result;
	}

	/**
	 * Return the indices of the vals array sorted by increasing value (ties broken by index).
	 * 
	 * @param vals
	 * @return
	 */
	static public int[] order(final double[] vals) {
		int[] result = indexArray(vals.length);
		// Sorts indices, not values. Ties go by index, so the result is deterministic: {3.0, 1.0,
		// 3.0} gives {1, 0, 2}. NaN is neither less nor greater than any value, so it ties with
		// everything.
		Sorting.quickSort(result, 0, result.length, new IntComparator() {
			@Override
			public int compare(int o1, int o2) {
				if (vals[o1] < vals[o2]) {
					return -1;
				} else if (vals[o1] > vals[o2]) {
					return 1;
				} else {
					if (o1 < o2) {
						return -1;
					} else if (o1 > o2) {
						return 1;
					}
				}
				return 0;
			}
		});
		return result;
	}

	/**
	 * Return the indices of the vals array sorted according to comp (ties broken by index).
	 * 
	 * @param vals
	 * @param comp
	 * @return
	 */
	static public int[] order(final double[] vals, final DoubleComparator comp) {
		int[] result = indexArray(vals.length);
		Sorting.quickSort(result, 0, result.length, new IntComparator() {
			@Override
			public int compare(int o1, int o2) {
				// comp decides first; the index only breaks ties where comp returns 0.
				int tmp = comp.compare(vals[o1], vals[o2]);
				if (tmp != 0) {
					return tmp;
				} else {
					if (o1 < o2) {
						return -1;
					} else if (o1 > o2) {
						return 1;
					}
				}
				return 0;
			}
		});
		return result;
	}

	/**
	 * {1, 2} gives "{ 1 2 }"; an empty array gives "{ }".
	 */
	static public String toString(int[] tab) {
		StringBuffer sb = new StringBuffer("{ ");
		for (int i = 0; i < tab.length; i++) {
			sb.append(tab[i]).append(" ");
		}
		sb.append("}");
		return sb.toString();
	}

	static public String toString(double[] tab) {
		StringBuffer sb = new StringBuffer("{ ");
		for (int i = 0; i < tab.length; i++) {
			sb.append(tab[i]).append(" ");
		}
		sb.append("}");
		return sb.toString();
	}
}
