package fr.inria.axis.knn;

import cern.colt.Sorting;
import cern.colt.function.IntComparator;

import fr.inria.axis.similarity.DissimilarityMatrix;

import it.unimi.dsi.fastutil.ints.IntArrayList;
import it.unimi.dsi.fastutil.ints.IntList;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Precomputes, for every element, all elements sorted by dissimilarity, their inverse ranks and
 * tie-group ends: three n by n tables.
 */
public class NearestNeighborDissimilarity implements NearestNeighbors {

	private DissimilarityMatrix dm;
	/** orders[i][j] gives the index of the j th nearest neighbor of i, i itself being at position 0 **/
	private IntList[] orders;
	/** ranks[i][j] gives the rank of element j from i **/
	private int[][] ranks;

	/** holds the semantic number of the nn sorted list **/
	private int[][] sizes;

	public NearestNeighborDissimilarity(DissimilarityMatrix dm) {
		this.dm = dm;
		// Order matters: ranks and sizes are both derived from orders.
		buildOrders();
		buildRank();
		buildSizes();
	}

	/**
	 * Used only by loadNN, which fills the fields itself.
	 */
	private NearestNeighborDissimilarity() {

	}

	public static NearestNeighborDissimilarity loadNN(DissimilarityMatrix dm, ObjectInputStream in)
			throws IOException {
		NearestNeighborDissimilarity nn = new NearestNeighborDissimilarity();
		nn.dm = dm;
		// Reads exactly getSize() lists, in the order saveOrder writes them; a class that cannot be
		// resolved is reported as an IOException.
		nn.orders = new IntList[dm.getSize()];
		for (int i = 0; i < nn.orders.length; i++) {
			try {
				nn.orders[i] = (IntList) in.readObject();
			} catch (ClassNotFoundException e) {
				throw new IOException(e.getMessage());
			}
		}
		nn.buildRank();
		nn.buildSizes();
		return nn;
	}

	/**
	 * Only orders are written; ranks and sizes are rebuilt on load.
	 */
	public void saveOrder(ObjectOutputStream out) throws IOException {
		for (int i = 0; i < orders.length; i++) {
			out.writeObject(orders[i]);
		}

	}

	private void buildOrders() {
		orders = new IntList[dm.getSize()];
		int[] helper = new int[dm.getSize()];
		for (int i = 0; i < orders.length; i++) {

			final int from = i;
			// Position 0 holds i and the rest hold the other indices in rising order; n = 4, i = 2
			// gives [2, 0, 1, 3].
			for (int j = 0; j < i; j++) {
				helper[j + 1] = j;
			}
			for (int j = i + 1; j < helper.length; j++) {
				helper[j] = j;
			}
			helper[0] = i;

			// Sorts positions 1 to n-1 only, so i stays first even if another element is as close;
			// equal dissimilarities fall back to the lower index.
			Sorting.quickSort(helper, 1, helper.length, new IntComparator() {

				public int compare(int o1, int o2) {
					if (dm.get(from, o1) < dm.get(from, o2)) {
						return -1;
					}
					if (dm.get(from, o1) > dm.get(from, o2)) {
						return 1;
					}
					if (o1 < o2) {
						return -1;
					}
					if (o1 > o2) {
						return 1;
					}

					return 0;
				}

			});

			// helper is reused for the next i; the fastutil list holds its own copy of the array.
			orders[i] = new IntArrayList(helper);

		}

	}

	private void buildRank() {
		ranks = new int[dm.getSize()][dm.getSize()];
		for (int i = 0; i < ranks.length; i++) {
			for (int j = 0; j < ranks.length; j++) {
				// ranks[i] is the inverse permutation of orders[i].
				ranks[i][orders[i].getInt(j)] = j;
			}
		}
	}

	private void buildSizes() {
		sizes = new int[dm.getSize()][dm.getSize()];
		for (int i = 0; i < sizes.length; i++) {
			sizes[i][sizes.length - 1] = sizes.length - 1;
			// Scans backward so each position takes the group end of an equal next position;
			// dissimilarities [0, 1, 1, 2] give [0, 2, 2, 3].
			for (int j = sizes.length - 2; j >= 0; j--) {
				// ici on doit s'arreter a la moindre difference
				if (dm.get(i, orders[i].getInt(j)) == dm.get(i, orders[i].getInt(j + 1))) {
					sizes[i][j] = sizes[i][j + 1];
				} else {
					sizes[i][j] = j;
				}
			}
		}
	}

	public IntList getKnn(int from, int k) {
		// Returns k + 1 entries, position 0 being from itself; the sublist is a view of the stored
		// order.
		return orders[from].subList(0, k + 1);
	}

	public int[] getRanks(int from) {
		// Returns the internal array; writes by callers change this object.
		return ranks[from];
	}

	public int size() {
		return dm.getSize();
	}

	public int[] getNNNumber(int from) {
		return sizes[from];
	}

}
