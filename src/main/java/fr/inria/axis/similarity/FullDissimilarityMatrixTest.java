/*
 * Runs the shared DissimilarityMatrixAbstractTest checks on FullDissimilarityMatrix. Values come
 * from nextFloat, so narrowing keeps them exact.
 */
package fr.inria.axis.similarity;

/**
 * @see DissimilarityMatrixAbstractTest
 *
 */
public class FullDissimilarityMatrixTest extends DissimilarityMatrixAbstractTest {

	@Override
	protected DissimilarityMatrix create(int size) {
		return new FullDissimilarityMatrix(size);
	}
	
	@Override
	protected double randomValue() {
		return rng.nextFloat();
	}
	
	@Override
	protected StorageType getStorageType() {
		return StorageType.FLOAT;
	}
	
}
