package fr.inria.axis.clustering.dsom.statistics;

import fr.inria.axis.clustering.dsom.DSOM;

/** A simple {@link MemorizationStatisticsCollector} which prints memorization statistics on the standard
    output of the running process.  Data are written each time the {@link #computePartialSums}
    method is called. The following data are printed on lines:  
    individual moves [number of individuals], modified clusters [total number of clusters], content.
 */

public class PrintMemorizationStatisticsCollector implements MemorizationStatisticsCollector  {
    //the dsom for which statistics are computed
    private DSOM dsom;
    // the number of individuals
    private int N;
    // the number of clusters
    private int M;

    // see DSOMMonitor and MemorizationStatisticsCollector for description of the following methods
    public void setDSOM(DSOM dsom) {
	this.dsom = dsom;
	// N and M are read once here; if setDSOM was never called, both print as 0.
	N = this.dsom.getDissimilarityMatrix().getSize();
	M = this.dsom.getMap().getNbNode();
    }

    public void computePartialSums(int individualMoves, int modifiedClusters, int clusterIndividual) {
	// The bracketed totals let each count be read against the number of individuals or clusters.
	System.out.println("Individual moves: "+individualMoves+" ["+N+"] modified clusters: "+modifiedClusters+" ["+M+"] content: "+clusterIndividual);
    }
}
