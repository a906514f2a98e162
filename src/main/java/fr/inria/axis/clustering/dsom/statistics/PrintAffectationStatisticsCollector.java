package fr.inria.axis.clustering.dsom.statistics;

import java.io.PrintStream;

/** A simple {@link AffectationStatisticsCollector} which prints results of statistics gathering form the affectation phase of DSOM.

    The report collected and printed are about exAEquo data points (points which lies to the same
    distance of more than one cluster):
    - iteration: the id of the iteration being performed
    - nb_ex_aequo: the number of individual that have an exAequo partition
    - average_exaequo: the average number of exAequo prototypes per individuals
    - max_exaequo: the maximum number of exAequo prototypes for an individual.
*/

public class PrintAffectationStatisticsCollector implements AffectationStatisticsCollector {
    /**
     * Tie statistics for one affectation phase; beginAffectationPhase resets them.
     */
    private PrintStream output;
    private int nbWithExAequo, maxExAequo, nbIndividual;
    private long nbTotalExAequo;

    /** Create a statistics collector which will write on the given stream.
     * @param output the stream to use. */
    public PrintAffectationStatisticsCollector(PrintStream output) {
	this.output = output;
    }

    /**
     * Every report counts toward the average, including individuals with one winner; only counts
     * above 1 feed nbWithExAequo and the maximum.
     */
    public void reportWinners(int individual, int prototype, int exAeQuo) {
	nbIndividual ++;
	nbTotalExAequo += exAeQuo;
	if(exAeQuo > 1) {
	    nbWithExAequo ++;
	    if(exAeQuo > maxExAequo)
		maxExAequo = exAeQuo;
	}
    }

    public void beginAffectationPhase(int iteration) {
	nbIndividual = 0;
	nbTotalExAequo = 0;
	nbWithExAequo = 0;
	maxExAequo = 0;
    }

    public void endAffectationPhase(int iteration) {
	// Prints only when some individual had a tie, so nbIndividual is at least 1 here. For counts
	// 1,1,2,3 this prints nbWithExAequo 2, average 7/4 = 1.75 and max 3.
	if(nbWithExAequo > 0)
	    output.println(iteration+"\t"+nbWithExAequo+"\t"+((double) nbTotalExAequo)/((double) nbIndividual)+" "+maxExAequo);
    }
}
