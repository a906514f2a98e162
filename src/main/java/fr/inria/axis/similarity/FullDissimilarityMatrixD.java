/*
 * Same full row-major layout and half-triangle serialization as the float matrix, but it holds
 * doubles, so set stores values without narrowing. set fills both symmetric cells and leaves the
 * diagonal at its initial 0. Sums walk one contiguous row, and the early-stop variants return a
 * partial sum once it exceeds the threshold.
 */
package fr.inria.axis.similarity;

import it.unimi.dsi.fastutil.ints.IntArrayList;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class FullDissimilarityMatrixD extends AbstractDissimilarityMatrix {

	private static final long serialVersionUID = 7796857080246766021L;

	protected transient double[] dissimilarity;

	public FullDissimilarityMatrixD(int size) {
		super(size);
		this.dissimilarity = new double[size * size];
	}

	@Override
	public double get(int nuRow, int nuCol) {
		// The diagonal reads 0 because set never writes it.
		return dissimilarity[nuCol + nuRow * size];
	}

	@Override
	public void set(int nuRow, int nuCol, double d) {
		if (nuRow == nuCol) {
			// dismissing diagonal elements
			return;
		}
		dissimilarity[nuCol + nuRow * size] = d;
		dissimilarity[nuRow + nuCol * size] = d;
	}

	@Override
	public double sum(int nuRow) {
		int offset = nuRow * size;
		final int end = offset + size;
		double sum = 0;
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
	public double sum(int nuRow, double[] weights) {
		int offset = nuRow * size;
		final int end = offset + size;
		double sum = 0;
		// weights is indexed by column number and must have at least size entries.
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
		// The threshold is checked before each added term, so the value returned can be a partial
		// sum just above threshold.
		for (int i = 0; sum <= threshold && offset < end; i++, offset++) {
			sum += weights[i] * dissimilarity[offset];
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
		// Summing each i < j pair once and doubling gives the total over the full submatrix, since
		// its diagonal is 0.
		return 2 * sum;
	}

	@Override
	public double sum(int nuRow, IntArrayList nuColList, double[] weights) {
		// weights[i] pairs with the i-th list entry, not with its column number.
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
	public StorageType getStorageType() {
		return StorageType.DOUBLE;
	}

	private void writeObject(ObjectOutputStream s) throws IOException {
		// Only the strict lower triangle is written, size(size-1)/2 doubles. For size 4 that is 6
		// values.
		s.defaultWriteObject();
		// we write just half of the matrix
		for (int i = 1, offset = size; i < size; i++, offset += size)
			for (int j = 0; j < i; j++)
				s.writeDouble(dissimilarity[offset + j]);
	}

	private void readObject(ObjectInputStream s) throws IOException, ClassNotFoundException {
		s.defaultReadObject();
		// we read just half of the matrix
		dissimilarity = new double[size * size];
		for (int i = 1, offset = size; i < size; i++, offset += size)
			for (int j = 0; j < i; j++) {
				dissimilarity[offset + j] = s.readDouble();
				// Each value read is mirrored to its transposed cell, which rebuilds the symmetric
				// full matrix.
				dissimilarity[j * size + i] = dissimilarity[offset + j];
			}
	}

}
