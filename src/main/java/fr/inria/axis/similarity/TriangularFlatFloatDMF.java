/*
 * Factory returning a new FlatTriangularDissimilarityMatrix of the requested size on each call.
 */
package fr.inria.axis.similarity;

public class TriangularFlatFloatDMF
extends DissimilarityMatrixFactory {

    @Override
    public DissimilarityMatrix create(int size) {
        return new FlatTriangularDissimilarityMatrix(size);
    }

}
