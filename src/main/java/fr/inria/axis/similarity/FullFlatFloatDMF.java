/*
 * Factory that creates a full dissimilarity matrix of the given size.
 */
package fr.inria.axis.similarity;

public class FullFlatFloatDMF extends DissimilarityMatrixFactory {

	@Override
	public DissimilarityMatrix create(int size) {
		return new FullDissimilarityMatrix(size);
	}

}
