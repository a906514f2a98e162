package fr.inria.axis.clustering;

/**
 * Interface for partitive clustering algorithms (clustering algorithm without
 * hierarchy).
 * 
 */
public interface ClusteringAlgorithm {

	/**
	 * Returns the current partition.
	 * @return a <code>Partition</code>
	 */
	public Partition getPartition();
}
