package fr.inria.axis.clustering.dsom;

import fr.inria.axis.clustering.initialization.InitialPrototypeSubset;
import fr.inria.axis.clustering.som.Map;
import fr.inria.axis.clustering.som.bmu.WinnerSelectionStrategy;
import fr.inria.axis.similarity.DissimilarityMatrix;

import it.unimi.dsi.fastutil.ints.IntArrayList;

import java.util.Arrays;

/**
 * The computation of each partialSum is done at each batch. 
 * The clusters are considered in the criterion sum in the order stored in
 * partialSumOrder. The summation stops as soon as the sum value is greater than
 * the given minimum criterion, in which case the partial sum is returned.
 */

public class DSOMPointLayout extends PartialSumEarlyStoppingAbstractDSOM {
	
	/**
	 * partialSumList[cl][pt] = sum of the distances betwen the pt individual and
	 * the individuals assigned to the cluster cl.
	 */	
	protected double [][] partialSumList;
	
	public DSOMPointLayout(
			DissimilarityMatrix dm, 
			Map map, 
			WinnerSelectionStrategy strategy,
			InitialPrototypeSubset initializer) {
		super(dm, map, strategy, initializer);
		// One row per node and one column per individual, allocated once and refilled at each
		// batch.
		partialSumList = new double[map.getNbNode()][dm.getSize()];
	}

	@Override
	protected void computePartialSum() {
		int size = dm.getSize();
		int nbNode = map.getNbNode();
		
		for (int c =0; c < nbNode; c++) {
			IntArrayList individualList = partition.getCluster(c);
			int sizeCluster = individualList.size();

			double [] ps = partialSumList[c];
			// Each row is reset before accumulating, so an empty cluster leaves a row of zeros.
			Arrays.fill(ps, 0.0);
			
			for (int i = 0; i < sizeCluster; i++) {
				int individual = individualList.getInt(i);
				for (int p = 0; p < size; p++) {
					ps[p] += dm.get(individual, p); 
				}
			}
		}
	}

	@Override
	protected double getCriterion(int node, int prototype, double minCriterion) {
		double [] nvList = neighborhoodValues[node];
		int [] pso = partialSumOrder[node];
		int nbNode = map.getNbNode();
		
		double criterion = 0.0;
		for (int c = 0; c < nbNode; c++) {
			int cluster = pso[c];
			// The criterion of prototype for node is the sum over clusters of the neighborhood
			// weight times that cluster's partial sum at prototype.
			criterion += nvList[cluster] * partialSumList[cluster][prototype];
			// When the sum exceeds minCriterion, the value returned is incomplete and can only be
			// used to reject the candidate.
			if (criterion > minCriterion) {return criterion;}
		}
		return criterion;
	}
}
