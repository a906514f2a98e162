/*
 * Holds args4j options that pick which RelationalKMeans class to build and, for sampled variants,
 * how many samples to use, then builds that class by reflection. The parser calls the annotated
 * setters, so createRelationalKMeans must run after parsing to see their values. Every failure it
 * catches is printed and turned into a null result instead of an exception.
 */
package fr.inria.axis.clustering.kmeans.relational;

import fr.inria.axis.similarity.DissimilarityMatrix;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Random;

import org.kohsuke.args4j.CmdLineException;
import org.kohsuke.args4j.Option;

public class RelationalKMeansOptions {

	private static final String DEFAULT_RKMEANS_CLASS = "fr.inria.axis.clustering.kmeans.relational.RelationalKMeans";

	// relation kmeans class name
	private String rkmeansClassName = DEFAULT_RKMEANS_CLASS;
	// number of samples passed to sampled relational kmeans
	private int nbsamp;
	// number of samples must be provided if we have sampled kmeans
	private boolean hasSample = false;

	/**
	 * @return the rkmeansClassName
	 */
	public String getRKmeansClassName() {
		return rkmeansClassName;
	}

	/**
	 * @param rkmeansClassName
	 *            the rkmeansClassName to set
	 */
	@Option(name = "-Kmeans", usage = "Relation Kmeans class name (default: "
			+ DEFAULT_RKMEANS_CLASS + ")")
	public void setRKmeansClassName(String rkmeansClassName) {
		// A name with no dot is taken as a simple name in this package, e.g. "RelationalKMeans"
		// becomes the default full name.
		if (rkmeansClassName.contains("."))
			this.rkmeansClassName = rkmeansClassName;
		else
			this.rkmeansClassName = "fr.inria.axis.clustering.kmeans.relational." + rkmeansClassName;
	}

	@Option(name = "-samp", usage = "number of samples")
	public void setSampleNumber(int val) throws CmdLineException {
		// Zero and negative counts are refused. hasSample records that the option was given at
		// all, since the default nbsamp of 0 says nothing.
		if (val <= 0)
			throw new CmdLineException("The number of samples must be strictly positive: " + val);
		nbsamp = val;
		hasSample = true;
	}

	public RelationalKMeans createRelationalKMeans(DissimilarityMatrix dm,
			int nclust, Random rng) {
		try {
			Class<?> theClass = Class.forName(rkmeansClassName);
			// asSubclass throws ClassCastException for a class outside RelationalKMeans; that
			// exception is not among those caught below.
			Class<? extends RelationalKMeans> RKMeansClass = theClass
					.asSubclass(RelationalKMeans.class);
			// Sampled subclasses are built with a fourth int argument, the sample count; all other
			// classes use the three-argument constructor.
			if (SampledRelationalKMeans.class.isAssignableFrom(RKMeansClass)) {
				// This exception is caught below, so a missing -samp gives null.
				if (!hasSample)
					throw new CmdLineException("The number of samples must be specified");
				Constructor<? extends RelationalKMeans> constructor = RKMeansClass
						.getConstructor(DissimilarityMatrix.class, int.class,
								Random.class, int.class);
				return constructor.newInstance(dm, nclust, rng, nbsamp);
			} else {
				Constructor<? extends RelationalKMeans> constructor = RKMeansClass
						.getConstructor(DissimilarityMatrix.class, int.class,
								Random.class);
				return constructor.newInstance(dm, nclust, rng);
			}
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
			System.err.println("No such class: " + rkmeansClassName);
		} catch (InstantiationException e) {
			e.printStackTrace();
			System.err.println("Can't instantiate: " + rkmeansClassName);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			System.err.println("Can't access: " + rkmeansClassName);
		} catch (SecurityException e) {
			e.printStackTrace();
			System.err.println("Can't access: " + rkmeansClassName);
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
			System.err.println("No suitable constructor for: "
					+ rkmeansClassName);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			// The wrapped cause is an exception thrown by the constructor itself.
			e.printStackTrace();
			System.err.println("Bad parameters :" + rkmeansClassName);
		} catch (CmdLineException e) {
			e.printStackTrace();
		}
		// Only reached after a caught failure.
		return null;
	}

}
