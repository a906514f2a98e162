package fr.inria.axis.clustering.initialization;

import fr.inria.axis.similarity.DissimilarityMatrix;
import fr.inria.axis.tools.Arrays;

import java.util.Random;

/** This class provides unique random selection strategy.
  It is an implementation of the {@link InitialPrototypeSubset} interface that
  randomly selects an array of indices. Unlike {@link RandomInitialPrototypeSubset},
  given indices are unique.

 */
public class UniqueRandomInitialPrototypeSubset implements InitialPrototypeSubset {
    private Random rng;
    
    /**
     * Stores the caller's Random, so each build advances the sequence seen by every other user of
     * it.
     */
    public UniqueRandomInitialPrototypeSubset(Random rng) { this.rng = rng; }

    public int[] build(DissimilarityMatrix dm, int neurons) {
	return Arrays.randomIndexArray(neurons, rng, dm.getSize());
    }
}
