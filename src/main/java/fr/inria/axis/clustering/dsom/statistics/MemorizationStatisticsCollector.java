package fr.inria.axis.clustering.dsom.statistics;

/** Interface that must be implemented by clustering statistics collectors that collect data during memorization
    phases.
*/
public interface MemorizationStatisticsCollector extends DSOMMonitor {
    /** Reports partial sums for dynamic computation.
	{@link DSOMs} does not rely on {@link Partition} objects
	in order to decrease dependencies, data copy, etc.
	Instead, if you want to compute methods based on a hypothesis
	of existence of such an object, you have to compute them
	dynamically.
	@param individualMoves nb individuals that moved since last call
	@param modifiedClusters nb clusters that achieved various operations since last call
	@param clusterIndividual the complete sum of assigned individuals for all clusters
    */
    public void computePartialSums(int individualMoves, int modifiedClusters, int clusterIndividual);
}
