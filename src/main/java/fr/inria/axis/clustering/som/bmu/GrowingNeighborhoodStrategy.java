package fr.inria.axis.clustering.som.bmu;

import fr.inria.axis.clustering.som.Map;
import fr.inria.axis.clustering.som.PrototypeSelfOrganizingMap;

import it.unimi.dsi.fastutil.ints.IntArrayList;

import java.util.Random;

/**
 * Ranks nodes by raw dissimilarity first. Only among tied nodes does it compare mean dissimilarity
 * over neighborhoods of growing radius r.
 */
public class GrowingNeighborhoodStrategy extends AbstractWinnerSelectionStrategy {
  
  protected IntArrayList winnerListNbNeighbors;
  protected IntArrayList oldWinnerList;
  protected IntArrayList oldWinnerListNbNeighbors;
  protected int[][] neighborhoodCumSizes;
  
  public GrowingNeighborhoodStrategy(Random rng) {
    super(rng);
  }

  /**
   * neighborhoodCumSizes[p][r] is the cumulated neighborhood size the map gives for node p up to
   * radius r. It is the divisor of the running mean.
   */
  public void setSOM(PrototypeSelfOrganizingMap som) {
    super.setSOM(som);
    Map map = som.getMap();
    int m = map.getNbNode();
    oldWinnerList = new IntArrayList(m);
    winnerListNbNeighbors = new IntArrayList(m);
    oldWinnerListNbNeighbors = new IntArrayList(m);
    neighborhoodCumSizes = new int[m][];
    for(int i=0; i<m; i++) {
      neighborhoodCumSizes[i] = map.getNeighborhoodCumulatedSizeList(i);
    }
    
  }
 
  /**
   * Selects the best-matching unit; ties are broken by comparing
   * the mean dissimilarity over growing neighborhoods of the tied units.
   */
  public int selectWinner(int individual) {
    winnerList.clear();
    winnerListNbNeighbors.clear();
    int nbProto = som.getMap().getNbNode();
    // Ties are found with exact ==, so values that differ in the last bit count as distinct.
    double dMin = Double.MAX_VALUE;
    /* Find the first best-matching unit for the current individual, and
     store it as distance 0 for this individual. */
    for(int candidate=0; candidate<nbProto; candidate++) {
      double d = som.getDissimilarity(individual, candidate);
      if(d<dMin) {
        dMin = d;
        winnerList.clear();
        winnerList.add(candidate);
      }
      else if(d==dMin) {
        winnerList.add(candidate);
      }
    }
    // A unique minimum is returned at once and reported with a tie count of 1.
    if(winnerList.size() == 1) {
      if(collector != null) collector.reportWinners(individual, winnerList.getInt(0), 1);
      return winnerList.getInt(0);
    }
    else {
      int r = 1; // We have already studied neighborhood of size 0.
      while(true) { // Neighborhood loop
        // The lists are swapped, not reallocated. oldWinnerList holds the nodes tied at radius
        // r-1, and winnerList is refilled for radius r.
        IntArrayList tmp = oldWinnerList;
        oldWinnerList = winnerList;
        winnerList = tmp;

		    /* Invariants:
         - winnerList and oldWinnerList lists only contain individuals s
          which had the lowest dissimilarity to x over neuronList[0..u].
         - winnerListNbNeighbors[s] = sum of the d(u,z) for all neurons in the 
          neighborhood of u.
        */

        double baseValue = dMin;
        // dMin restarts at MAX_VALUE, so the first finite d clears the reused winnerList.
        // baseValue is the mean all tied nodes shared at radius r-1.
        dMin = Double.MAX_VALUE;
        for(int candidate=0; candidate<oldWinnerList.size(); candidate++) {
          int prototype = oldWinnerList.getInt(candidate);
          double partial = som.getPartialDissimilaritySum(individual, prototype, r);
          // A negative partial sum stops refinement. A uniformly random member of the current tie
          // is returned, reported with the tie size.
          if(partial < 0.0) {
            // Uninteresting node.
            // Don't waste time to compute real distances;
            // select a winner randomly.
            int winner = oldWinnerList.getInt(rng.nextInt(oldWinnerList.size()));
            if(collector != null) collector.reportWinners(individual, winner, oldWinnerList.size());
            return winner;
          }
          else {
            // Running mean update. With cumulated sizes 1 and 7, a previous mean of 2.0 and a
            // partial sum of 12: (2*1 + 12) / 7 = 2.0.
            double d = (baseValue * neighborhoodCumSizes[prototype][r-1] + partial) / neighborhoodCumSizes[prototype][r];
            if(d < dMin) {
              dMin = d;
              winnerList.clear();
              winnerList.add(oldWinnerList.getInt(candidate));
            }
            else if(d == dMin) {
              winnerList.add(oldWinnerList.getInt(candidate));
            }
          }
        }
        // The loop ends only when one node remains or a negative partial sum appears. r grows by
        // one each round.
        if(winnerList.size() == 1) {
          if(collector != null) collector.reportWinners(individual, winnerList.getInt(0), 1);
          return winnerList.getInt(0);
        }
        else { // go to next neighborhood
          r++;
        }
      } // neighborhood loop     

    }
    
  }

