/*
 * Hands out UniqueRandomInitialPrototypeSubset selectors that share the factory's random
 * generator.
 */
package fr.inria.axis.clustering.initialization;

public class UniqueRandomInitialPrototypeSubsetFactory extends InitialPrototypeSubsetFactory {
    public InitialPrototypeSubset newInitialPrototypeSubset() {
	return new UniqueRandomInitialPrototypeSubset(getRng());
    }
}
