package fr.inria.axis.clustering.dsom;

import fr.inria.axis.clustering.Partition;
import fr.inria.axis.clustering.dsom.statistics.MemorizationStatisticsCollector;
import fr.inria.axis.clustering.initialization.InitialPrototypeSubset;
import fr.inria.axis.clustering.som.Map;
import fr.inria.axis.clustering.som.bmu.WinnerSelectionStrategy;
import fr.inria.axis.similarity.DissimilarityMatrix;

import it.unimi.dsi.fastutil.ints.IntArrayList;

import java.util.Arrays;

/**
 * This node-layer uses the memorization to speed up the algorithm
 */
public class MemoryDSOMClusterLayoutSumImpl extends DSOMClusterLayout implements MemoryDSOM{

	// partition and oldPartition swap at each iteration.
	protected Partition oldPartition;
	
	// list of effectif that change between this iteration and the last.
	// These changes are the sum of the ith row (i.e. fixe the ith objet as first
	protected int effectifList[][];

	// c , sum of d(M_i,O_j) over all M_i in this node only (if the node does not moved from interation k to k+1 the node is
	// not re-computed)
	protected boolean isPartialSumValid[];
	
	// number of individual that move during an iteration given by assignment()
	protected int nbMove;
	
	// threshold between the incremental and the full computation of the partial sums
	protected double ratio;
	
	protected MemorizationStatisticsCollector memCollector;
	
	public MemoryDSOMClusterLayoutSumImpl(DissimilarityMatrix dm, Map map, WinnerSelectionStrategy strategy, InitialPrototypeSubset initializer) {
		super(dm, map, strategy, initializer);
		// Two partitions are swapped each iteration; the old one drives the next assignment.
		oldPartition = new Partition(map.getNbNode());
		// effectifList[to][from] counts individuals that went from node 'from' to node 'to', stays
		// included.
		effectifList = new int[map.getNbNode()][map.getNbNode()];
		isPartialSumValid = new boolean[map.getNbNode()];

		// hack to force to compute the sum in the next iteration
		for(int i = 0; i < dm.getSize(); i++) {
			// Puts every individual in node 0, because assignment walks oldPartition after the
			// swap and so visits them all.
			partition.add(0, i);
		}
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
		int nbNode = map.getNbNode();
		
		// swap oldPartition and partition
		Partition tmp = partition;
		partition = oldPartition;
		oldPartition = tmp;
		// invalidate the partial sum
		if(iteration != 0)
			Arrays.fill(isPartialSumValid, true);
		else
			Arrays.fill(isPartialSumValid, false);
		// clear the move counts
		for(int c = 0; c < nbNode; c++) {
			Arrays.fill(effectifList[c], 0);
		}
		
		// clear existing partition, we will fill it
		partition.clear();
		nbMove = 0;
		// Walks old nodes in order and appends, so each new cluster lists its members grouped by
		// origin node, in ascending origin order.
		for(int c = 0; c < nbNode; c++) {			
			IntArrayList cluster = oldPartition.getCluster(c);
			for(int j = 0; j < cluster.size(); j++) {
				int i = cluster.getInt(j);
				int winner = affectationStrategy.selectWinner(i);
				if (c != winner) {
					isPartialSumValid[c] = false;
					isPartialSumValid[winner] = false;
					nbMove++;
				}
				partition.add(winner, i);
				// Stays are counted too, so index arithmetic in computePartialSum can step over
				// them.
				effectifList[winner][c]++;
			}
		}
	}
	
	/**
	 * compute the partial sum for each node
	 */
	protected void computePartialSum() {
		int size = dm.getSize();
		int nbNode = map.getNbNode();
		int nbCluster = 0;
		int nbIndividual = 0;

		// compute the nb of node to re-compuute and the associated number of individual
		for(int c = 0; c < nbNode; c++) {
			// only the node change its content
			if(!isPartialSumValid[c]) {
				nbIndividual += partition.getCluster(c).size();
				nbCluster++;
			}
		}

		// move effectif
		if( iteration != 0 && (2 * nbMove) < (nbIndividual * ratio) ) {
			// we compute only the part that change ie only the matrix that change
			// for all the node that has changed (move effectif size != 0)
			for(int c = 0; c < nbNode; c++) {
				IntArrayList cluster = partition.getCluster(c);
				int effectifArray[] = effectifList[c];
				// Positions [index, index + effectifArray[c2]) of cluster c are exactly the
				// members that came from c2; this relies on the grouping made in assignment.
				int index = 0;
				// this node, can be deduced
				for(int c2 = 0; c2 < nbNode; c2++) {

					// Stayers and empty origins change no sum, but index must still advance past
					// them.
					if ((c == c2) || effectifArray[c2] == 0) {
						index += effectifArray[c2];
						continue;
					}
					
					int index2 = index + effectifArray[c2];
					for(int p = 0; p < size; p++) {
						double s = 0.0;
						// d(p, objects that leave n1(p))
						for(int i = index; i < index2; i++) {
							s += dm.get(p, cluster.getInt(i));
						}
						// Those members' dissimilarities to p join node c and leave origin c2.
						partialSumList[p][c] += s;
						partialSumList[p][c2] -= s;
					}
					index += effectifArray[c2];
				}
			}
		} else {
			// we compute the sum c by c
			for(int c = 0; c < nbNode; c++) {
				if(!isPartialSumValid[c]) {
					IntArrayList cluster = partition.getCluster(c);
					int clusterSize = cluster.size();
					// Full rebuild of every invalid node from its current members.
					for(int p = 0; p < size; p++) {
						double s = 0.0;
						for(int i = 0; i < clusterSize; i++) {
							s += dm.get(p, cluster.getInt(i));
						}
						partialSumList[p][c] = s;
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
