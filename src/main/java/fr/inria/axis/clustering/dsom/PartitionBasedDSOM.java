/*
 * Adds a partition of data points over the map nodes: assignment clears it and puts each point i
 * into the cluster that the winner-selection strategy returns for i, and getKmeans sums, per node,
 * dm.sum between the node's prototype index and its cluster's members.
 */
package fr.inria.axis.clustering.dsom;

import fr.inria.axis.clustering.Partition;
import fr.inria.axis.clustering.initialization.InitialPrototypeSubset;
import fr.inria.axis.clustering.som.Map;
import fr.inria.axis.clustering.som.bmu.WinnerSelectionStrategy;
import fr.inria.axis.similarity.DissimilarityMatrix;

public abstract class PartitionBasedDSOM extends AbstractDSOM {
	
	protected Partition partition;

	public PartitionBasedDSOM(DissimilarityMatrix dm,
			Map map, 
			WinnerSelectionStrategy affectationStrategy,
			InitialPrototypeSubset initializationStrategy
			) {
		
		super(dm, map, affectationStrategy, initializationStrategy);

		partition = new Partition(map.getNbNode());
		
	}

	public double getKmeans() {
		double sum = 0;

		for (int node = 0; node < map.getNbNode(); node++) {
			sum += dm.sum(prototypeIndex[node],partition.getCluster(node));
		}

		return sum;
	}
	
	public Partition getPartition() {
		// Callers get a new Partition built from the internal one, not the field itself.
		return new Partition(partition);
	}
	
	@Override
	protected void assignment() {
		
		int size = dm.getSize();
				
		partition.clear();
		
		for(int i=0;i<size;i++){
			partition.add(affectationStrategy.selectWinner(i),i);
		}
		
	}	
	

}
