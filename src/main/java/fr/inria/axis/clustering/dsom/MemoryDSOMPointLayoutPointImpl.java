package fr.inria.axis.clustering.dsom;

import fr.inria.axis.clustering.dsom.statistics.MemorizationStatisticsCollector;
import fr.inria.axis.clustering.initialization.InitialPrototypeSubset;
import fr.inria.axis.clustering.som.Map;
import fr.inria.axis.clustering.som.bmu.WinnerSelectionStrategy;
import fr.inria.axis.similarity.DissimilarityMatrix;

import it.unimi.dsi.fastutil.ints.IntArrayList;

import java.util.Arrays;

/**
 * Memory variant of the point-layout DSOM. It keeps last iteration's assignment so that partial
 * sums of clusters nobody left or joined are reused rather than recomputed.
 */
public class MemoryDSOMPointLayoutPointImpl extends DSOMPointLayout implements MemoryDSOM {

	protected boolean[] isPartialSumValid;
	protected int[] toCluster, oldToCluster;
	protected int nbMove;
	protected double ratio;
	protected MemorizationStatisticsCollector memCollector;

	public MemoryDSOMPointLayoutPointImpl(DissimilarityMatrix dm, Map map, WinnerSelectionStrategy strategy, InitialPrototypeSubset initializer) {
		super(dm, map, strategy, initializer);
		isPartialSumValid = new boolean[map.getNbNode()];
		toCluster = new int[dm.getSize()];
		oldToCluster = new int[dm.getSize()];
		// -1 means "no previous cluster". After the first swap in assignment, every point
		// therefore counts as moved.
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
			
			// A move makes stale both the cluster left and the cluster joined.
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
	

	/*
	 * Important: partialSumList must be initialized to 0 before its first use!
	 */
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
			
			for (int i = 0; i < size; i++) {
				if (oldToCluster[i] != toCluster[i]) {
					int oldCluster = oldToCluster[i];
					int cluster = toCluster[i];
					// In this layout partialSumList is indexed [cluster][point]. The incremental
					// update relies on it still holding last iteration's sums.
					double[] ps = partialSumList[cluster];
					double[] ps2 = partialSumList[oldCluster];
					for (int p = 0; p < size; p++) {
						double tmp = dm.get(i, p);
						ps2[p] -= tmp;
						ps[p] += tmp;
					}
				}
			}
			
		} else {
			for(int c=0; c<nbNode; ++c)	{
				if(!isPartialSumValid[c]) {
					IntArrayList individualList = partition.getCluster(c);
					int sizeCluster = individualList.size();
					double[] ps = partialSumList[c];
					// Reset is needed because the loop below accumulates into ps.
					Arrays.fill(ps, 0d);
					for (int i = 0; i < sizeCluster; i++) {
						int individual = individualList.getInt(i);
						for (int p = 0; p < size; p++) {
							ps[p] += dm.get(individual, p);
						}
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
