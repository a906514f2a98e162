/*
 * Computes the same relational map as NaiveRelationalDSOM but caches each individual's total
 * dissimilarity to every cluster, so diss and the correction work on cluster-level sums rather
 * than on all pairs of individuals. representation fills partialSumList from the partition, folds
 * it into withinSums by each individual's node, then derives the corrections. The order matters
 * because each step reads the result of the one before.
 */
package fr.inria.axis.clustering.dsom.relational;

import fr.inria.axis.clustering.som.Map;
import fr.inria.axis.similarity.DissimilarityMatrix;

import java.util.Arrays;
import java.util.Random;

public class PartialSumRelationalDSOM extends NaiveRelationalDSOM {

	
	/**
	 * partialSumList[p][c] is the sum of dissimilarities from individual p to the members of
	 * cluster c.
	 */
	protected double [][] partialSumList;
	
	/**
	 * withinSums[u][v] = \sum_{j \in g_u(t)}\sum_{l \in g_v(t)} dist_{jl}
	 */
	protected double [][] withinSums;
	
	
	
	public PartialSumRelationalDSOM(DissimilarityMatrix dm, Map map, Random rng, int iterMax) {
		super(dm, map, rng, iterMax);
		
		partialSumList = new double[dm.getSize()][map.getNbNode()];
		withinSums = new double[map.getNbNode()][map.getNbNode()];
		
	}
	
	protected void computePartialSum() {
		int size = dm.getSize();
		int nclust = partition.getClusterNumber();
		
		for(int p=0; p < size; p++) {
			double [] ps = partialSumList[p];
			for(int c=0; c < nclust; c++) {
				ps[c] = dm.sum(p, partition.getCluster(c)); 
			}
		}
	}
	
	protected void computeWithinSum() {
		int size = dm.getSize();
		int nclust = partition.getClusterNumber();
		for(int c=0; c < nclust; c++)
			Arrays.fill(withinSums[c], 0.0);
			
		for(int i=0; i < size; i++) {
			double [] ps =partialSumList[i];			
			double [] ws = withinSums[toCluster[i]];
			
			for(int c=0; c < nclust; c++)
				ws[c] += ps[c];
			}
		
		
	}
	
	@Override
	protected void computeCorrection() {
		// Same value as the naive correction, grouped by cluster pairs: -1/2 times the sum over u
		// and v of h_cu h_cv withinSums[u][v] / neighborhoodSum[c]^2, with cost depending only on
		// the node count.
		int nclust = partition.getClusterNumber();
		for(int c=0; c < nclust; c++) {
			double tmp = 0.0;
			double [] neigh = neighborhoodValues[c];
			double norm = neighborhoodSum[c] * neighborhoodSum[c];
			for(int u=0; u < nclust; u++) {
				double [] ws = withinSums[u];
				double subSum = 0.0;
				for(int v=0; v< nclust; v++) {
					subSum +=  ws[v] * neigh[v];
				}
				tmp += subSum * neigh[u]/norm;
			}
			correction[c] = - tmp * 0.5;
		}
		
		
	}
	

	@Override
	protected double diss(int indiv, int clust) {
		// Sums h(clust, c) times the cached total to cluster c, then normalizes, giving the naive
		// value in time linear in the node count.
		double tmp = 0.0;
		int nclust = partition.getClusterNumber();
		double [] neigh = neighborhoodValues[clust];
		double [] ps = partialSumList[indiv];

			for(int c = 0; c < nclust; c++)
				tmp += neigh[c] * ps[c];
		
		tmp /= neighborhoodSum[clust];
		assert tmp >= - correction[clust] : indiv+" "+clust+" "+tmp+" "+correction[clust]+" "+partition.getCluster(clust);
		return tmp + correction[clust];
		
	}
	

	@Override protected void representation() {
		computeNeighborhoodSumsOptim();
		computePartialSum();
		computeWithinSum();	
		computeCorrection();	
	}

}
