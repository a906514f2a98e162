/*
 * Updates each map node's prototype by searching all data points, cluster by cluster in a per-node
 * visiting order, for the point with the smallest criterion a subclass computes. Each pass
 * refreshes the prototype-based search order when that method is selected, calls computePartialSum
 * once, then runs every node's search and returns the sum of the winning criteria.
 */
package fr.inria.axis.clustering.dsom;

import fr.inria.axis.clustering.initialization.InitialPrototypeSubset;
import fr.inria.axis.clustering.som.Map;
import fr.inria.axis.clustering.som.bmu.WinnerSelectionStrategy;
import fr.inria.axis.similarity.DissimilarityMatrix;
import fr.inria.axis.tools.Arrays;

import it.unimi.dsi.fastutil.ints.IntArrayList;

public abstract class PartialSumEarlyStoppingAbstractDSOM extends
		PartitionBasedDSOM implements EarlyStoppingDSOM {

	protected int[][] searchOrder;

	protected SearchOrderMethod searchOrderMethod;

	protected boolean smartInitializationSearch;

	protected int[][] partialSumOrder;

	protected PartialSumOrderMethod partialSumOrderMethod;

	public PartialSumEarlyStoppingAbstractDSOM(DissimilarityMatrix dm, Map map,
			WinnerSelectionStrategy affectationStrategy,
			InitialPrototypeSubset initializationStrategy) {
		super(dm, map, affectationStrategy, initializationStrategy);
		// The order tables are allocated before their setters run, since the setters fill them in
		// place.
		searchOrder = new int[map.getNbNode()][];
		setSearchOrderMethod(SearchOrderMethod.NEIGHBORHOOD);
		smartInitializationSearch = true;
		partialSumOrder = new int[map.getNbNode()][];
		setPartialSumOrderMethod(PartialSumOrderMethod.NEIGHBORHOOD);
	}

	public void setSearchOrderMethod(SearchOrderMethod _searchOrderMethod) {
		searchOrderMethod = _searchOrderMethod;
		computeSearchOrder();
	}

	protected void computeSearchOrder() {

		if (searchOrderMethod == SearchOrderMethod.NEIGHBORHOOD) {

			for (int n = 0; n < map.getNbNode(); n++) {
				searchOrder[n] = map.getNeighborhoodNodeList(n);
			}

			return;
		}

		if (searchOrderMethod == SearchOrderMethod.NONE) {

			int[] order = new int[map.getNbNode()];

			for (int n = 0; n < map.getNbNode(); n++) {
				order[n] = n;
			}

			// Each node gets its own copy of the identity order 0, 1, ..., nbNode-1.
			for (int n = 0; n < map.getNbNode(); n++) {
				searchOrder[n] = order.clone();
			}

			return;
		}

		if (searchOrderMethod == SearchOrderMethod.PROTOTYPE) {

			int nbNode = map.getNbNode();
			double[] criterion = new double[nbNode];

			// Row node1 lists every node ranked by Arrays.order over the dissimilarities between
			// node1's prototype and each node's prototype, so it changes whenever prototypes move.
			for (int node1 = 0; node1 < nbNode; node1++) {

				for (int node2 = 0; node2 < nbNode; node2++) {
					criterion[node2] = dm.get(prototypeIndex[node1],
							prototypeIndex[node2]);
				}

				searchOrder[node1] = Arrays.order(criterion);
			}

			return;
		}

		// Reached only when the method is null, since every SearchOrderMethod value returns above.
		System.out.println("Error : AbstractDSOM::computeSearchOrder");
		System.exit(0);

	}

	public void setSmartInitializationSearch(boolean _smartInitializationSearch) {
		smartInitializationSearch = _smartInitializationSearch;
	}

	public void setPartialSumOrderMethod(
			PartialSumOrderMethod _partialSumOrderMethod) {
		partialSumOrderMethod = _partialSumOrderMethod;
		computePartialSumOrder();
	}

	protected void computePartialSumOrder() {

		if (partialSumOrderMethod == PartialSumOrderMethod.NEIGHBORHOOD) {

			for (int n = 0; n < map.getNbNode(); n++) {
				partialSumOrder[n] = map.getNeighborhoodNodeList(n);
			}

			return;
		}

		if (partialSumOrderMethod == PartialSumOrderMethod.NONE) {

			int[] order = new int[map.getNbNode()];

			for (int n = 0; n < map.getNbNode(); n++) {
				order[n] = n;
			}

			for (int n = 0; n < map.getNbNode(); n++) {
				partialSumOrder[n] = order.clone();
			}

			return;
		}

		// Reached only when the method is null, since both PartialSumOrderMethod values return
		// above.
		System.out.println("Error : AbstractDSOM::computePartialSumOrder");
		System.exit(0);

	}

	protected abstract void computePartialSum();

	@Override
	protected double representation() {

		// Prototype-based order is recomputed every pass because the previous pass may have
		// changed prototypeIndex.
		if (searchOrderMethod == SearchOrderMethod.PROTOTYPE) {
			computeSearchOrder();
		}

		computePartialSum();

		int nbNode = map.getNbNode();

		double sum = 0;

		for (int node = 0; node < nbNode; node++) {

			if (repCollector != null) {
				repCollector.beginRepresentation(node);
			}

			sum += representation(node);

			if (repCollector != null) {
				repCollector.endRepresentation(node);
			}

		}

		return sum;
	}

	protected abstract double getCriterion(int node, int point, double bound);

	/**
	 * Scans the clusters in searchOrder[node] order and every point in each, passing the best
	 * value so far as the bound; only a strictly smaller criterion replaces the winner, so ties
	 * keep the earlier candidate, which is the current prototype when smart initialization is on.
	 */
	protected double representation(int node) {

		double minCriterion;
		int winner;

		// Seeding with the current prototype gives a finite bound from the start instead of
		// Double.MAX_VALUE.
		if (smartInitializationSearch) {
			winner = prototypeIndex[node];
			minCriterion = getCriterion(node, winner, Double.MAX_VALUE);

		} else {
			winner = -1;
			minCriterion = Double.MAX_VALUE;
		}

		int nbNode = map.getNbNode();

		int[] so = searchOrder[node];

		for (int c = 0; c < nbNode; c++) {

			int cluster = so[c];
			IntArrayList ca = partition.getCluster(cluster);

			int sizeCluster = ca.size();

			for (int p = 0; p < sizeCluster; p++) {

				double criterion = getCriterion(node, ca.getInt(p),
						minCriterion);

				if (criterion < minCriterion) {
					minCriterion = criterion;
					winner = ca.getInt(p);
				} else if (winner != ca.getInt(p)) {
				}

			}
		}

		prototypeIndex[node] = winner;

		return minCriterion;
	}

}
