/*
 * Finds the best prototype for a node one cluster at a time, adding up the criterion of all of a
 * cluster's candidates together over partial sums taken in partialSumOrder. The node's current
 * prototype is scored first and serves as the bound. A cluster is dropped as soon as none of its
 * candidates is below that bound, and the bound only falls once a cluster has been fully summed.
 */
package fr.inria.axis.clustering.dsom;

import fr.inria.axis.clustering.initialization.InitialPrototypeSubset;
import fr.inria.axis.clustering.som.Map;
import fr.inria.axis.clustering.som.bmu.WinnerSelectionStrategy;
import fr.inria.axis.similarity.DissimilarityMatrix;

import it.unimi.dsi.fastutil.ints.IntArrayList;

import java.util.Arrays;

public class DSOMPointLayoutWeakEarlyStopping extends DSOMPointLayout {
	
	public DSOMPointLayoutWeakEarlyStopping(
			DissimilarityMatrix dm,
			Map map,
			WinnerSelectionStrategy strategy, 
			InitialPrototypeSubset initializer) {
		super(dm, map, strategy, initializer);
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
			// The full criterion of the current prototype, computed with no stopping bound, is the
			// starting value to beat.
			winnerCriterion = getCriterion(node, winner, Double.MAX_VALUE);
		} else {
			System.err.println("Error : smartInitialization must be activated!");
			System.exit(0);
		}
		
		for (int c = 0; c < nbNode; c++) {
			int clusterIndex = so[c];
			IntArrayList cluster = partition.getCluster(clusterIndex);
			int sizeCluster = cluster.size();
			
			if (sizeCluster != 0) {
				Arrays.fill(criterionArray, 0, sizeCluster, 0.0);
				
				// Accumulate the partial sums of all candidates of the cluster together
				// and stop as soon as none of them can beat the current winner
				int u = 0;
				int weakWinner = 0;
				do {
					double neighborhood = neighborhoodValues[node][pso[u]];
					
					double [] ps = partialSumList[pso[u]];
					for (int p = 0; p < sizeCluster; p++) {
						int index = cluster.getInt(p);
						// criterionArray is indexed by position inside the cluster, while the
						// partial sum row is indexed by individual.
						criterionArray[p] += neighborhood * ps[index];
					}
					
					u++;
					
					weakWinner = computeWeakWinner(weakWinner, winnerCriterion, sizeCluster, criterionArray);
				} while (weakWinner != -1 && u != nbNode);
				
				if(weakWinner != -1) {
					// Reached only after all nbNode terms have been added while a candidate stays
					// below the bound, so the minimum found here strictly lowers winnerCriterion.
					int tmp = computeWinner(sizeCluster, criterionArray);
					winnerCriterion = criterionArray[tmp];
					winner = cluster.getInt(tmp);
				}
				
			}
		}

		prototypeIndex[node] = winner;
		
		return winnerCriterion;
	}
	
	public static int computeWeakWinner(int weakWinner, double winnerCriterion, int size, double [] criterionArray) {
		// Starts at the last weak winner, then scans forward and then backward. For example,
		// values 5, 3, 9 with bound 4, starting at position 0, return 1. Returns -1 if no entry is
		// below the bound.
		if(criterionArray[weakWinner] < winnerCriterion) return weakWinner;
			
		for (int p = weakWinner+1; p < size; p++) {
			if (criterionArray[p] < winnerCriterion) return p;
		}	
		
		for (int p = weakWinner-1; p >= 0; p--) {
			if (criterionArray[p] < winnerCriterion) return p;
		}	
		
		return -1;
	}
	
	public static int computeWinner(int size, double [] criterionArray) {
		// Ties keep the earliest position.
		int winner = 0;
		double winnerCriterion = criterionArray[0];
		
		for (int p = 0; p < size; p++) {
			if (criterionArray[p] < winnerCriterion) {
				winner = p;
				winnerCriterion = criterionArray[winner];
			}
		}
		
		return winner;
	}
}
