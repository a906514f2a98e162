package fr.inria.axis.similarity;

public class TriangularTwoDimFloatDMF
extends DissimilarityMatrixFactory {

    @Override
    public DissimilarityMatrix create(int size) {
        // Each call builds a new TriangularDissimilarityMatrix of floats.
        return new TriangularDissimilarityMatrix(size);
    }

}
