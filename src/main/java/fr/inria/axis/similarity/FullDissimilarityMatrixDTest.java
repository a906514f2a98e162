/*
 * Runs the shared DissimilarityMatrixAbstractTest checks on FullDissimilarityMatrixD, using
 * full-precision double values and expecting DOUBLE storage.
 */
package fr.inria.axis.similarity;

/**
 * @see DissimilarityMatrixAbstractTest
 *
 */
public class FullDissimilarityMatrixDTest extends DissimilarityMatrixAbstractTest {

	@Override
	protected DissimilarityMatrix create(int size) {
		return new FullDissimilarityMatrixD(size);
	}
	
	@Override
	protected double randomValue() {
		return rng.nextDouble();
	}
	
	@Override
	protected StorageType getStorageType() {
		return StorageType.DOUBLE;
	}
	
}
