package fr.inria.axis.clustering;

import fr.inria.axis.similarity.DissimilarityMatrix;

/**
 * A <code>PrototypeClusteringAlgorithm</code> is a clustering algorithm that
 * associates individuals with prototypes, that is individuals that 'represent'
 * the individuals out of a cluster. This is what is assumed in this interface.
 * 
 */

public interface PrototypeClusteringAlgorithm extends ClusteringAlgorithm {

  /**
   * Return the dissimilarity computed between the individuals and the
   * prototypes. This is often useful in order to find a better fit or to
   * compute quality indices.
   * 
   * @param i The index of the individual.
   * @param k The index of the cluster (therefore associated with a prototype).
   * @return The dissimilarity between the individual <i>i</i> and the
   * prototype associated with cluster <i>k</i>.
   */
  public double getDissimilarity(int i, int k);

  /**
   * The prototype matrix is an important data structure for some indices that
   * need it in order to be computed more rapidly.
   * 
   * @return This dissimilarity matrix associates an individual with each
   *         prototype, so it is of dimension nb(clusters) X nb(individuals).
   */
  public DissimilarityMatrix getPrototypeDissimilarities();
}