  /**
   * Assertion helper, run only with assertions enabled. secondWinners must be non-empty and must
   * not contain winner. Its members must share one dissimilarity not below winner's, and no node
   * other than winner may be below that value.
   */
  private boolean isValid(int individual, int winner, IntArrayList secondWinners) {
    double d = som.getDissimilarity(individual, winner);
    double dSecond = som.getDissimilarity(individual, secondWinners.getInt(0));
    // there is one or several winners,
    // they have the same dissimilarity to x.
    for(int i=0; i<secondWinners.size(); i++) {
      if(secondWinners.getInt(i) == winner) {
        return false;
      }
      if(som.getDissimilarity(individual, secondWinners.getInt(i)) < d) { 
        return false;
      }
      if(som.getDissimilarity(individual, secondWinners.getInt(i)) != dSecond) { 
        return false;
      }
    }
    int m = som.getMap().getNbNode();
    for(int i=0; i<m; i++) {
      if(som.getDissimilarity(individual, i)
          < d) {
        return false;
      }
      if(i != winner && som.getDissimilarity(individual, i)
          < dSecond) {
        return false;
      }
    }
    return true;
  }
  
  /**
   * This method must select the second-best-matching units for
   * an individual. 
   * @return
   * <ol>
   * <li>If there is only one winner for the next turn, return it.</li>
   * <li>Else if there are at least two best second winners,
   * let's keep them all (we'll choose randomly)</li>
   * <li>Else (we have one winner, with several twins at the second place),
   * start a new neighborhood loop to choose the second winner amongst these
   * twins.</li>
   * </ol> 
   * @TODO There is a lot of code copied and pasted here. Would predicates
   * help to remove some if/else?
   */
  public IntArrayList selectSecondWinners(int individual, int winner) {
    // Nodes tied with winner on raw dissimilarity take precedence over worse nodes. Once a tie is
    // seen, worse candidates are no longer collected.
    int nbProto = som.getMap().getNbNode();
    IntArrayList secondWinnerList = new IntArrayList(nbProto);
    IntArrayList exAequo = new IntArrayList(nbProto);
    IntArrayList exAequoNbNeighbors = new IntArrayList(nbProto);
    double dMinWinnerList = som.getDissimilarity(individual, winner);
    double dMinSecondWinnerList = Double.MAX_VALUE;
    for(int candidate=0; candidate < nbProto; candidate++) {
      if(candidate == winner)
        continue;
      double d = som.getDissimilarity(individual, candidate);
      if(d == dMinWinnerList) {
        exAequoNbNeighbors.add(1);
        exAequo.add(candidate);
      }
      else if(exAequo.size() == 0) {
        if(d < dMinWinnerList)
          System.err.println("Douh: winner "+winner+" was not correctly chosen for individual "+individual);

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
    
    if(exAequo.size() == 0) {
      assert isValid(individual, winner, secondWinnerList);
      return secondWinnerList;
    }
    else if(exAequo.size() == 1) {
      assert isValid(individual, winner, exAequo);
      return exAequo;
    }
    else {
      // We have at least two winners tied at 0.
      // Apparently, winner is also a winer and we are
      // counting it as well here.
      // Start new neighborhood loop to count cost of being winner
      // of the winners.
      // TODO For optimisation purposes, we must modify the algorithm here.
      // We must guess that finally, our new winner will be winner.
      // Thus, we want to ignore neighbors that have a worse result.
      IntArrayList oldExAequo = new IntArrayList();
      // Each round appends winner as the last element, so its own running mean sets the bar
      // dMinWinnerList for the tied nodes.
      int r = 1; // We have already studied neighborhood of size 0.
      neighborhoodLoop:
      while(true) {
        
        // exAequo is empty. Set exAequo to winner.
        exAequoNbNeighbors.add(1);
        // winner must be last: the candidate loop stops at size()-1 to skip it, and the final trim
        // removes the last element.
        exAequo.add(winner); // This "winner" is not the final
        // winner, but it would be wise to count the cost of being
        // elected to win all of exAequo singleton winners. 

        IntArrayList tmp = oldExAequo;
        oldExAequo = exAequo;
        exAequo = tmp;
        // exAequo reuses the previous round's list and must be emptied. oldExAequo holds this
        // round's tied nodes, followed by winner.
        exAequo.clear();

        double baseValue = dMinWinnerList;
        int prototype = oldExAequo.getInt(oldExAequo.size()-1);
        double partial = som.getPartialDissimilaritySum(individual, prototype, r);
        // A negative partial sum for winner ends refinement. The tied nodes gathered so far are
        // returned, with winner removed.
        if(partial < 0.0) {
          // Uninteresting node.
          // Don't waste time to compute real distances;
          break;
        }
        else {
          dMinWinnerList = (baseValue * neighborhoodCumSizes[prototype][r-1] + partial) / neighborhoodCumSizes[prototype][r];
        }
        dMinSecondWinnerList = Double.MAX_VALUE;
        boolean noSmallerDissimilarityThanTowinner = true;
        for(int candidate=0; candidate<oldExAequo.size()-1 /* We don't need to bother to analyse our winner again */ ; candidate++) {
          prototype = oldExAequo.getInt(candidate);
          partial = som.getPartialDissimilaritySum(individual, prototype, r);
          if(partial < 0.0) {
            // Uninteresting node.
            // Don't waste time to compute real distances;
            break neighborhoodLoop;
          }
          else {
            double d = (baseValue * neighborhoodCumSizes[prototype][r-1] + partial) / neighborhoodCumSizes[prototype][r];
            // Nodes matching winner's mean stay tied for the next radius. As in the first pass,
            // worse nodes are collected only while no tie exists.
            if(d == dMinWinnerList) {
              exAequo.add(oldExAequo.get(candidate));
            }
            else if(exAequo.size() == 0) {
              if(d < dMinWinnerList) { 
                noSmallerDissimilarityThanTowinner = false;
              }
              if(d < dMinSecondWinnerList) {
                dMinSecondWinnerList = d;
                secondWinnerList.clear();
                secondWinnerList.add(oldExAequo.get(candidate));
              }
              else if(d == dMinSecondWinnerList) {
                secondWinnerList.add(oldExAequo.get(candidate));
              }
            }
          }
        }
        // If one second prototypes is still able to beat the potential
        // winner, consider it here. This could happen for instance
        // because the potential winner is quite away to the
        // individual (according to partial computation,
        // some approximations might go bad).
        assert noSmallerDissimilarityThanTowinner;
        // If no tie is left, the best worse nodes at this radius are returned. If one tie is left,
        // that node is returned.
        if(exAequo.size() == 0) {
          // No more exAequo: but we might have second winners.
          assert isValid(individual, winner, secondWinnerList);
          return secondWinnerList;
        }
        else if(exAequo.size() == 1) {
          // We have only one exAequo loser: this is the second winner.
          assert isValid(individual, winner, exAequo);
          return exAequo;
        }
        else {
          r++; // go to next neighborhood
        }
      }
      // Remove winner from the last items of oldExAequo.
      assert oldExAequo.getInt(oldExAequo.size() -1) == winner;
      // size(n) truncates the list, dropping winner from its last position.
      oldExAequo.size(oldExAequo.size()-1);
      assert isValid(individual, winner, oldExAequo);
      return oldExAequo;
    }
  }


  
}
