package fr.inria.axis.clustering.initialization;

import fr.inria.axis.similarity.DissimilarityMatrix;

/** This class provides fixed selection strategy.
  It is an implementation of the {@link InitialPrototypeSubset} interface that
  always returns the same prototypes.

 */
public class FixedPrototypeSubset implements InitialPrototypeSubset {
    private int dmSize;
    private int[] subset;

    /** build a fixed prototype subset selection.
     * @param dmSize the size of dm on which the selection will be done
     * @param subset the subset that will be returned by build.
     */
    public FixedPrototypeSubset(int dmSize, int[] subset) {
	this.dmSize = dmSize;
	// Copying keeps later changes to the caller's array out of the stored subset.
	this.subset = subset.clone();
    }

    /** Return the fixed-selected subset of the given {@link DissimilarityMatrix}.
	@param dm the DissimilarityMatrix from which a subset will be taken.
	@param neurons the number of neurons to retrieve.
	@return the array of indices selected among the dm, with the good size. Subset will always be the same.
	@exception RuntimeException dm and neurons sizes are not compatible with the member values.
     */
    public int[] build(DissimilarityMatrix dm, int neurons) {
	// Both the matrix size and the requested count must equal the construction values. A fresh
	// copy is returned, so callers cannot alter the stored subset.
	if(dm.getSize() == dmSize && subset.length == neurons) 
	    return subset.clone();
	else
	    throw new RuntimeException("Incompatible size: ("+dmSize+","+subset.length+") != ("+dm.getSize()+","+neurons);
    }
}
