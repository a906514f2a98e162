/*
 * Speeds up the representation step by precomputing, for each candidate prototype, its summed
 * dissimilarity to every cluster of the current partition, so a node's criterion becomes a
 * weighted sum over clusters rather than over all individuals. computePartialSum fills the table
 * from the superclass's partition, and getCriterion reads it in the node's partialSumOrder,
 * stopping once the running sum passes the best value so far.
 */
package fr.inria.axis.clustering.dsom;

import fr.inria.axis.clustering.initialization.InitialPrototypeSubset;
import fr.inria.axis.clustering.som.Map;
import fr.inria.axis.clustering.som.bmu.WinnerSelectionStrategy;
import fr.inria.axis.similarity.DissimilarityMatrix;

public class DSOMClusterLayout extends PartialSumEarlyStoppingAbstractDSOM {

	protected double[][] partialSumList;

	public DSOMClusterLayout(DissimilarityMatrix dm, Map map,
			WinnerSelectionStrategy strategy, InitialPrototypeSubset initializer) {
		super(dm, map, strategy, initializer);

		// One row per individual and one column per map node, indexed as [prototype][cluster].
		partialSumList = new double[dm.getSize()][map.getNbNode()];
	}

	@Override
	protected void computePartialSum() {
		int size = dm.getSize();
		int nbNode = map.getNbNode();

		for (int p = 0; p < size; p++) {
			double[] ps = partialSumList[p];

			for (int c = 0; c < nbNode; c++) {
				// Each entry is the sum of dissimilarities from p to the members of cluster c, so
				// weighting it by a kernel value gives that cluster's whole contribution at once.
				ps[c] = dm.sum(p,partition.getCluster(c));
			}
		}

	}

	@Override
	protected double getCriterion(int node, int prototype, double minCriterion) {

		double[] nvList = neighborhoodValues[node];
		double[] psList = partialSumList[prototype];
		int[] pso = partialSumOrder[node];
		int nbNode = map.getNbNode();

		double criterion = 0.0;

		// stops early once the partial criterion exceeds the best one found
		for (int c = 0; c < nbNode; c++) {
			int cluster = pso[c];
			criterion += nvList[cluster] * psList[cluster];

			if (criterion > minCriterion) {
				return criterion;
			}
		}
		return criterion;

	}

}
