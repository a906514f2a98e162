/*
 * Base for dissimilarity matrices that derives weighted, early-stopping and pairwise sums, min/max
 * and a text dump from get and size alone.
 */
package fr.inria.axis.similarity;

import it.unimi.dsi.fastutil.ints.IntArrayList;

import java.io.Serializable;

public abstract class AbstractDissimilarityMatrix implements
		DissimilarityMatrix, Serializable {

	protected int size;

	public AbstractDissimilarityMatrix(int size) {
		this.size = size;
	}

	public int getSize() {
		return size;
	}

	@Override
	public double squaredSum(IntArrayList nuColList) {
		double tmp = 0;
		int nb = nuColList.size();
		for (int i = 0; i < nb; i++) {
			tmp += sum(nuColList.getInt(i), nuColList);
		}
		return tmp;
	}

	public double sum(final int nuRow, double[] weights) {
		double tmp = 0;
		for (int i = 0; i < size; i++) {
			tmp += weights[i] * get(nuRow, i);
		}
		return tmp;
	}

	public double sumES(final int nuRow, double[] weights, double threshold) {
		double tmp = 0;
		int i = 0;
		// The threshold is tested before each addition, so the first partial sum above it is
		// returned, or the full sum if none is; weights 1, row (1,2,3) and threshold 2 give 3.
		for (; (tmp <= threshold) && (i < size); i++) {
			tmp += weights[i] * get(nuRow, i);
		}
		return tmp;

	}

	public String toString() {
		StringBuffer sb = new StringBuffer();
		for (int nuRow = 0; nuRow < size; nuRow++) {
			for (int nuCol = 0; nuCol < size; nuCol++) {
				sb.append(get(nuRow, nuCol)).append('\t');
			}
			sb.append('\n');
		}
		return sb.toString();
	}

	public double[] getMinMax() {
		// Reads only the strict lower triangle; max starts at 0, so a size under two gives
		// {Infinity, 0}.
		double max = 0, min = Double.POSITIVE_INFINITY, tmp;

		for (int nuRow = 1; nuRow < size; nuRow++) {
			for (int nuCol = 0; nuCol < nuRow; nuCol++) {
				tmp = get(nuRow, nuCol);
				if (tmp < min)
					min = tmp;
				if (tmp > max)
					max = tmp;
			}
		}
		return new double[] { min, max };
	}

	public double neuralGasSumES(int nuRow, int[] order, int[] sizes,
			double[] weights, double threshold) {
		double res = 0, tmp;
		// order holds consecutive blocks of sizes[k] columns, and block k's sum is weighted by
		// weights[k].
		for (int k = 0, j = 0; k < sizes.length; k++) {
			tmp = 0;
			for (int l = 0; l < sizes[k]; l++)
				tmp += get(nuRow, order[j++]);
			res += weights[k] * tmp;
			if (res > threshold) {
				return res;
			}
		}
		return res;
	}
}
