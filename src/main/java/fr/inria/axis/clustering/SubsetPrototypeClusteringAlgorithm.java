package fr.inria.axis.clustering;

/**
 * A <code>SubsetPrototypeClusteringAlgorithm</code> is a clustering algorithm
 * that associates individuals with prototypes, but unlike generic
 * <code>PrototypeClusteringAlgorithm</code>, these prototypes are individuals
 * of the actual set that has been clustered: The prototype is chosen to be the
 * individual that minimizes the sum of the dissimilarities between it and the
 * individuals of the same cluster (so it is often named <i>medoid</i>,
 * <i>central prototype</i>, etc). This is what is assumed in this interface, in
 * which the (index of the) prototypes are thus returned.
 */

public interface SubsetPrototypeClusteringAlgorithm extends
PrototypeClusteringAlgorithm {
  /**
   * Return the prototypes index associated with its cluster. The value at
   * position <code>i</code> is the index of the prototype for the cluster
   * numbered <code>i</code>.
   * 
   * @return The prototype indexes.
   */
  public int[] getPrototypeIndex();
}
