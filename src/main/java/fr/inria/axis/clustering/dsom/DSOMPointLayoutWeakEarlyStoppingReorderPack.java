/*
 * Runs cluster-wise weak early stopping on reordered partial sum rows, but splits each cluster's
 * range into packs handled one after another. Each pack has its own stopping test. A pack whose
 * full sum beats the bound lowers winnerCriterion before the next pack starts, so later packs are
 * pruned against a tighter bound. setPack sets the pack width, and computePartialSum must run on
 * the partition that representation uses.
 */
package fr.inria.axis.clustering.dsom;

import fr.inria.axis.clustering.initialization.InitialPrototypeSubset;
import fr.inria.axis.clustering.som.Map;
import fr.inria.axis.clustering.som.bmu.WinnerSelectionStrategy;
import fr.inria.axis.similarity.DissimilarityMatrix;

import it.unimi.dsi.fastutil.ints.IntArrayList;

import java.util.Arrays;

public class DSOMPointLayoutWeakEarlyStoppingReorderPack extends DSOMPointLayout {
	
	/**
	 * partialSumListReorder[cl][i] = partial sum of the cluster cl for the individual
	 * at position i, the individuals being grouped by cluster (see startIndex).
	 */	
	protected double [][] partialSumListReorder;
	protected int [] startIndex;
	
	/**
	 * A pack spans pack+1 positions; the default 0 makes each candidate its own pack.
	 */
	int pack;
	
	public DSOMPointLayoutWeakEarlyStoppingReorderPack(
			DissimilarityMatrix dm,
			Map map,
			WinnerSelectionStrategy strategy, 
			InitialPrototypeSubset initializer) {
		super(dm, map, strategy, initializer);
		
		partialSumListReorder = new double[map.getNbNode()][dm.getSize()];
		startIndex = new int[map.getNbNode()];
		
		pack = 0;
	}
	
	public void setPack(int pack) {
		if(pack <= 0) {
			// Zero or negative selects one pack per cluster. Using half of Integer.MAX_VALUE keeps
			// indexPack+pack from overflowing.
			this.pack = Integer.MAX_VALUE/2;
		} else {
			this.pack = pack;
		}
	}
	
	@Override
	protected void computePartialSum() {
		super.computePartialSum();
		
		reorderPartialSum();
	}
	
	protected void reorderPartialSum() {
		int nbNode = map.getNbNode();
		
		for (int n = 0; n < nbNode; n++) {
			double [] ps = partialSumList[n];
			double [] psReorder = partialSumListReorder[n];
			int index = 0;
			
			for (int c =0; c < nbNode; c++) {
				IntArrayList cluster = partition.getCluster(c);
				int sizeCluster = cluster.size();
				
				for (int p = 0; p < sizeCluster; p++) {
					psReorder[index] = ps[cluster.getInt(p)];

					index++;
				}
			}
		}
		
		int index = 0;
		for (int c = 0; c < nbNode; c++) {
			startIndex[c] = index;
			
			IntArrayList cluster = partition.getCluster(c);
			int sizeCluster = cluster.size();
			index += sizeCluster;
		}
	}
	
	@Override
	protected double representation(int node) {
		int winner = 0;
		double winnerCriterion = Double.MAX_VALUE;
		
		int nbNode = map.getNbNode();
		int [] so = searchOrder[node];
		int [] pso = partialSumOrder[node];
		
		double [] criterionArray = new double[dm.getSize()];
		
		if (smartInitializationSearch) {
			winner = prototypeIndex[node];
			winnerCriterion = getCriterion(node, winner, Double.MAX_VALUE);
		} else {
			System.err.println("Error : smartInitialization must be activated!");
			System.exit(0);
		}
		
		int index = 0;
		for (int c = 0; c < nbNode; c++) {
			int clusterIndex = so[c];
			IntArrayList cluster = partition.getCluster(clusterIndex);
			int sizeCluster = cluster.size();
			
			if (sizeCluster != 0) {
				index = startIndex[so[c]]; 
				int indexEnd = index + sizeCluster -1;
				
				Arrays.fill(criterionArray, index, indexEnd+1, 0.0);
				
				// The candidates of the cluster are processed pack by pack
				int indexPack = index;
				do {
					// For example, a cluster range of 10..14 with pack 2 gives packs 10..12 and
					// 13..14.
					int indexEndPack = Math.min(indexEnd, indexPack+pack);
					
					int u = 0;
					// The weak winner restarts at the pack's first position because the stopping
					// test only looks inside the pack.
					int weakWinner = indexPack;
					do {
						double neighborhood = neighborhoodValues[node][pso[u]];
						
						double [] ps = partialSumListReorder[pso[u]];
						for (int p = indexPack; p <= indexEndPack; p++) {
							criterionArray[p] += neighborhood * ps[p];
						}
						
						u++;
						
						weakWinner = computeWeakWinner(weakWinner, winnerCriterion, indexPack, indexEndPack, criterionArray);
					} while (weakWinner != -1 && u != nbNode);
					
					if(weakWinner != -1) {
						int tmp = computeWinner(indexPack, indexEndPack, criterionArray);
						winnerCriterion = criterionArray[tmp];
						// index is the cluster's start, not the pack's, so the result is the
						// position within the whole cluster.
						winner = cluster.getInt(tmp-index);
					}
					
					indexPack = indexEndPack+1;
				} while (indexPack != indexEnd+1);
				
				index+=sizeCluster;
			}
		}

		prototypeIndex[node] = winner;
		
		return winnerCriterion;
	}
	
	/**
	 * Returns the first position in index..indexEnd that is below winnerCriterion, checking the
	 * previous weak winner first, then later positions, then earlier ones. Returns -1 if there is
	 * none.
	 */
	public static int computeWeakWinner(int weakWinner, double winnerCriterion, int index, int indexEnd, double [] criterionArray) {
		if(criterionArray[weakWinner] < winnerCriterion) return weakWinner;
			
		for (int p = weakWinner+1; p <= indexEnd; p++) {
			if (criterionArray[p] < winnerCriterion) return p;
		}	
		
		for (int p = weakWinner-1; p >= index; p--) {
			if (criterionArray[p] < winnerCriterion) return p;
		}
		
		return -1;
	}
	
	public static int computeWinner(int index, int indexEnd, double [] criterionArray) {
		// Called only after a pack's weak winner has survived all terms, so some entry is below
		// the bound and -1 is not returned.
		int winner = -1;
		double winnerCriterion = Double.MAX_VALUE;
		
		for (int p = index; p <= indexEnd; p++) {
			if (criterionArray[p] < winnerCriterion) {
				winner = p;
				winnerCriterion = criterionArray[winner];
			}
		}
		
		return winner;
	}
}
