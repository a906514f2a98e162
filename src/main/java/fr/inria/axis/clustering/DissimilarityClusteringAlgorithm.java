package fr.inria.axis.clustering;

import fr.inria.axis.similarity.DissimilarityMatrix;

/**
 * Clustering interface that gives access to the dissimilarity matrix.
 * 
 */
public interface DissimilarityClusteringAlgorithm extends ClusteringAlgorithm {

	/**
	 * Returns the dissimilarity matrix used by the algorithm.
	 * @return <code>DissimilarityMatrix</code>
	 */
	public DissimilarityMatrix getDissimilarityMatrix();
}
