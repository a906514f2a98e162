/*
 * Picks best-matching units by the map's normalized weighted dissimilarity, breaking ties
 * uniformly at random with the shared generator. setSOM must be called first, because both methods
 * read som and selectWinner reuses winnerList.
 */
package fr.inria.axis.clustering.som.bmu;

import it.unimi.dsi.fastutil.ints.IntArrayList;

import java.util.Random;

public class NormalizedWeightedDissimilarityStrategy extends AbstractWinnerSelectionStrategy {

  public NormalizedWeightedDissimilarityStrategy(Random rng) {
    super(rng);
  }

  public int selectWinner(int individual) {
    int nbProto = som.getMap().getNbNode();
    winnerList.clear();
    double dMin = Double.MAX_VALUE;
    for(int candidate=0; candidate<nbProto; candidate++) {
      double d = som.getNormalizedWeightedDissimilarity(individual, candidate);
      if(d<dMin) {
        dMin = d;
        winnerList.clear();
        winnerList.add(candidate);
      }
      else if(d==dMin) {
        winnerList.add(candidate);
      }
    }
    int winner;
    if(winnerList.size() == 1) {
      winner = winnerList.getInt(0);
    }
    else {
      // For example, if nodes 3 and 7 share the minimum, winnerList is [3,7] and nextInt(2) picks
      // one of them.
      winner = winnerList.getInt(rng.nextInt(winnerList.size()));
    }
    // The tie count, not 1, is reported, so the collector sees how many nodes shared the minimum.
    if(collector!=null) collector.reportWinners(individual, winner, winnerList.size());
    return winner;
  }


  /**
   * Returns the other nodes tied with winner if any exist, and otherwise every node sharing the
   * next lowest value. Once a tie appears, later non-tied nodes are no longer compared, so
   * secondWinnerList may be incomplete, but it is then discarded.
   */
  public IntArrayList selectSecondWinners(int individual, int winner) {
    int nbProto = som.getMap().getNbNode();
    IntArrayList secondWinnerList = new IntArrayList();
    IntArrayList exAequo = new IntArrayList();
    double dMinWinnerList = som.getNormalizedWeightedDissimilarity(individual, winner);
    double dMinSecondWinnerList = Double.MAX_VALUE;
    for(int candidate=0; candidate < nbProto; candidate++) {
      if(candidate == winner)
        continue;
      double d = som.getNormalizedWeightedDissimilarity(individual, candidate);
      if(d == dMinWinnerList) {
        exAequo.add(candidate);
      }
      else if(exAequo.size() == 0) {
        if(d < dMinSecondWinnerList) {
          dMinSecondWinnerList = d;
          secondWinnerList.clear();
          secondWinnerList.add(candidate);
        }
        else if(d == dMinSecondWinnerList) {
          secondWinnerList.add(candidate);
        }
      }
    }
    if(exAequo.size() > 0)
      return exAequo;
    else
      return secondWinnerList;
  }

}
