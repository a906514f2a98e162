package fr.inria.axis.clustering.dsom.statistics;

/** Base interface that must be implemented by clustering statistics collectors
    that collects data during the representation phase.

    {@link #beginRepresentationPhase} and {@link #endRepresentationPhase} methods
    are called immediatly before and after each representation phase
    of the DSOM algorithm.

    {@link #beginRepresentation} and {@link #endRepresentation} are
    called around the cut loops of each node, prior to and after cut events.
*/
public interface RepresentationStatisticsCollector extends DSOMMonitor {
    /** Called at the beginning of a representation phase.
	@param iteration the id of the iteration being performed.
    */
    public void beginRepresentationPhase(int iteration);

    /** Perform operations before the cut loop of a node.
	@param node the node being represented.
    */
    public void beginRepresentation(int node);

    /** Reports a cut cluster for the given node.
	@param node the node being represented.
	@param cluster the cut cluster.
    */
    public void cutCluster(int node, int cluster);

    /** Reports that the node has been processed by the cut loop.
	@param node the node being represented.
    */
    public void endRepresentation(int node);

    /** Called at the end of a representation phase.
	@param iteration the id of the iteration being performed.
    */
    public void endRepresentationPhase(int iteration);

    /** Reports a criterion cut.
	@param node the node being represented.
	@param prototype the candidate prototype.
	@param nbPS the number of partial sums saved by the cut.
    */
    public void cutCriterion(int node, int prototype, int nbPS);
}
