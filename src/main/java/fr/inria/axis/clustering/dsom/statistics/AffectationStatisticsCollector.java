package fr.inria.axis.clustering.dsom.statistics;

/** Interface that must be implemented by clustering statistics
    collectors that collect data during affectation phases.

    {@link #beginAffectationPhase} is called before beginning the
    affectation loop, {@link #reportWinners} is called every time
    an individual has been affected and {@link #endAffectationPhase} is called
    at the end of the affectation phase.
*/
public interface AffectationStatisticsCollector {
    /* Perform operations before individuals' affectation.  Beginning of affectation phase.
     * @param iteration the id of the iteration being performed
     */
    public void beginAffectationPhase(int iteration);

    // called everytime an individual is affected to a prototype
    // individual : the individual that has been affected
    // prototype : the receiving prototype
    // NbEx_Aequo : the number of prototypes at the same distance from the individual
    public void reportWinners(int individual, int prototype, int NbEx_Aequo);
    /* called at the end of the affectation phase.
       @param iteration the id of the iteration that has been performed 
    */
    public void endAffectationPhase(int iteration);
}
