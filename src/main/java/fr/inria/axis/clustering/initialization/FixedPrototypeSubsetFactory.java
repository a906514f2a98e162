/*
 * Builds FixedPrototypeSubset selectors over an index array that is checked and copied once at
 * construction.
 */
package fr.inria.axis.clustering.initialization;

/** the factory that build a fixed prototype initialization strategy.
 */

public class FixedPrototypeSubsetFactory extends InitialPrototypeSubsetFactory {
    private int dmSize;
    private int[] subset;

    public FixedPrototypeSubsetFactory(int dmSize, int[] subset) {
	this.dmSize = dmSize;
	// Each index must lie in [0, dmSize); with dmSize 5, either -1 or 5 throws.
	for(int i = 0; i < subset.length; i ++) {
	    if(subset[i] < 0 || subset[i] >= dmSize)
		throw new RuntimeException("Can't use index "+subset[i]+" for a DissimilarityMatrix of size "+dmSize);
	}
	this.subset = subset.clone();
    }
 

    public InitialPrototypeSubset newInitialPrototypeSubset() {   
	return new FixedPrototypeSubset(dmSize, subset);
    }
}
