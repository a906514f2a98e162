/*
 * Adds memorized partial sums to the branch-and-bound search: after each assignment only clusters
 * whose membership changed get their partial sums recomputed, by patching each mover's
 * contribution or by rebuilding, chosen by the move count against ratio. It then refreshes
 * partialSumListMins, where row u holds, for each cluster v, the smallest partial sum to v among
 * the members of cluster u. branchCluster() uses those minimums as one bound for all prototypes of
 * a cluster. assignment() has to run before computePartialSum(), because both updates read its
 * validity flags and winner arrays.
 */
package fr.inria.axis.clustering.dsom;

import fr.inria.axis.clustering.dsom.bb.PartialSumExtBBDSOM;
import fr.inria.axis.clustering.dsom.statistics.MemorizationStatisticsCollector;
import fr.inria.axis.clustering.initialization.InitialPrototypeSubset;
import fr.inria.axis.clustering.som.Map;
import fr.inria.axis.clustering.som.bmu.WinnerSelectionStrategy;
import fr.inria.axis.similarity.DissimilarityMatrix;

import it.unimi.dsi.fastutil.ints.IntArrayList;

import java.util.Arrays;

public class NoOrderingMemoryPartialSumExtBBDSOM extends PartialSumExtBBDSOM implements MemoryDSOM {
	
	protected boolean[] isPartialSumValid;
	protected int[] toCluster, oldToCluster;
	protected int nbMove;
	protected double ratio;
	protected MemorizationStatisticsCollector memCollector;

	public NoOrderingMemoryPartialSumExtBBDSOM(DissimilarityMatrix dm, Map map, WinnerSelectionStrategy strategy, InitialPrototypeSubset initializer) {
		super(dm, map, strategy, initializer);
		isPartialSumValid = new boolean[map.getNbNode()];
		toCluster = new int[dm.getSize()];
		oldToCluster = new int[dm.getSize()];
		// -1 marks individuals with no previous cluster; this array becomes oldToCluster on the
		// first swap.
		Arrays.fill(toCluster, -1);
		ratio = 1d;
	}
	
	
	public void setRatio(double ratio) {
		this.ratio = ratio;
	}

	/*
	 * S'asurer que les ArrayList de partition ne sont pas non plus recree
	 * a chaque fois, sinon, trouver une autre solution.
	 */
	@Override
	protected void assignment() {
		int size = dm.getSize();
		
		// Swap the cluster changes lists
		int[] tmp = toCluster;
		toCluster = oldToCluster;
		oldToCluster = tmp;
		
		// reset the validity of the partial sums
		if(iteration != 0) {
			Arrays.fill(isPartialSumValid, true);
		} else {
			Arrays.fill(isPartialSumValid, false);
		}
		
		// reset the partition
		partition.clear();
		
		nbMove = 0;
		for (int i = 0; i < size; i++) {
			int winner = affectationStrategy.selectWinner(i);
			
			// A changed winner invalidates both the cluster left and the cluster joined, since
			// each gains or loses one row of the sums.
			if (winner != oldToCluster[i]) {
				if(oldToCluster[i] != -1)
					isPartialSumValid[oldToCluster[i]] = false;
				
				isPartialSumValid[winner] = false;
				nbMove++;
			}
			partition.add(winner, i);
			toCluster[i] = winner;
		}
	}

	
	@Override
	protected void computePartialSum() {
		int nbNode = map.getNbNode();
		int size = dm.getSize();
		int nbCluster = 0;
		int nbIndividual = 0;
		
		for(int c=0; c<nbNode; ++c) {
			if(!isPartialSumValid[c]) {
				nbIndividual += partition.getCluster(c).size();
				++nbCluster;
			}
		}
		
		// if less than half of the individuals have moved,
		// it is best to incrementally recompute the partial sums
		// otherwise, recompute by brute force
		if(iteration != 0 && 2*nbMove < nbIndividual*ratio) {
			
			// Incremental path: each mover's row is subtracted from its old cluster's column and
			// added to its new one, which is correct only when the previous sums were complete,
			// hence never on iteration 0.
			for (int i = 0; i < size; i++) {
				if (oldToCluster[i] != toCluster[i]) {
					int oldCluster = oldToCluster[i];
					int cluster = toCluster[i];
					for (int p = 0; p < size; p++) {
						double tmp = dm.get(i, p);
						partialSumList[p][oldCluster] -= tmp;
						partialSumList[p][cluster] += tmp;
					}
				}
			}
			
		} else {
			for(int c=0; c<nbNode; ++c) {
				if(!isPartialSumValid[c]) {
					IntArrayList individualList = partition.getCluster(c);
					for (int p = 0; p < size; p++) {
						partialSumList[p][c] = dm.sum(p, individualList);
					}
				}
			}
		}
		
		// Minimums are refreshed after the sums and before the statistics, since they read the
		// updated sums and the flags set by this assignment.
		computePartialSumMins();
		
		if (memCollector != null) memCollector.computePartialSums(nbMove, nbCluster, nbIndividual);
		
	}
	
	
	@Override
	protected void computePartialSumMins() {
		int nbNode = map.getNbNode();
		for(int u=0; u<nbNode; ++u) {
			IntArrayList individualList = partition.getCluster(u);
			double[] minSums = partialSumListMins[u];
			
			// A change in u's membership means any minimum may have come from a member that left
			// or be beaten by one that joined, so the whole row is rebuilt. Example: members 2 and
			// 5 with sums 3.0 and 1.5 to cluster v give a minimum of 1.5.
			if(!isPartialSumValid[u]) {
				// recompute all the partial sums minimums for the given cluster
				Arrays.fill(minSums, Double.MAX_VALUE);
				int sizeCluster = individualList.size();
				for(int i=0; i<sizeCluster; ++i) {
					double[] sums = partialSumList[individualList.getInt(i)];
					for(int v=0; v<nbNode; ++v) {
						if(sums[v] < minSums[v])
							minSums[v] = sums[v];
					}
				}
			} else {
				// recompute only those that have their originating cluster modified
				int sizeCluster = individualList.size();
				// Same members as before, but a changed cluster v alters every point's sum to v,
				// so only those entries are rescanned; an empty cluster u leaves them at
				// Double.MAX_VALUE.
				for(int v=0; v<nbNode; ++v) {
					if(!isPartialSumValid[v]) {
						minSums[v] = Double.MAX_VALUE;
						for(int i=0; i<sizeCluster; ++i) {
							double val = partialSumList[individualList.getInt(i)][v];
							if(val < minSums[v])
								minSums[v] = val;
						}
					}
				}
			}
		}
	}
	
	
	@Override
	protected boolean branchCluster (int cluster, int node, double minCriterion) {
		
		int nbNode = map.getNbNode();
		
		double[] nvList = neighborhoodValues[node];
		double[] pslm = partialSumListMins[cluster];
		
		double criterion = 0d;
		// Each member's own sum is replaced by the cluster's smallest sum per cluster; false is
		// returned as soon as this bound passes minCriterion, and true only when the full bound
		// stays at or below it.
		for (int c=0; c<nbNode; ++c) {
			criterion += nvList[c] * pslm[c]; 
			if (criterion > minCriterion) {
				return false;
			}
		}
		
		return true;
		
	}
	
	
	public void setMemorizationStatisticsCollector(MemorizationStatisticsCollector collector) {
		this.memCollector = collector;
		if (memCollector != null) memCollector.setDSOM(this);
	}

}
