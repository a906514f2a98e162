package fr.inria.axis.clustering.dsom;

import fr.inria.axis.clustering.dsom.statistics.MemorizationStatisticsCollector;
import fr.inria.axis.clustering.initialization.InitialPrototypeSubset;
import fr.inria.axis.clustering.som.Map;
import fr.inria.axis.clustering.som.bmu.WinnerSelectionStrategy;
import fr.inria.axis.similarity.DissimilarityMatrix;

import it.unimi.dsi.fastutil.ints.IntArrayList;

import java.util.Arrays;

/**
 * Like the point version, but the accumulation is split into column slices of SLICE_SIZE.
 */
public class MemoryDSOMClusterLayoutPointImpl2 extends DSOMClusterLayout implements MemoryDSOM{

	protected boolean isPartialSumValid[];
	
	/**
	 * Starts filled with -1, so the first assignment counts everyone as moved.
	 */
	protected int toCluster[];
	protected int oldToCluster[]; 
	
	protected int nbMove;
	protected double ratio;
	
	// width of the column slices processed together when recomputing the partial sums
	public final static int SLICE_SIZE = 2048;
	
	protected MemorizationStatisticsCollector memCollector;
	
	public MemoryDSOMClusterLayoutPointImpl2(DissimilarityMatrix dm, Map map, WinnerSelectionStrategy strategy, InitialPrototypeSubset initializer) {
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
	 * for each individual determine the best node (i.e. the closest node) and set the associated list 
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
		
		// clear existing partition
		partition.clear();
		nbMove = 0;
		for(int i = 0; i < size; i++) {
			int winner = affectationStrategy.selectWinner(i);
			if (winner != oldToCluster[i]) {
				// -1 marks an individual with no previous node.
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
		for(int c = 0; c < nbNode; c++) {
			if(!isPartialSumValid[c]) {
				nbIndividual += partition.getCluster(c).size();
				nbCluster++;
			}
		}
		// Example: 10 moves, 100 individuals in invalid nodes, ratio 1: 20 < 100, so incremental.
		if( iteration != 0 && 2 * nbMove < nbIndividual * ratio ) {
			// we compute only the part that change ie only the dissimilarity matrix
			for(int i = 0; i < size; i++) {
				if(oldToCluster[i] != toCluster[i]) {
					int oldCluster = oldToCluster[i];
					int cluster = toCluster[i];					
					// for all the object that does not change of cluster 
					for(int p = 0; p < size; p++) {
						// d(i,p) moves from the old node's sum to the new node's sum.
						double tmp = dm.get(i, p);
						partialSumList[p][oldCluster] -= tmp;
						partialSumList[p][cluster] += tmp;						
					}
				}
			}
		} else {
			// we compute the sum point by point
			double psl[] = new double[size];

			for(int c = 0; c < nbNode; c++) {
				if(!isPartialSumValid[c]) {
					IntArrayList individualList = partition.getCluster(c);
					int sizeCluster = individualList.size();
					Arrays.fill(psl,0.0);
					int interval = 0;
					// Inclusive bounds. Example: size 5000 gives slices [0,2047], [2048,4095],
					// [4096,4999]; with size 0 the body runs once with an empty range.
					int intervalEnd = Math.min(interval + SLICE_SIZE - 1, size - 1);
					do {
						// All members are read for one slice before the next slice, so at most
						// SLICE_SIZE entries of psl are written per pass.
						for(int i = 0; i < sizeCluster; i++) {
							int individual = individualList.getInt(i);
							for(int p = interval; p <= intervalEnd; p++) {
								psl[p] += dm.get(individual, p);
							}
						}
						interval = intervalEnd + 1;
						intervalEnd = Math.min(interval + SLICE_SIZE - 1, size - 1);						
					} while(interval != size);

					for(int p = 0; p < size; p++) {
						partialSumList[p][c] = psl[p];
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
