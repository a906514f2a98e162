package fr.inria.axis.clustering.dsom;

import fr.inria.axis.clustering.dsom.statistics.MemorizationStatisticsCollector;
import fr.inria.axis.clustering.initialization.InitialPrototypeSubset;
import fr.inria.axis.clustering.som.Map;
import fr.inria.axis.clustering.som.bmu.WinnerSelectionStrategy;
import fr.inria.axis.similarity.DissimilarityMatrix;

import it.unimi.dsi.fastutil.ints.IntArrayList;

import java.util.Arrays;

/**
 * Memorizing node layer whose full recomputation accumulates matrix rows member by member.
 */
public class MemoryDSOMClusterLayoutPointImpl extends DSOMClusterLayout implements MemoryDSOM {

	protected boolean isPartialSumValid[];
	
	/**
	 * Starts filled with -1 so the first assignment counts everyone as moved.
	 */
	protected int toCluster[];
	protected int oldToCluster[]; 
	
	protected int nbMove;
	protected double ratio;
	
	protected MemorizationStatisticsCollector memCollector;
	
	public MemoryDSOMClusterLayoutPointImpl(DissimilarityMatrix dm, Map map, WinnerSelectionStrategy strategy, InitialPrototypeSubset initializer) {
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
		// Example: 10 moves, 100 individuals in invalid nodes, ratio 1: 20 < 100, so only moved
		// rows are applied.
		if( iteration != 0 && 2 * nbMove < nbIndividual * ratio ) {
			// we compute only the part that change ie only the dissimilarity matrix
			for(int i = 0; i < size; i++) {
				if(oldToCluster[i] != toCluster[i]) {
					int oldCluster = oldToCluster[i];
					int cluster = toCluster[i];					
					// for all the object that does not change of cluster 
					for(int p = 0; p < size; p++) {
						// d(i,p) leaves the old node's sum and joins the new one for every p.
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
					// Adds each member's whole row of dissimilarities, giving psl[p] = sum of
					// d(member,p).
					for(int i = 0; i < sizeCluster; i++) {
						int individual = individualList.getInt(i);
						for(int p = 0; p < size; p++) {
							psl[p] += dm.get(individual, p);
						}
					}
					// Copies the accumulated row into column c of partialSumList.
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
