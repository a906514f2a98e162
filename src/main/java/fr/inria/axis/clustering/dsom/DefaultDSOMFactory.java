/*
 * Builds DSOM objects by reflection from a class name. The constructor resolves the class and
 * looks for a constructor taking the matrix, map, strategy and initializer, optionally followed by
 * a Random. newDSOM then calls that constructor, passing the factory's generator when the chosen
 * signature needs it.
 */
package fr.inria.axis.clustering.dsom;

import fr.inria.axis.clustering.initialization.InitialPrototypeSubset;
import fr.inria.axis.clustering.som.Map;
import fr.inria.axis.clustering.som.bmu.WinnerSelectionStrategy;
import fr.inria.axis.similarity.DissimilarityMatrix;
import fr.inria.axis.tools.DynamicClassLoadingSupport;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Arrays;
import java.util.Random;

public class DefaultDSOMFactory extends DSOMFactory {
	
	private String className;
	
	/**
	 * Search the DSOM implementation in a few known packages
	 */
	private String [] classPrefixes = {
			"fr.inria.axis.clustering.dsom",
			"fr.inria.axis.clustering.dsom.nocollision",
			"fr.inria.axis.clustering.dsom.bb"
	};
	
	private Constructor<? extends DSOM> constructor;
	private boolean needRng;
	
	public DefaultDSOMFactory(String name) throws ClassNotFoundException, NoSuchMethodException {
		className = name;
		// DynamicClassLoadingSupport.forName receives the name together with the package prefixes
		// listed above.
		Class<? extends DSOM> dsomClass = DynamicClassLoadingSupport.forName(className, DSOM.class, classPrefixes);
		Constructor[] constructors = dsomClass.getDeclaredConstructors();
		// getDeclaredConstructors returns constructors in no defined order, so if a class declares
		// both accepted signatures, either one may be picked.
		for (int i = 0; i < constructors.length; i++) {
			Class[] signature = constructors[i].getParameterTypes();
			if (Arrays.equals(signature, 
					new Class[] {
							DissimilarityMatrix.class, Map.class,
							WinnerSelectionStrategy.class, InitialPrototypeSubset.class}
					))
			{
				constructor = constructors[i];
				break;
			} else if (Arrays.equals(signature, 
					new Class[] {
							DissimilarityMatrix.class, Map.class,
							WinnerSelectionStrategy.class, InitialPrototypeSubset.class,
							Random.class}
					))
			{
				constructor = constructors[i];
				// Records which argument list newDSOM must pass.
				needRng = true;
				break;
			}
		}
		if (constructor == null) throw new NoSuchMethodException();
	}
	
	@Override
	public DSOM newDSOM(DissimilarityMatrix dm, Map map, WinnerSelectionStrategy strategy, InitialPrototypeSubset initializer) {
		Exception toRethrow = null;
		try {
			// Every DSOM built by one factory receives the same Random from getRng.
			if (needRng) return constructor.newInstance(
					dm, map, strategy, initializer, getRng());
			else return constructor.newInstance(dm, map, strategy, initializer);
		} catch (InstantiationException e) { toRethrow = e;
		} catch (IllegalAccessException e) { toRethrow = e;
		} catch (InvocationTargetException e) { toRethrow = e;
		}
		// Reflection failures are rethrown unchecked, including an exception thrown by the
		// constructor itself.
		throw new RuntimeException(toRethrow);
	}
}
