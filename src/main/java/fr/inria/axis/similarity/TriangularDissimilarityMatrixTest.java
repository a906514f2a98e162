package fr.inria.axis.similarity;

public class TriangularDissimilarityMatrixTest
extends DissimilarityMatrixAbstractTest {

    @Override
    protected DissimilarityMatrix create(int size) {
        return new TriangularDissimilarityMatrix(size);
    }

    @Override
    protected double randomValue() {
        // Check that we can store real numbers but as we're using floats to keep it simple (in comparison with double) cast it where needed
        return rng.nextFloat();
    }

    @Override
    protected StorageType getStorageType() {
        return StorageType.FLOAT;
    }
}
