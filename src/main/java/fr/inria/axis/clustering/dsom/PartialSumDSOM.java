/*
 * For each map node, picks the individual whose criterion is smallest, where the criterion weights
 * each of that individual's partial sums to a cluster by the node's neighborhood value for that
 * cluster. The partial sums partialSumList[point][cluster] are rebuilt by computePartialSum() at
 * the start of every representation step. Subclasses in this package override computePartialSum()
 * to avoid the full rebuild.
 */
package fr.inria.axis.clustering.dsom;

import fr.inria.axis.clustering.initialization.InitialPrototypeSubset;
import fr.inria.axis.clustering.som.Map;
import fr.inria.axis.clustering.som.bmu.WinnerSelectionStrategy;
import fr.inria.axis.similarity.DissimilarityMatrix;

public class PartialSumDSOM extends PartitionBasedDSOM {

	protected double[][] partialSumList;

	public PartialSumDSOM(DissimilarityMatrix dm, Map map,
			WinnerSelectionStrategy strategy,
			InitialPrototypeSubset initializer) {
		super(dm, map, strategy, initializer);
		partialSumList = new double[dm.getSize()][map.getNbNode()];
	}

	/**
	 * Full rebuild: size times nbNode calls to dm.sum, each over the members of one cluster.
	 */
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
	protected double representation() {

		// Sums are computed once, before the node loop, because every node's search reads them.
		computePartialSum();

		int nbNode = map.getNbNode();
		double sum = 0d;
		for (int node = 0; node < nbNode; node++) {
			// record representation start
			if (repCollector != null) {
				repCollector.beginRepresentation(node);
			}
			sum += representation(node);
			// record representation end
			if (repCollector != null) {
				repCollector.endRepresentation(node);
			}
		}
		return sum;
	}
	
	protected double representation (int node) {
		int size = dm.getSize();
		int winner = -1;
		double minCriterion = Double.MAX_VALUE;
		// Strict less-than keeps the lowest index on ties; with no individuals, winner stays -1
		// and Double.MAX_VALUE is returned.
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
	
	protected double getCriterion (int node, int prototype) {
		double[] nvList = neighborhoodValues[node];
		double[] psList = partialSumList[prototype];
		int nbNode = map.getNbNode();
		
		double criterion = 0d;
		// Example: neighborhood values 1.0 and 0.5 with partial sums 4 and 2 give 1.0*4 + 0.5*2 =
		// 5.
		for (int cluster=0; cluster<nbNode; ++cluster) {
			criterion += nvList[cluster] * psList[cluster]; 
		}
		return criterion;
	}
}
