/*
 * Picks an individual's best-matching node in a self-organizing map and the nodes next closest;
 * the SOM and a statistics collector come through setters.
 */
package fr.inria.axis.clustering.som.bmu;

import fr.inria.axis.clustering.dsom.statistics.AffectationStatisticsCollector;
import fr.inria.axis.clustering.som.PrototypeSelfOrganizingMap;

import it.unimi.dsi.fastutil.ints.IntArrayList;

public interface WinnerSelectionStrategy {
    void setSOM(PrototypeSelfOrganizingMap som);
    void setAffectationStatisticsCollector(AffectationStatisticsCollector collector);
    int selectWinner(int individual);

    IntArrayList selectSecondWinners(int individual, int winner);
}
