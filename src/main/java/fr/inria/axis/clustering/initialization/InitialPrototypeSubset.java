package fr.inria.axis.clustering.initialization;

import fr.inria.axis.similarity.DissimilarityMatrix;

/** A interface for a prototype subset initialization. Implementation
 *  can provide implicit selection (such as those based on cliques) or
 *  random selection
 */
public interface InitialPrototypeSubset {
    /** Return a an array of indices in the dissimilarity matrix, denoting the selected items.
	@param dm the DissimilarityMatrix from which a subset will be taken.
	@param neurons the number of neurons to retrieve.
	@return the array of indices selected among the dm, with the good size. Neurons will stay, but
	indices may change according to the algorithm.
    */
    int[] build(DissimilarityMatrix dm, int neurons);
}
