package fr.inria.axis.clustering.som.bmu;

import fr.inria.axis.clustering.dsom.statistics.AffectationStatisticsCollector;
import fr.inria.axis.clustering.som.PrototypeSelfOrganizingMap;

import it.unimi.dsi.fastutil.ints.IntArrayList;

import java.util.Random;

/**
 * Shared state for winner selection: the map, one winner buffer reused by every call, an optional
 * statistics collector and the random source used to break ties. Because of the shared buffer, an
 * instance serves one caller at a time.
 */
public abstract class AbstractWinnerSelectionStrategy implements WinnerSelectionStrategy {

  public AbstractWinnerSelectionStrategy(Random rng) {
    super();
    this.rng = rng;
  }

  /**
   * The list of best-matching units, when two or more DSOM prototypes
   * have the the same lowest dissimilarity to individual x.
   */
  protected IntArrayList winnerList;
  /**
   * A reference to the the winnerSelectionStrategy's DSOM.
   */
  protected PrototypeSelfOrganizingMap som;
  /**
   * The object to collect affectation statistics.
   */
  protected AffectationStatisticsCollector collector;

  /**
   * In case winners have to be choosed randomly.
   */
  protected Random rng;

  /**
   * Must be called before any selection. It sizes winnerList to the map's node count, and calling
   * it again replaces the buffer.
   */
  public void setSOM(PrototypeSelfOrganizingMap som) {
    this.som = som;
    winnerList = new IntArrayList(som.getMap().getNbNode());
  }
  
  public PrototypeSelfOrganizingMap getDSOM() {
    return som;
  }

  public void setAffectationStatisticsCollector(AffectationStatisticsCollector collector) {
    this.collector = collector;
  }

}
