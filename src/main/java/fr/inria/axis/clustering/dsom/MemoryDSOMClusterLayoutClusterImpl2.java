package fr.inria.axis.clustering.dsom;

import fr.inria.axis.clustering.dsom.statistics.MemorizationStatisticsCollector;
import fr.inria.axis.clustering.initialization.InitialPrototypeSubset;
import fr.inria.axis.clustering.som.Map;
import fr.inria.axis.clustering.som.bmu.WinnerSelectionStrategy;
import fr.inria.axis.similarity.DissimilarityMatrix;

import it.unimi.dsi.fastutil.ints.IntArrayList;

import java.util.Arrays;

/**
 * Same memorization as the cluster-layout version; only the loop order of the full recomputation
 * differs.
 */
public class MemoryDSOMClusterLayoutClusterImpl2 extends DSOMClusterLayout implements MemoryDSOM{

	protected boolean isPartialSumValid[];
	/**
	 * Starts filled with -1, so the first assignment counts every individual as moved.
	 */
	protected int toCluster[];
	protected int oldToCluster[];
	
	protected int nbMove;
	protected double ratio;
	
	protected MemorizationStatisticsCollector memCollector;
	
	public MemoryDSOMClusterLayoutClusterImpl2(DissimilarityMatrix dm, Map map, WinnerSelectionStrategy strategy, InitialPrototypeSubset initializer) {
		super(dm, map, strategy, initializer);
		isPartialSumValid = new boolean[map.getNbNode()];
		toCluster = new int[dm.getSize()];
		oldToCluster = new int[dm.getSize()];
		
		// set to -1 every element of toCluste
		Arrays.fill(toCluster, -1);
		ratio = 1.0;
	}

	@Override
	public void setRatio(double ratio) {
		this.ratio = ratio;
	}

	
	/**
	 * for each individual: determine the best node (i.e. the closest node) and set the associated list 
	 */
	protected void assignment() {
		int size = dm.getSize();
		// swap toCluste and oldToCluster
		int tmp[] = toCluster;
		toCluster = oldToCluster;
		oldToCluster = tmp;
		// invalidate the partial sum else
		if(iteration != 0)
			Arrays.fill(isPartialSumValid, true);
		else
			Arrays.fill(isPartialSumValid, false);
		
		partition.clear();
		nbMove = 0;
		for(int i = 0; i < size; i++) {
			int winner = affectationStrategy.selectWinner(i);
			if (winner != oldToCluster[i]) {
				// -1 marks no previous node, so nothing is invalidated.
				if (oldToCluster[i] != -1) isPartialSumValid[oldToCluster[i]] = false;
				isPartialSumValid[winner] = false;
				nbMove++;
			}
			partition.add(winner, i);
			toCluster[i] = winner;
		}
	}
	
	/**
	 * compute the partial sum for each node
	 */
	protected void computePartialSum() {
		int nbNode = map.getNbNode();
		int size = dm.getSize();
		int nbCluster = 0;
		int nbIndividual = 0;


		// compute the nb of node to re-compuute and the associated number of individual
		for(int c = 0; c < nbNode; c++) {
			// in iteration 0 all partial sum are invalidated
			if(!isPartialSumValid[c]) {
				nbIndividual += partition.getCluster(c).size();
				nbCluster++;
			}
		}

		// Example: 10 moves against 100 individuals in invalid nodes at ratio 1 gives 20 < 100, so
		// patching by moved rows is chosen.
		if( iteration != 0 && 2 * nbMove < nbIndividual * ratio ) {
			// we compute only the part that change ie only the dissimilarity matrix
			for(int i = 0; i < size; i++) {
				if(oldToCluster[i] != toCluster[i]) {
					int oldCluster = oldToCluster[i];
					int cluster = toCluster[i];					
					// for all the object that does not change of cluster 
					for(int p = 0; p < size; p++) {
						// Moving i shifts d(i,p) from the old node's sum to the new node's sum.
						double tmp = dm.get(i, p);
						partialSumList[p][oldCluster] -= tmp;
						partialSumList[p][cluster] += tmp;						
					}
				}
			}
		} else {
			double psl[];
			// we compute the sum row by row (for each p, every invalid node c)
			for(int p = 0; p < size; p++) {
				// Fetches row p once and fills all its invalid node entries before moving to the
				// next row; the result matches a node-by-node loop.
				psl = partialSumList[p];
				for(int c = 0; c < nbNode; c++) {
					if(!isPartialSumValid[c]) {
						IntArrayList individualList = partition.getCluster(c);
						psl[c] = dm.sum(p, individualList);
					}
				}				
			}
		}
		if(memCollector != null)
			memCollector.computePartialSums(nbMove, nbCluster, nbIndividual);
	}	
	
	public void setMemorizationStatisticsCollector(MemorizationStatisticsCollector memStatColl) {
		memCollector = memStatColl;
		if(memCollector != null)
			memCollector.setDSOM(this);
	}	
	
}
