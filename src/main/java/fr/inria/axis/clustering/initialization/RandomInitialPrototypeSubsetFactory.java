/*
 * Hands out RandomInitialPrototypeSubset selectors that share the factory's random generator.
 */
package fr.inria.axis.clustering.initialization;

public class RandomInitialPrototypeSubsetFactory extends InitialPrototypeSubsetFactory {
    public InitialPrototypeSubset newInitialPrototypeSubset() {
	return new RandomInitialPrototypeSubset(getRng());
    }
}
