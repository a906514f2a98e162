/*
 * Stores a symmetric dissimilarity matrix as a packed lower triangle of floats. Row r holds
 * columns 0..r starting at offset r(r+1)/2. Every accessor uses the larger index as the row, so
 * (i, j) and (j, i) share one slot. The diagonal reads as 0 and ignores writes, and set narrows
 * values to float.
 */
package fr.inria.axis.similarity;

import it.unimi.dsi.fastutil.ints.IntArrayList;

public class FlatTriangularDissimilarityMatrix extends AbstractDissimilarityMatrix {

	private static final long serialVersionUID = -7628054177214357334L;

	protected float[] dissimilarity;

	public FlatTriangularDissimilarityMatrix(int size) {
		super(size);
		// The length is size(size+1)/2 and includes diagonal slots that are never used. For
		// example, size 4 gives 10 slots.
		dissimilarity = new float[(size * (size + 1)) >> 1];
	}

	@Override
	public double get(int nuRow, int nuCol) {
		if (nuRow == nuCol)
			return 0.;
		if (nuRow < nuCol)
			return dissimilarity[((nuCol * (nuCol + 1)) >> 1) + nuRow];
		return dissimilarity[((nuRow * (nuRow + 1)) >> 1) + nuCol];
	}

	@Override
	public void set(int nuRow, int nuCol, double d) {
		if (nuRow == nuCol) {
			// dismissing diagonal elements
			return;
		}
		if (nuRow < nuCol) {
			dissimilarity[((nuCol * (nuCol + 1)) >> 1) + nuRow] = (float) d;
		} else {
			dissimilarity[((nuRow * (nuRow + 1)) >> 1) + nuCol] = (float) d;
		}
	}

	/*
	 * Test if this is 'above or below' the diagonal, then we add
	 * (triangularly) the corresponding column ...
	 */

	@Override
	public double sum(int nuRow) {
		// offset serves columns below nuRow. A column above it must use that column's own row
		// offset, and i == nuRow is skipped because the diagonal is 0.
		int offset = (nuRow * (nuRow + 1)) >> 1;
		double sum = 0;
		for (int i = 0; i < size; i++) {
			if (nuRow < i)
				sum += dissimilarity[((i * (i + 1)) >> 1) + nuRow];
			else if (nuRow > i)
				sum += dissimilarity[offset + i];
		}
		return sum;
	}

	@Override
	public double sum(int nuRow, IntArrayList nuColList) {
		int offset = (nuRow * (nuRow + 1)) >> 1;
		double sum = 0;
		for (int i = 0; i < nuColList.size(); i++) {
			int pos = nuColList.getInt(i);
			if (nuRow < pos)
				sum += dissimilarity[((pos * (pos + 1)) >> 1) + nuRow];
			else if (nuRow > pos)
				sum += dissimilarity[offset + pos];
		}
		return sum;
	}

	@Override
	public double squaredSum(IntArrayList nuColList) {
		double sum = 0.0;
		int nb = nuColList.size();
		// Each unordered pair is visited once with i < j and the total is doubled to count both
		// (i, j) and (j, i). For example, the list {0, 2} gives 2·d(0,2). Repeated entries add 0
		// to each other.
		for (int i = 0; i < nb - 1; i++) {
			int nuRow = nuColList.getInt(i);
			int offset = (nuRow * (nuRow + 1)) >> 1;
			for (int j = i + 1; j < nb; j++) {
				int pos = nuColList.getInt(j);
				if (nuRow < pos)
					sum += dissimilarity[((pos * (pos + 1)) >> 1) + nuRow];
				else if (nuRow > pos)
					sum += dissimilarity[offset + pos];
			}
		}
		return 2 * sum;
	}
	
	@Override
	public double sum(int nuRow, IntArrayList nuColList, double[] weights) {
		// Here weights[i] is matched to the i-th list entry, not to the column number.
		assert(nuColList.size() <= weights.length);
		int offset = (nuRow * (nuRow + 1)) >> 1;
		double sum = 0;
		for (int i = 0; i < nuColList.size(); i++) {
			int pos = nuColList.getInt(i);
			if (nuRow < pos)
				sum += weights[i] * dissimilarity[((pos * (pos + 1)) >> 1) + nuRow];
			else if (nuRow > pos)
				sum += weights[i] * dissimilarity[offset + pos];
		}
		return sum;
	}

	@Override
	public double sum(int nuRow, double[] weights) {
		int offset = (nuRow * (nuRow + 1)) >> 1;
		double sum = 0;
		// Unlike the list form, weights is indexed by column number here, so it needs at least
		// size entries.
		for (int i = 0; i < size; i++) {
			if (nuRow < i)
				sum += weights[i] * dissimilarity[((i * (i + 1)) >> 1) + nuRow];
			else if (nuRow > i)
				sum += weights[i] * dissimilarity[offset + i];
		}
		return sum;
	}
	
	@Override
	public double sumES(int nuRow, double[] weights, double threshold) {
		int offset = (nuRow * (nuRow + 1)) >> 1;
		double sum = 0;
		// The threshold is tested before each term, so the method stops once the partial sum
		// exceeds threshold. It then returns that partial sum rather than the full row sum.
		for (int i = 0; sum <= threshold && i < size; i++) {
			if (nuRow < i)
				sum += weights[i] * dissimilarity[((i * (i + 1)) >> 1) + nuRow];
			else if (nuRow > i)
				sum += weights[i] * dissimilarity[offset + i];
		}
		return sum;
	}

	@Override
	public StorageType getStorageType() {
		return StorageType.FLOAT;
	}

}
