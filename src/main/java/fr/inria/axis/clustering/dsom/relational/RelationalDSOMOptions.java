/*
 * Holds the command-line settings that choose and size the map implementation, and builds that
 * implementation by reflection. Any class named with -DSOM must implement
 * RelationalDissimilaritySelfOrganizingMap and have a public constructor taking a
 * DissimilarityMatrix, a Map, a Random and an int; the int receives iterMax.
 */
package fr.inria.axis.clustering.dsom.relational;

import fr.inria.axis.clustering.som.Map;
import fr.inria.axis.similarity.DissimilarityMatrix;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Random;

import org.kohsuke.args4j.Option;

public class RelationalDSOMOptions {

	private static final String DEFAULT_RDSOM_CLASS =
		"fr.inria.axis.clustering.dsom.relational.NaiveRelationalDSOM";
	
	private String rdsomClassName = DEFAULT_RDSOM_CLASS;
	
	
	public String getDsomClassName() {
		return rdsomClassName;
	}
	
	@Option(name="-DSOM",
			usage="DSOM class name (default: " + DEFAULT_RDSOM_CLASS + ")"
			)	
	public void setDsomClassName(String rdsomClassName) {
		// A name containing a dot is used as given; otherwise it is looked up in this package, so
		// PartialSumRelationalDSOM becomes
		// fr.inria.axis.clustering.dsom.relational.PartialSumRelationalDSOM.
		if(rdsomClassName.contains("."))
			this.rdsomClassName = rdsomClassName;
		else
			this.rdsomClassName = "fr.inria.axis.clustering.dsom.relational."+rdsomClassName;
	}
	
	
	@Option(name = "-iterMax",
			usage = "Maximal number of iterations (default: 100)")
	private int iterMax = 100;

	public int getIterMax() {
		return iterMax;
	}

	
	
	/**
	 * Returns null when loading, lookup or construction fails, after printing the stack trace and,
	 * in most cases, a message naming the class; callers must check for null.
	 */
	public RelationalDissimilaritySelfOrganizingMap createRelationalDSOM(DissimilarityMatrix dm, Map map, Random rng) { 
		
		RelationalDissimilaritySelfOrganizingMap RDSOM = null;

		try {
			Class<?> theClass = Class.forName(rdsomClassName);
			Class<? extends RelationalDissimilaritySelfOrganizingMap> RDSOMClass = theClass.asSubclass(RelationalDissimilaritySelfOrganizingMap.class); 
			Constructor<? extends RelationalDissimilaritySelfOrganizingMap> constructor = RDSOMClass.getConstructor(DissimilarityMatrix.class, Map.class, Random.class, int.class);
			RDSOM = constructor.newInstance(dm, map, rng, iterMax); 
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
			System.err.println("No such class: "+rdsomClassName);
		} catch (InstantiationException e) {
			e.printStackTrace();
			System.err.println("Can't instantiate: "+rdsomClassName);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			System.err.println("Can't access: "+rdsomClassName);
		} catch (SecurityException e) {
			e.printStackTrace();
			System.err.println("Can't access: "+rdsomClassName);
			
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
			System.err.println("No suitable constructor for: "+rdsomClassName);
			
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			
		} catch (InvocationTargetException e) {
			e.printStackTrace();
			System.err.println("Bad parameters :"+rdsomClassName);
		}

		return RDSOM;
	}

	
}
