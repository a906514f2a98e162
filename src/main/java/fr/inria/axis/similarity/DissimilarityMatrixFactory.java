package fr.inria.axis.similarity;

import fr.inria.axis.tools.DynamicClassLoadingSupport;

/**
 * It is extremely useful to be able to decouple the content (similarity values)
 * of a {@code DissimilarityMatrix} object from its implementation.
 * 
 * The {@code DissimilarityMatrixFactory} class and its implementations provide
 * methods to create DissimilarityMatrix without knowing the DM implementation.
 * This is especially useful when the type of matrices must be parameterised.
 * 
 * @see {@link fr.inria.axis.tools.DynamicClassLoadingSupport}
 * @see {@link fr.inria.axis.similarity.DissimilarityMatrix}
 */
public abstract class DissimilarityMatrixFactory {

	/**
	 * Create a new zero-filled DissimilarityMatrix.
	 * 
	 * @param size size of the matrix.
	 * @return a new DissimilarityMatrix of a given size.
	 */
	public abstract DissimilarityMatrix create(int size);

	/**
	 * Create a new DissimilarityMatrixFactory with the default DM
	 * implementation.
	 * 
	 * @see {@link DissimilarityMatrixFactory}
	 * @return a DissimilarityMatrixFactory.
	 */
	public static DissimilarityMatrixFactory newInstance() {
		return new FullFlatFloatDMF();
	}

	/**
	 * Create a new DissimilarityMatrixFactory from its class name.
	 * 
	 * Note that automatically searched for classes implementing
	 * DissimilarityMatrixFactory are prefixed with fr.inria.axis.similarity.
	 * 
	 * @see {@link DissimilarityMatrixFactory}
	 * @param className class name (simplified) of a DissimilarityMatrixFactory.
	 * @return a DissimilarityMatrixFactory if one is found corresponding to
	 *         className.
	 * @throws ClassNotFoundException
	 * @throws InstantiationException
	 * @throws IllegalAccessException
	 */
	public static DissimilarityMatrixFactory newInstance(String className)
			throws ClassNotFoundException, InstantiationException,
			IllegalAccessException {
		Class<? extends DissimilarityMatrixFactory> factoryClass = DynamicClassLoadingSupport
				.forName(className, DissimilarityMatrixFactory.class,
						"fr.inria.axis.similarity");
		return factoryClass.newInstance();
	}

}
