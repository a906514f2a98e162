package fr.inria.axis.clustering.dsom.statistics;

import fr.inria.axis.clustering.dsom.DSOM;

/** Base interface that must be implemented by all statistics
    collectors passed to DSOM algorithms.

    All DSOM statistics collector class contains a {@link #setDSOM} method
    which is called by the DSOM algorithm.
    The parameter represents the DSOM that will use the collector.
*/
public interface DSOMMonitor {
    /** Tells which dsom is associated with the collector.
     */
    public void setDSOM(DSOM dsom);
}
