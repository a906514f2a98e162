/*
 * Creates full size×size double matrices as FullDissimilarityMatrixD instances.
 */
package fr.inria.axis.similarity;

public class FullFlatDoubleDMF extends DissimilarityMatrixFactory {

	@Override
	public DissimilarityMatrix create(int size) {
		return new FullDissimilarityMatrixD(size);
	}

}
