/*
 * Names three matrix layouts: full float, full double and triangular float.
 */
package fr.inria.axis.similarity;

public enum DissimilarityMatrixType {
	FULL_FLOAT, FULL_DOUBLE, TRIANGULAR_FLOAT
}
