/*
 * Read-only lookup of the dissimilarity between two indexed items.
 */
package fr.inria.axis.similarity;

public interface DissimilarityFunction {

	public double get(int nuRow, int nuCol);
}
