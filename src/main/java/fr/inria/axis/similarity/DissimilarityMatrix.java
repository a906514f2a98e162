/*
 * Contract for a square dissimilarity matrix of getSize() rows: element access, row sums over all
 * columns, over an index list or with weights, early-stopping weighted sums, its storage type and
 * the range of its values.
 */
package fr.inria.axis.similarity;

import it.unimi.dsi.fastutil.ints.IntArrayList;

public interface DissimilarityMatrix {

	public int getSize();

	public double get(final int nuRow, final int nuCol);

	public void set(final int nuRow, final int nuCol, final double value);

	public double sum(final int nuRow);

	public double sum(final int nuRow, IntArrayList nuColList);

	public double squaredSum(IntArrayList nuColList);

	public double sum(final int nuRow, IntArrayList nuColList, double[] weights);

	public double sum(final int nuRow, double[] weights);

	public double sumES(final int nuRow, double[] weights, double threshold);

	public double neuralGasSumES(final int nuRow, int[] order, int sizes[],
			double[] weights, double threshold);

	public StorageType getStorageType();

	public double[] getMinMax();

}
