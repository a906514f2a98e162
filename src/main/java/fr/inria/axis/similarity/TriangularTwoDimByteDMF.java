/*
 * Factory returning a new unsigned-byte TriangularDissimilarityMatrixUB of the requested size on
 * each call.
 */
package fr.inria.axis.similarity;

public class TriangularTwoDimByteDMF
extends DissimilarityMatrixFactory {

    @Override
    public DissimilarityMatrix create(int size) {
        return new TriangularDissimilarityMatrixUB(size);
    }

}
