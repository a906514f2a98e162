/*
 * Stores a symmetric dissimilarity matrix as a full row-major size×size float array. set writes
 * both (i, j) and (j, i), so each row is complete and every sum walks one row without index
 * swapping. Diagonal cells are never written and keep their initial 0. Serialization marks the
 * array transient and moves only the strict lower triangle, mirroring it back on read.
 */
package fr.inria.axis.similarity;

import it.unimi.dsi.fastutil.ints.IntArrayList;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class FullDissimilarityMatrix extends AbstractDissimilarityMatrix {

	private static final long serialVersionUID = 1035084299462389934L;

	protected transient float[] dissimilarity;

	public FullDissimilarityMatrix(int size) {
		super(size);
		this.dissimilarity = new float[size * size];
	}

	@Override
	public double get(int nuRow, int nuCol) {
		// No diagonal test is needed, because set never writes diagonal cells and they stay 0.
		return dissimilarity[nuCol + nuRow * size];
	}

	@Override
	public void set(int nuRow, int nuCol, double d) {
		if (nuRow == nuCol) {
			// dismissing diagonal elements
			return;
		}
		dissimilarity[nuCol + nuRow * size] = (float) d;
		dissimilarity[nuRow + nuCol * size] = (float) d;
	}

	@Override
	public double sum(int nuRow) {
		int offset = nuRow * size;
		final int end = offset + size;
		double sum = 0;
		// The diagonal cell is included, but it adds 0.
		for (; offset < end; offset++) {
			sum += dissimilarity[offset];
		}
		return sum;
	}

	@Override
	public double sum(int nuRow, IntArrayList nuColList) {
		int offset = nuRow * size;
		final int nb = nuColList.size();
		double sum = 0;
		for (int i = 0; i < nb; i++) {
			sum += dissimilarity[offset + nuColList.getInt(i)];
		}
		return sum;
	}
	
	@Override
	public double squaredSum(IntArrayList nuColList) {
		double sum = 0;
		int nb = nuColList.size();
		for (int i = 0; i < nb - 1; i++) {
			int nuRow = nuColList.getInt(i);
			int offset = nuRow * size;
			for (int j = i + 1; j < nb; j++) {
				sum += dissimilarity[offset + nuColList.getInt(j)];
			}
		}
		// Pairs are visited once with i < j and doubled. This matches summing the full submatrix,
		// whose diagonal is 0.
		return 2 * sum;
	}

	@Override
	public double sum(int nuRow, IntArrayList nuColList, double[] weights) {
		assert(nuColList.size() <= weights.length);
		int offset = nuRow * size;
		final int nb = nuColList.size();
		double sum = 0;
		for (int i = 0; i < nb; i++) {
			sum += weights[i] * dissimilarity[offset + nuColList.getInt(i)];
		}
		return sum;
	}

	@Override
	public double sum(int nuRow, double[] weights) {
		int offset = nuRow * size;
		final int end = offset + size;
		double sum = 0;
		// weights is indexed by column number, so it needs at least size entries.
		for (int i = 0; offset < end; i++, offset++) {
			sum += weights[i] * dissimilarity[offset];
		}
		return sum;
	}
	
	@Override
	public double sumES(int nuRow, double[] weights, double threshold) {
		int offset = nuRow * size;
		final int end = offset + size;
		double sum = 0;
		// The method stops at the first point where the partial sum exceeds threshold and returns
		// that partial value.
		for (int i = 0; sum <= threshold && offset < end; i++, offset++) {
			sum += weights[i] * dissimilarity[offset];
		}
		return sum;
	}
	
	@Override
	public double neuralGasSumES(int nuRow, int[] order, int[] sizes, double[] weights, double threshold) {
		// order is split into consecutive groups whose lengths are sizes[k], and each group's row
		// sum is scaled by weights[k]. For example, sizes {2, 1} with order {4, 0, 3} gives
		// weights[0]·(d(r,4)+d(r,0)) + weights[1]·d(r,3). The check after each group returns early
		// once result exceeds threshold. order must hold at least the total of sizes.
		int offset = nuRow * size;
		double result = 0;
		for (int k = 0, j = 0; k < sizes.length; k++) {
			double tmp = 0;
			for (int l = 0; l < sizes[k]; l++)
				tmp += dissimilarity[offset + order[j++]];
			result += weights[k] * tmp;
			if (result > threshold)
				return result;
		}
		return result;
	}

	@Override
	public StorageType getStorageType() {
		return StorageType.FLOAT;
	}

	private void writeObject(ObjectOutputStream s) throws IOException {
		// For rows i = 1..size-1, columns 0..i-1 are written, giving size(size-1)/2 floats. Size 3
		// writes (1,0), (2,0) and (2,1).
		s.defaultWriteObject();
		// we write just half of the matrix
		for (int i = 1, offset = size; i < size; i++, offset += size)
			for (int j = 0; j < i; j++)
				s.writeFloat(dissimilarity[offset + j]);
	}

	private void readObject(ObjectInputStream s) throws IOException, ClassNotFoundException {
		s.defaultReadObject();
		// we read just half of the matrix
		dissimilarity = new float[size * size];
		for (int i = 1, offset = size; i < size; i++, offset += size)
			for (int j = 0; j < i; j++) {
				dissimilarity[offset + j] = s.readFloat();
				// Each value read into (i, j) is copied to (j, i), which restores the symmetry
				// that set keeps.
				dissimilarity[j * size + i] = dissimilarity[offset + j];
			}
	}
}
