/*
 * Implements the self-organizing-map interface over a given map and an individual-by-node
 * dissimilarity table, so selection strategies can run without training. The constructor
 * precomputes a neighborhood weight for every node pair from a GaussianKernel. The weighted and
 * normalized dissimilarities combine those weights with the table. The members it does not support
 * throw UnsupportedOperationException.
 */
package fr.inria.axis.clustering.som.bmu;

import fr.inria.axis.clustering.Partition;
import fr.inria.axis.clustering.som.GaussianKernel;
import fr.inria.axis.clustering.som.Kernel;
import fr.inria.axis.clustering.som.Map;
import fr.inria.axis.clustering.som.PrototypeSelfOrganizingMap;
import fr.inria.axis.similarity.DissimilarityMatrix;

public class FakePSOM implements PrototypeSelfOrganizingMap {

  private Map map;
  private double[][] dist;
  private Kernel kernel;
  private double[][] weights;
  public FakePSOM(Map map, double[][] dist) {
    this.map = map;
    this.dist = dist;
    
    kernel = new GaussianKernel();
    int nbnode = map.getNbNode();
    // weights[u][v] is the kernel value of the map distance between u and v; the nbnode by nbnode
    // table is filled once here.
    weights = new double[nbnode][nbnode];
    for(int u=0; u<nbnode; u++) {
      for(int v=0; v<nbnode; v++) {
        weights[u][v] = kernel.getNeighborhoodValue(map.getDistance(u, v));
      }
    }
  }
  /**
   * Weighted mean of the individual's dissimilarities to all nodes, with weights taken from node's
   * neighborhood. For example, weights 1 and 0.5 on dissimilarities 2 and 4 give (2+2)/1.5 = 2.67.
   * The kernel is recomputed here rather than read from weights, and a non-null dist table is
   * needed.
   */
  public double getNormalizedWeightedDissimilarity(int individual, int node) {
    double result = 0.0;
    double totalWeight = 0.0;
    int nbNode = map.getNbNode();
    for(int i=0; i<nbNode; i++) {
      double weight = kernel.getNeighborhoodValue(map.getDistance(node, i));
      result += dist[individual][i] * weight;
      totalWeight += weight;
    }
    return result / totalWeight;
  }

  public double getPartialDissimilaritySum(int individual, int node, int radius) {
    throw new UnsupportedOperationException("getPartialDissimilaritySum");
  }

  /**
   * Same sum as above but without dividing by the total weight, reading the precomputed weights
   * row of node.
   */
  public double getWeightedDissimilarity(int individual, int node) {
    double result = 0.0;
    int nbNode = map.getNbNode();
    for(int i=0; i<nbNode; i++) {
      result += dist[individual][i] * weights[node][i];
    }
    return result;
  }

  public double getNeighborhoodValue(int a, int b) {
    return weights[a][b];
  }
  public Map getMap() {
    return map;
  }
  public Partition getPartition() {
    throw new UnsupportedOperationException("getPartition");
  }
  public double getDissimilarity(int individual, int prototype) {
    return dist[individual][prototype];
  }
  public DissimilarityMatrix getPrototypeDissimilarities() {
    throw new UnsupportedOperationException("getPrototypeDissimilarities");
  }
  public WinnerSelectionStrategy getWinnerSelectionStrategy() {
    throw new UnsupportedOperationException("getWinnerSelectionStrategy");
  }

}
