/*
 * Factory that creates instrumented full matrices, whose skipped loop work can be read back.
 */
package fr.inria.axis.similarity;

public class InstrumentedFullFlatFloatDMF extends DissimilarityMatrixFactory {

	@Override
	public DissimilarityMatrix create(int size) {
		return new InstrumentedFullDissimilarityMatrix(size);	
	}
	

}
