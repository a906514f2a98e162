/*
 * Computes per-cluster partial sums in one flat array, stored cluster by cluster, and uses them to
 * score a candidate prototype with early stopping. computePartialSum must run on the current
 * partition before getCriterion reads the array, since getCriterion only reads the stored sums.
 */
package fr.inria.axis.clustering.dsom;

import fr.inria.axis.clustering.initialization.InitialPrototypeSubset;
import fr.inria.axis.clustering.som.Map;
import fr.inria.axis.clustering.som.bmu.WinnerSelectionStrategy;
import fr.inria.axis.similarity.DissimilarityMatrix;

import it.unimi.dsi.fastutil.ints.IntArrayList;

import java.util.Arrays;

/**
 * An implementation of the Dissimilarity Batch Self Organizingng Map
 * where the partial sums are stored in a flat memory space (one "tabular").
 */
public class DSOMFlatPointLayout extends PartialSumEarlyStoppingAbstractDSOM {
	
	/**
	 * Partial sum cluster per point
	 */	
	protected double [] partialSumList;
	
	public DSOMFlatPointLayout(
			DissimilarityMatrix dm, 
			Map map, 
			WinnerSelectionStrategy strategy,
			InitialPrototypeSubset initializer) {
		super(dm, map, strategy, initializer);
		// One block of dm.getSize() entries per node, with entry c*size+p for cluster c and point
		// p; for example, size 4, cluster 2 and point 3 give index 11.
		partialSumList = new double[map.getNbNode() * dm.getSize()];
	}

	@Override
	protected void computePartialSum() {
		int size = dm.getSize();
		int nbNode = map.getNbNode();
		
		// Zeroed on every call because the loop below only adds to the entries.
		Arrays.fill(partialSumList, 0.0);
		
		for (int c =0; c < nbNode; c++) {
			IntArrayList individualList = partition.getCluster(c);
			int sizeCluster = individualList.size();

			int index = c*size;
			for (int i = 0; i < sizeCluster; i++) {
				int individual = individualList.getInt(i);
				for (int p = 0; p < size; p++) {
					partialSumList[index+p] += dm.get(individual, p);
				}
			}
		}
	}

	@Override
	protected double getCriterion(int node, int prototype, double minCriterion) {
		double [] nvList = neighborhoodValues[node];
		int [] pso = partialSumOrder[node];
		int nbNode = map.getNbNode();
		int size = dm.getSize();
		
		double criterion = 0.0;
		for (int c = 0; c < nbNode; c++) {
			int cluster = pso[c];
			// Clusters are visited in partialSumOrder. Once the running total exceeds
			// minCriterion, that partial total is returned, so the caller gets the full criterion
			// only when it stays at or below the bound.
			criterion += nvList[cluster] * partialSumList[cluster*size+prototype];
			if (criterion > minCriterion) {return criterion;}
		}
		return criterion;
	}
}
