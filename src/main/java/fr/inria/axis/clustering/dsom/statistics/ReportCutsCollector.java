/*
 * Tallies, per representation phase, how many clusters and individuals the cut loops skipped, or
 * the partial sums saved by criterion cuts, and prints one tab-separated line per phase with the
 * matching maximum. setDSOM must run first so the constants and the DSOM used by
 * beginRepresentationPhase exist.
 */
package fr.inria.axis.clustering.dsom.statistics;

import fr.inria.axis.clustering.Partition;
import fr.inria.axis.clustering.dsom.DSOM;

/** A statistics collector for {@link RepresentationStatisticsCollector}.

    It reports standard data about cut clusters and criterion cuts.
    Each call of the {@link #endRepresentationPhase} method report:
    - nbInteration: number of performed iteration.
nb(CutClusters)/nb(Cluster) nb(CutIndividuals) / nb(Individuals)
*/
public class ReportCutsCollector implements RepresentationStatisticsCollector {
    /**
     * Fields ending in Node count one node's cut loop; the others total a whole phase.
     */
    private int nbCutsNode, nbCuts;
    private int nbIndividualCutNode, nbIndividualCut, nbCriterionPSNode, nbCriterionPS;
    private DSOM dsom;
    private Partition partition;

    /**
     * Once any criterion cut is reported this stays true, so every later phase prints the
     * criterion line instead.
     */
    private boolean criterionCuts = false;

    // some constants
    private int M2, NM, NM2;

    public void beginRepresentation(int index) {
	nbCutsNode = 0;
	nbIndividualCutNode = 0;
	nbCriterionPSNode = 0;
    }

    public void beginRepresentationPhase(int iteration) {
	nbCuts = 0;
	nbIndividualCut = 0;
	nbCriterionPS = 0;
	// Refetched every phase because cutCluster reads cluster sizes from it.
	partition = dsom.getPartition();
    }

    public void cutCluster(int node, int cluster) {
	nbCutsNode ++;
	nbIndividualCutNode += partition.getCluster(cluster).size();
    }

    public void endRepresentation(int index) {
	// Folds the node's counts into the phase totals.
	nbCuts += nbCutsNode;
	nbIndividualCut += nbIndividualCutNode;
	nbCriterionPS += nbCriterionPSNode;
    }

    public void endRepresentationPhase(int iteration) {
	if(criterionCuts)
	    System.out.println(iteration+"\t"+nbCriterionPS+"\t"+NM2);
	else
	    System.out.println(iteration+"\t"+nbCuts+"\t"+M2+"\t"+nbIndividualCut+"\t"+NM);
    }

    public void setDSOM(DSOM dsom) {
	this.dsom = dsom;

	int M = dsom.getMap().getNbNode();
	int N = dsom.getDissimilarityMatrix().getSize();

	// With M = 10 nodes and N = 100 individuals: M2 = 100, NM = 1000, NM2 = 10000.
	M2 = M*M;
	NM = M*N;
	NM2 = N*M2;
    }

    public void cutCriterion(int proto, int psPrototype, int ps) {
	criterionCuts = true;
	nbCriterionPSNode += ps;
    }
}
