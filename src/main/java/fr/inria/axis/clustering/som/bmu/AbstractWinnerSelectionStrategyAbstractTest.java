package fr.inria.axis.clustering.som.bmu;

import fr.inria.axis.clustering.dsom.statistics.AffectationStatisticsCollector;
import fr.inria.axis.clustering.dsom.statistics.PrintAffectationStatisticsCollector;
import fr.inria.axis.clustering.som.HexagonalMapGraphDistance;
import fr.inria.axis.clustering.som.Map;
import fr.inria.axis.clustering.som.PrototypeSelfOrganizingMap;

import java.util.Random;

import junit.framework.TestCase;

/**
 * Base for each strategy test. Subclasses only supply the strategy instance, and the tests check
 * that the setters and getter keep the given references.
 */
public abstract class AbstractWinnerSelectionStrategyAbstractTest extends TestCase {
  AbstractWinnerSelectionStrategy winnerSelection;
  int disMatSize;
  int mapH;
  int mapW;
  protected PrototypeSelfOrganizingMap dsom;
  protected Random rng;

  public AbstractWinnerSelectionStrategyAbstractTest(String name) {
    super(name);
  }

  /* (non-Javadoc)
   * @see junit.framework.TestCase#setUp()
   */
  protected void setUp() throws Exception {
    super.setUp();
    disMatSize = 100;
    // 5x5 = 25 neurons
    mapH = 5;
    mapW = 5;
    rng = new Random();
    winnerSelection = getWinnerSelectionStrategyInstance();
    Map map = new HexagonalMapGraphDistance(mapW, mapH);
    // The fake map has no dissimilarity matrix, so only map-based methods work on it. Tests that
    // call selection would need getTestDSom overridden to supply one.
    dsom = new FakePSOM(map, null);
  }

  abstract AbstractWinnerSelectionStrategy getWinnerSelectionStrategyInstance();

  /**
   * This method is meant to be overriden by daughter classes;
   * it returns the DSOM which is to be tested, with all necessary
   * internal attributes so that the winnerSelection functions
   * can run without error.
   */
  protected PrototypeSelfOrganizingMap getTestDSom() {
    // return  a DSOM object
    return dsom;
  }

  public void testSetDSOM() {
    // JUnit runs each test on a fresh instance after setUp, so som and collector start out null
    // here.
    assertEquals(null, winnerSelection.som);
    PrototypeSelfOrganizingMap dsom = getTestDSom();
    winnerSelection.setSOM(dsom);
    assertEquals(dsom, winnerSelection.som);
  }

  public void testGetDSOM() {
    assertEquals(null, winnerSelection.som);
    PrototypeSelfOrganizingMap dsom = getTestDSom();
    winnerSelection.som = dsom;
    assertEquals(dsom, winnerSelection.getDSOM());
  }

  public void testSetStatisticsCollector() {
    assertEquals(null, winnerSelection.collector);
    AffectationStatisticsCollector sco = new PrintAffectationStatisticsCollector(System.err);
    winnerSelection.setAffectationStatisticsCollector(sco);
    assertEquals(sco, winnerSelection.collector);
  }

}
