/*
 * Scores candidate prototypes from per-point partial sums of dissimilarities to each cluster,
 * rebuilt in full on every call. It stops scoring a candidate as soon as its running criterion
 * passes the best value seen so far.
 */
package fr.inria.axis.clustering.dsom;

import fr.inria.axis.clustering.initialization.InitialPrototypeSubset;
import fr.inria.axis.clustering.som.Map;
import fr.inria.axis.clustering.som.bmu.WinnerSelectionStrategy;
import fr.inria.axis.similarity.DissimilarityMatrix;

public class NoOrderingDSOMClusterLayout extends PartialSumEarlyStoppingAbstractDSOM {

	protected double[][] partialSumList;

	public NoOrderingDSOMClusterLayout(DissimilarityMatrix dm, Map map,
			WinnerSelectionStrategy strategy,
			InitialPrototypeSubset initializer) {
		super(dm, map, strategy, initializer);
		partialSumList = new double[dm.getSize()][map.getNbNode()];
	}

	@Override
	protected void computePartialSum() {
		int size = dm.getSize();
		int nbNode = map.getNbNode();
		for (int p = 0; p < size; p++) {
			double[] ps = partialSumList[p];
			for (int c = 0; c < nbNode; c++) {
				ps[c] = dm.sum(p, partition.getCluster(c));
			}
		}
	}
	
	@Override
	protected double getCriterion (int node, int prototype, double minCriterion) {
		double[] nvList = neighborhoodValues[node];
		double[] psList = partialSumList[prototype];
		int nbNode = map.getNbNode();
		
		double criterion = 0d;
		// Clusters are visited in plain index order; once the running sum exceeds minCriterion
		// that partial value is returned, and it already exceeds minCriterion.
		for (int cluster=0; cluster<nbNode; ++cluster) {
			criterion += nvList[cluster] * psList[cluster]; 
			if (criterion > minCriterion) {
				return criterion;
			}
		}
		return criterion;
	}
}
