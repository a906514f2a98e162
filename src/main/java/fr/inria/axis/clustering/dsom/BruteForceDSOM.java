package fr.inria.axis.clustering.dsom;

import fr.inria.axis.clustering.Partition;
import fr.inria.axis.clustering.initialization.InitialPrototypeSubset;
import fr.inria.axis.clustering.som.Map;
import fr.inria.axis.clustering.som.bmu.WinnerSelectionStrategy;
import fr.inria.axis.similarity.DissimilarityMatrix;

/**
 * This class implements the brute force DSOM algorithm for dissimilarity data.
 * It is the more naive implementation.
 * 
 * 
 */
public class BruteForceDSOM extends AbstractDSOM {
	/**
	 * toCluster[i] is the winning node of individual i. It is all zeros until the first
	 * assignment() call.
	 */
	protected int[] toCluster;

	public BruteForceDSOM(DissimilarityMatrix dm, Map map,
			WinnerSelectionStrategy strategy, InitialPrototypeSubset initializer) {
		super(dm, map, strategy, initializer);
		toCluster = new int[dm.getSize()];
	}

	@Override
	public Partition getPartition() {
		Partition result = new Partition(map.getNbNode());

		for (int i = 0; i < toCluster.length; i++) {
			result.add(toCluster[i], i);
		}
		return result;
	}

	@Override
	protected void assignment() {
		int size = dm.getSize();

		for (int i = 0; i < size; i++) {
			toCluster[i] = affectationStrategy.selectWinner(i);
		}
	}

	@Override
	protected double representation() {
		int nbNode = map.getNbNode();

		double sum = 0.0;

		for (int node = 0; node < nbNode; node++) {
			sum += representation(node);
		}

		return sum;
	}

	/**
	 * Compute the new value of the prototype of node
	 * 
	 * @param node
	 *            the node on which to compute the new representation
	 * @return the criterion which have been retained (minimized)
	 */
	protected double representation(int node) {
		// Tries every individual as the prototype, so this costs size calls to getCriterion per
		// node. The strict < keeps the lowest index on ties.
		int size = dm.getSize();

		int winner = -1;
		double minCriterion = Double.MAX_VALUE;

		for (int p = 0; p < size; p++) {
			double criterion = getCriterion(node, p);

			if (criterion < minCriterion) {
				minCriterion = criterion;
				winner = p;
			}
		}

		prototypeIndex[node] = winner;

		return minCriterion;
	}

	/**
	 * Compute the value of the criterion to compute the best prototype of a
	 * node. It computes the sum of dissimilarities weighted by the neighborhood
	 * function.
	 * 
	 * @param node
	 *            the considered node (cluster) of the map
	 * @param prototype
	 *            the potential prototype
	 * @return the criterion for the node and prototype given
	 */
	protected double getCriterion(int node, int prototype) {
		// Weights each individual's dissimilarity by the kernel between this node and the
		// individual's current cluster, so it depends on the last assignment().
		int size = dm.getSize();
		double[] nvList = neighborhoodValues[node];

		double criterion = 0.0;
		for (int i = 0; i < size; i++) {
			criterion += nvList[toCluster[i]] * dm.get(prototype, i);
		}

		return criterion;
	}

	@Override
	public double getKmeans() {
		// Plain sum of dissimilarities to the assigned prototype, with no neighborhood weighting.
		double sum = 0.0;
		for (int i = 0; i < dm.getSize(); i++) {
			sum += dm.get(i, prototypeIndex[toCluster[i]]);
		}
		return sum;
	}

}
