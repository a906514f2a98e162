/*
 * Runs the same cluster-wise weak early stopping search, but first copies each partial sum row
 * into an order where the individuals of a cluster sit in one contiguous range, so a cluster's
 * candidates are read in sequence. computePartialSum builds the plain rows, then the reordered
 * rows and startIndex from the same partition. representation relies on that partition not
 * changing in between, because it maps a range position back to an individual through it.
 */
package fr.inria.axis.clustering.dsom;

import fr.inria.axis.clustering.initialization.InitialPrototypeSubset;
import fr.inria.axis.clustering.som.Map;
import fr.inria.axis.clustering.som.bmu.WinnerSelectionStrategy;
import fr.inria.axis.similarity.DissimilarityMatrix;

import it.unimi.dsi.fastutil.ints.IntArrayList;

import java.util.Arrays;

/**
 * Apply a weak early stopping improvement.
 * 
 * The partial sums are reordered so that the individuals of each cluster
 * are contiguous in the array.
 */
public class DSOMPointLayoutWeakEarlyStoppingReorder extends DSOMPointLayout {
	
	/**
	 * partialSumListReorder[cl][i] = partial sum of the cluster cl for the individual
	 * at position i, the individuals being grouped by cluster (see startIndex).
	 */	
	protected double [][] partialSumListReorder;
	/**
	 * startIndex[c] is the first position of cluster c in the reordered rows; cluster sizes 2, 0,
	 * 3 give 0, 2, 2.
	 */
	protected int [] startIndex;
	
	public DSOMPointLayoutWeakEarlyStoppingReorder(
			DissimilarityMatrix dm,
			Map map,
			WinnerSelectionStrategy strategy, 
			InitialPrototypeSubset initializer) {
		super(dm, map, strategy, initializer);
		
		partialSumListReorder = new double[map.getNbNode()][dm.getSize()];
		startIndex = new int[map.getNbNode()];
	}
	
	@Override
	protected void computePartialSum() {
		super.computePartialSum();
		
		// Must come after the parent computation because it copies from partialSumList.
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
					// Every row n gets the same permutation: position index holds the sum for
					// individual cluster.getInt(p).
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
				// This cluster covers positions index..indexEnd, and criterionArray uses the same
				// positions.
				index = startIndex[so[c]]; 
				int indexEnd = index + sizeCluster -1;
				
				Arrays.fill(criterionArray, index, indexEnd+1, 0.0);
				
				int u = 0;
				int weakWinner = index;
				do {
					double neighborhood = neighborhoodValues[node][pso[u]];
					
					double [] ps = partialSumListReorder[pso[u]];
					for (int p = index; p <= indexEnd; p++) {
						criterionArray[p] += neighborhood * ps[p];
					}
					
					u++;
					
					weakWinner = computeWeakWinner(weakWinner, winnerCriterion, index, indexEnd, criterionArray);
				} while (weakWinner != -1 && u != nbNode);
				
				if(weakWinner != -1) {
					int tmp = computeWinner(index, indexEnd, criterionArray);
					winnerCriterion = criterionArray[tmp];
					// Subtracting the cluster start turns the range position back into the
					// position within the cluster.
					winner = cluster.getInt(tmp-index);
				}
				
				index+=sizeCluster;
			}
		}

		prototypeIndex[node] = winner;
		
		return winnerCriterion;
	}
	
	public static int computeWeakWinner(int weakWinner, double winnerCriterion, int index, int indexEnd, double [] criterionArray) {
		// Scans only inside index..indexEnd, starting at the last weak winner. Returns -1 if no
		// entry in the range is below winnerCriterion.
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
		// Starts from -1 and MAX_VALUE, but it is called only when some entry is below the bound,
		// so a real position comes back. Ties keep the earliest position.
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
