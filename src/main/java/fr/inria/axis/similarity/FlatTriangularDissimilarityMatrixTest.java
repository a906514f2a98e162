/*
 * Runs the shared DissimilarityMatrixAbstractTest checks on FlatTriangularDissimilarityMatrix.
 * Values come from nextFloat, so they survive narrowing to float unchanged.
 */
package fr.inria.axis.similarity;

/**
 * @see DissimilarityMatrixAbstractTest
 *
 */
public class FlatTriangularDissimilarityMatrixTest extends DissimilarityMatrixAbstractTest {

	@Override
	protected DissimilarityMatrix create(int size) {
		return new FlatTriangularDissimilarityMatrix(size);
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
