package fr.inria.axis.clustering.dsom;

import fr.inria.axis.clustering.initialization.InitialPrototypeSubset;
import fr.inria.axis.clustering.som.Map;
import fr.inria.axis.clustering.som.bmu.WinnerSelectionStrategy;
import fr.inria.axis.similarity.DissimilarityMatrix;

import java.util.Random;

/**
 * Base for factories that build DSOM objects. One factory keeps one random generator, and every
 * DSOM it builds that takes a generator gets that same generator.
 */
public abstract class DSOMFactory {
	
	/**
	 * Random number generator, used by some kind of DSOM to generate
	 * random numbers. A new one is created if the attribute 'rng' is null
	 * at the time of calling of getRng().
	 */
	private Random rng;
	
	/**
	 * Sets the random number generated used to create new DSOM
	 * objects. This will be used only if the DSOM implementation utilizes 
	 * a random number generator.
	 * @param r random number generator to set
	 */
	public void setRng(Random r) {
		this.rng = r;
	}
	
	/**
	 * Gets the random number generator to be used by newly created DSOM objects.
	 * If no random number generator was created at the time of first call of
	 * this function, then a new one is created.
	 * @return random number generator used by newly created DSOM objects
	 */
	public Random getRng() {
		// The generator is created lazily, so a generator passed to setRng() before the first call
		// is the one handed out.
		if (rng == null) rng = new Random();
		return rng;
	}
	
	public abstract DSOM newDSOM(
			DissimilarityMatrix dm, 
			Map map,
			WinnerSelectionStrategy strategy,
			InitialPrototypeSubset initializer);

	/**
	 * Builds a DefaultDSOMFactory for MemoryPartialSumExtBBDSOM2. A missing class or a missing
	 * matching constructor is rethrown as an unchecked RuntimeException wrapping the cause.
	 */
	public static DSOMFactory newInstance() {
		Exception toRethrow = null;
		
		try { return new DefaultDSOMFactory("MemoryPartialSumExtBBDSOM2"); } catch (ClassNotFoundException e) { toRethrow = e; } catch (NoSuchMethodException e) { toRethrow = e; }
		
		throw new RuntimeException(toRethrow);
	}
}
