package fr.inria.axis.knn;

import it.unimi.dsi.fastutil.ints.IntList;

/**
 * Neighbor positions start at 0 with the query element itself, so k may go up to size() - 1.
 */
public interface NearestNeighbors {

	/**
	 * 
	 * @return {@link DissimilarityMatrix#getSize()}
	 */
	int size();

	/**
	 * 
	 * @param from
	 * @param k
	 *            includes k inside resulting IntList
	 * @return the k nearest neighbors of any strict precision to from in an
	 *         IntList Order is distance 0 being the element from itself
	 */
	IntList getKnn(int from, int k);

	/**
	 * int[k] gives the rank (distance) to element k 0 is at distance 0 which is
	 * of course from itself.
	 * 
	 * @param from
	 */
	int[] getRanks(int from);

	/**
	 * For each position j in the sorted neighbor list of from, gives the last
	 * position holding the same dissimilarity as position j. The last element
	 * is size() - 1.
	 * 
	 * @param from
	 */
	int[] getNNNumber(int from);

}
