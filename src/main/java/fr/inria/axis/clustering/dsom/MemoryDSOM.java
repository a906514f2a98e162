/*
 * Adds to DSOM a ratio that picks incremental or full partial-sum recomputation, plus a statistics
 * collector.
 */
package fr.inria.axis.clustering.dsom;

import fr.inria.axis.clustering.dsom.statistics.MemorizationStatisticsCollector;

public interface MemoryDSOM extends DSOM {

	public void setRatio(double ratio);

	public void setMemorizationStatisticsCollector(MemorizationStatisticsCollector memCollector);

}
