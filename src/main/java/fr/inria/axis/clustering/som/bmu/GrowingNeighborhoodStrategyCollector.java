package fr.inria.axis.clustering.som.bmu;

import fr.inria.axis.clustering.som.PrototypeSelfOrganizingMap;

import it.unimi.dsi.fastutil.ints.IntArrayList;

import java.util.Random;

/**
 * Same selection as the parent, but selectWinner also adds up neighborhood sizes in nbCalcul.
 * selectSecondWinners is inherited unchanged.
 */
public class GrowingNeighborhoodStrategyCollector extends GrowingNeighborhoodStrategy {

  protected int[][] neighborhoodSizeList;
  /**
   * Public and never reset here, so it accumulates over every selectWinner call on this instance.
   */
  public long nbCalcul = 0L;
  
  public GrowingNeighborhoodStrategyCollector(Random rng) {
    super(rng);
  }

  public void setSOM(PrototypeSelfOrganizingMap som) {
    super.setSOM(som);
    // Keeps the map's neighborhood size list for each node, read at index r when counting work.
    neighborhoodSizeList = new int[som.getMap().getNbNode()][];
    for(int node=0; node<som.getMap().getNbNode(); node++) {
      neighborhoodSizeList[node] = som.getMap().getNeighborhoodSizeList(node); 
    }
  }
  
  /**
   * Same selection as the parent class, additionally counting in
   * nbCalcul the number of neighbors taken into account.
   */
  public int selectWinner(int individual) {
    winnerList.clear();
    winnerListNbNeighbors.clear();
    int nbProto = som.getMap().getNbNode();
    double dMin = Double.MAX_VALUE;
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
    if(winnerList.size() == 1) {
      if(collector != null) collector.reportWinners(individual, winnerList.getInt(0), 1);
      return winnerList.getInt(0);
    }
    else {
      int r = 1; // We have already studied neighborhood of size 0.
      while(true) { // Neighborhood loop
        IntArrayList tmp = oldWinnerList;
        oldWinnerList = winnerList;
        winnerList = tmp;
        // Unlike the parent, the neighbor-count lists are swapped together with the winner lists.
        tmp = oldWinnerListNbNeighbors;
        oldWinnerListNbNeighbors = winnerListNbNeighbors;
        winnerListNbNeighbors = tmp;

		    /* Invariants:
         - winnerList and oldWinnerList lists only contain individuals s
          which had the lowest dissimilarity to x over neuronList[0..u].
         - winnerListNbNeighbors[s] = sum of the d(u,z) for all neurons in the 
          neighborhood of u.
        */

        double baseValue = dMin;
        dMin = Double.MAX_VALUE;
        for(int candidate=0; candidate<oldWinnerList.size(); candidate++) {
          int prototype = oldWinnerList.getInt(candidate);
          double partial = som.getPartialDissimilaritySum(individual, prototype, r);
          if(partial < 0.0) {
            // Uninteresting node.
            // Don't waste time to compute real distances;
            // select a winner randomly.
            int winner = oldWinnerList.getInt(rng.nextInt(oldWinnerList.size()));
            if(collector != null) collector.reportWinners(individual, winner, oldWinnerList.size());
            return winner;
          }
          else {
            double d = (baseValue * neighborhoodCumSizes[prototype][r-1] + partial) / neighborhoodCumSizes[prototype][r];
            // Added before the negative-mean check. A candidate that ends selection there is still
            // counted; one ending it on a negative partial sum is not.
            nbCalcul += neighborhoodSizeList[prototype][r];
            // A negative running mean also ends refinement, with a random pick from the current
            // tie.
            if(d < 0.0) {
              // Negative mean dissimilarity: select a winner randomly.
              int winner = oldWinnerList.getInt(rng.nextInt(oldWinnerList.size()));
              if(collector != null) collector.reportWinners(individual, winner, oldWinnerList.size());
              return winner;
            }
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


}
