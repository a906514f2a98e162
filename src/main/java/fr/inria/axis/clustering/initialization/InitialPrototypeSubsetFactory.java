package fr.inria.axis.clustering.initialization;

import fr.inria.axis.tools.DynamicClassLoadingSupport;

import java.util.Random;

/** An abstract factory for initialization prototype
 * subsets. Implementations can be deterministic or non deterministic.
 * Non deterministic implementations use the random sequence given
 * to the factory.
 * <p> The factory can also specify which initialization technique will be used if the {@link newInstance} method is used.
 */
public abstract class InitialPrototypeSubsetFactory {
    /** the random sequence used for initialization.
     */
    private Random rng;
    
    /** Factory method.
     * @return a new prototype subset selector.
     */
    public abstract InitialPrototypeSubset newInitialPrototypeSubset();

    /** initialize the factory with the rng used by the clustering algorithm. This random
     * generator will be used for all initialization 
     */
    public void setRng(Random rng) { this.rng = rng; }

    /** 
     * @return the rng used for randomization. If this value is not set,
     * creates a new rng.
     */
    public Random getRng() {
	// Created lazily and unseeded, so runs repeat only if setRng is called first. Later calls
	// return the same instance.
	if(rng == null)
	    rng = new Random();
	return rng;
    }
 
    /** 
     * A factory method used by clustering algorithms.
     * @return the unique random subset selector. This is the default subset.
     */
    static public InitialPrototypeSubsetFactory newInstance() {
	// The default strategy selects unique indices.
	return new UniqueRandomInitialPrototypeSubsetFactory();
    }

    /** 
     * A factory method used by clustering algorithms.
     * @param className the name of the factory, which must extend InitialPrototypeSubsetFactory and include an empty constructor.
     * @return a new instance of the named factory.
     */   
    static public InitialPrototypeSubsetFactory newInstance(String className) throws ClassNotFoundException, InstantiationException, IllegalAccessException {
	Class<? extends InitialPrototypeSubsetFactory> factoryClass = DynamicClassLoadingSupport.forName(className, InitialPrototypeSubsetFactory.class, "fr.inria.axis.clustering.initialization");
	// Class.newInstance needs an accessible no-argument constructor. The new factory has no rng
	// until setRng or getRng is called.
	return factoryClass.newInstance();
    }
    

}
