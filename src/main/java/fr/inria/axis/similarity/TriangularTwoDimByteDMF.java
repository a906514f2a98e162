package fr.inria.axis.similarity;

public class TriangularTwoDimByteDMF
extends DissimilarityMatrixFactory {

    @Override
    public DissimilarityMatrix create(int size) {
        // Each call builds a new TriangularDissimilarityMatrix, whose test expects FLOAT storage.
        return new TriangularDissimilarityMatrix(size);
    }

}
