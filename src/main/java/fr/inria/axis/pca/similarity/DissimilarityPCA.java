/*
 * Turns a dissimilarity matrix into its double-centered form, B[i][j] = 0.5·(r_i + r_j − m −
 * d_ij), where r_i is the mean of row i and m is the mean of all r_i. It is computed once, in the
 * constructor.
 */
package fr.inria.axis.pca.similarity;

import cern.colt.matrix.DoubleFactory2D;
import cern.colt.matrix.DoubleMatrix2D;

import fr.inria.axis.similarity.DissimilarityMatrix;

public class DissimilarityPCA {

	private DoubleMatrix2D doubleCentered;

	public DissimilarityPCA(DissimilarityMatrix dm) {
		int dim = dm.getSize();
		double[] rowMeans = new double[dim];
		double mean = 0;
		for (int i = 0; i < dim; i++) {
			rowMeans[i] = dm.sum(i) / dim;
			mean += rowMeans[i];
		}
		mean /= dim;

		doubleCentered = DoubleFactory2D.dense.make(dim, dim);
		for (int i = 0; i < dim; i++) {
			double rowMean = rowMeans[i];
			for (int j = 0; j < i; j++) {
				double tmp = 0.5 * (rowMeans[j] + rowMean - mean - dm.get(i, j));
				doubleCentered.setQuick(i, j, tmp);
				doubleCentered.setQuick(j, i, tmp);
			}
			// Same formula with 0 used in place of d_ii, which is never fetched with get.
			doubleCentered.setQuick(i, i, rowMean - 0.5 * mean);
		}
	}

	public DoubleMatrix2D getDoubleCentered() {
		return doubleCentered;
	}

}
