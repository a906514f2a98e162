/*
 * Keeps per-point partial sums of dissimilarities to each cluster, stored as
 * partialSumList[point][cluster], and after each assignment refreshes only the cluster columns
 * whose membership changed. assignment() records every individual's winner in toCluster and keeps
 * the previous round in oldToCluster. It marks both the cluster left and the cluster joined by
 * each mover as invalid. computePartialSum(), called from the inherited representation step, then
 * either patches the sums move by move or rebuilds the invalid columns, choosing by the number of
 * movers against ratio, and reports the counts to an optional statistics collector.
 */
package fr.inria.axis.clustering.dsom;

import fr.inria.axis.clustering.dsom.statistics.MemorizationStatisticsCollector;
import fr.inria.axis.clustering.initialization.InitialPrototypeSubset;
import fr.inria.axis.clustering.som.Map;
import fr.inria.axis.clustering.som.bmu.WinnerSelectionStrategy;
import fr.inria.axis.similarity.DissimilarityMatrix;

import it.unimi.dsi.fastutil.ints.IntArrayList;

import java.util.Arrays;

public class MemoryWithOutEarlyStoppingDSOM extends PartialSumDSOM implements MemoryDSOM {

	/**
	 * One flag per map node; false means that node's cluster gained or lost members in the last
	 * assignment, so its column of partial sums is stale.
	 */
	protected boolean[] isPartialSumValid;
	protected int[] toCluster, oldToCluster;
	protected int nbMove;
	protected double ratio;
	protected MemorizationStatisticsCollector memCollector;

	public MemoryWithOutEarlyStoppingDSOM(DissimilarityMatrix dm, Map map,
			WinnerSelectionStrategy strategy,
			InitialPrototypeSubset initializer) {
		super(dm, map, strategy, initializer);
		isPartialSumValid = new boolean[map.getNbNode()];
		toCluster = new int[dm.getSize()];
		oldToCluster = new int[dm.getSize()];
		// Starting at -1 makes every individual count as moved in the first assignment, since this
		// array becomes oldToCluster after the first swap.
		Arrays.fill(toCluster, -1);
		ratio = 1d;
	}
	
	/**
	 * Scales the move threshold: with ratio 2 the incremental path is kept while movers are fewer
	 * than the individuals in invalid clusters, instead of fewer than half of them.
	 */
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
		// Swapping instead of copying keeps the previous round's winners for the incremental
		// update; the new toCluster is overwritten entry by entry below.
		toCluster = oldToCluster;
		oldToCluster = tmp;
		
		// reset the validity of the partial sums
		if(iteration != 0) {
			// Later iterations start with every sum valid and clear only clusters touched by a
			// move; on iteration 0 nothing has been computed yet, so all are cleared.
			Arrays.fill(isPartialSumValid, true);
		} else {
			Arrays.fill(isPartialSumValid, false);
		}
		
		// reset the partition
		partition.clear();
		
		nbMove = 0;
		for (int i = 0; i < size; i++) {
			int winner = affectationStrategy.selectWinner(i);
			
			if (winner != oldToCluster[i]) {
				// -1 means no previous cluster, which only happens before the first assignment.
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
			
			// Example: 12 movers against 30 individuals in invalid clusters with ratio 1 gives 24
			// < 30, so this incremental path runs; 15 movers gives 30, not less, so the rebuild
			// runs. Iteration 0 always rebuilds because every old cluster there is -1.
			for (int i = 0; i < size; i++) {
				if (oldToCluster[i] != toCluster[i]) {
					int oldCluster = oldToCluster[i];
					int cluster = toCluster[i];
					for (int p = 0; p < size; p++) {
						double tmp = dm.get(i, p);
						// Each mover's row of the matrix is taken out of the old cluster's column
						// and added to the new one, so the result is exact only if the previous
						// round's sums were complete.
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
						// Valid columns are left as they are; only invalid clusters are summed
						// anew over their current members.
						partialSumList[p][c] = dm.sum(p, individualList);
					}
				}
			}
		}
		
		if (memCollector != null) memCollector.computePartialSums(nbMove, nbCluster, nbIndividual);

	}
	
	
	public void setMemorizationStatisticsCollector(MemorizationStatisticsCollector collector) {
		this.memCollector = collector;
		if (memCollector != null) memCollector.setDSOM(this);
	}

}
