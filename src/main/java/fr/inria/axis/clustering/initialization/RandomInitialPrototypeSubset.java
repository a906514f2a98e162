package fr.inria.axis.clustering.initialization;

import fr.inria.axis.similarity.DissimilarityMatrix;

import java.util.Random;

/** This class provides random selection strategy.
  It is an implementation of the {@link InitialPrototypeSubset} interface that
  randomly selects an array of indices. Unlike {@link UniqueRandomInitialPrototypeSubset},
  a given index may be selected several times.

 */
public class RandomInitialPrototypeSubset implements InitialPrototypeSubset {
    private Random rng;
    
    /**
     * Stores the caller's Random, so each build advances the sequence seen by every other user of
     * it.
     */
    public RandomInitialPrototypeSubset(Random rng) { this.rng = rng; }

    public int[] build(DissimilarityMatrix dm, int neurons) {
	int[] result = new int[neurons];
	for(int i = 0; i < neurons; i++)
	    result[i] = rng.nextInt(dm.getSize());
	return result;
    }
}
