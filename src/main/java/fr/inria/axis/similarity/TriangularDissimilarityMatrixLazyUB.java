/*
 * Symmetric matrix that stores each off-diagonal value as one byte and fills entries lazily from a
 * DissimilarityFunction on first access. Row r, for r of at least 1, lives at dissimilarity[r - 1]
 * with r bytes; it is allocated on first touch and filled with 127 to mark entries not yet
 * computed. Each byte holds the value minus 128, and readers add 128 back. get, set and every sum
 * share this cache, so the sums also compute and store missing entries, and writeObject computes
 * all of them before serializing.
 */
package fr.inria.axis.similarity;

import it.unimi.dsi.fastutil.ints.IntArrayList;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.Arrays;

public class TriangularDissimilarityMatrixLazyUB extends
		AbstractDissimilarityMatrix {

	private static final long serialVersionUID = -6246915942928841797L;
	
	protected byte dissimilarity[][];
	protected transient DissimilarityFunction dissimilarityFunction;
	

	public TriangularDissimilarityMatrixLazyUB(int size, DissimilarityFunction dissimilarityFunction) {
		super(size);			
		// Row 0 has no entries below the diagonal, so only size - 1 rows exist, each left null
		// until it is used.
		dissimilarity = new byte[size - 1][];
		this.dissimilarityFunction = dissimilarityFunction;
	}

	public double get(int nuRow, int nuCol) {
		if(nuRow == nuCol) {
			return 0;
		}
		if(nuRow < nuCol) {
			int nu = nuRow;
			nuRow = nuCol;
			nuCol = nu;
		}

		if(dissimilarity[nuRow - 1] == null) {
			dissimilarity[nuRow - 1] = new byte[nuRow];
			Arrays.fill(dissimilarity[nuRow - 1], (byte) 127);
		}
		
		if(dissimilarity[nuRow - 1][nuCol] == 127) {
			double d = dissimilarityFunction.get(nuRow, nuCol);
			// The cast truncates, and only 0..254 is accepted, since 255 would be stored as the
			// 127 marker; 12.9 is stored as -116 and read back as 12.
			int tmp = (int) d - 128;
			if(tmp < 127 && tmp >= - 128) {
				dissimilarity[nuRow - 1][nuCol] = (byte) (tmp);
				return dissimilarity[nuRow - 1][nuCol] - Byte.MIN_VALUE;
			} else {
				throw new IncompatibleStorageException("Can't store " + d + " in an unsigned byte dissimilarity matrix (lazy evaluation)");
			}

		} else {
			return dissimilarity[nuRow - 1][nuCol] - Byte.MIN_VALUE;
		}
	}

	public void set(int nuRow, int nuCol, double d) {
		if(nuRow == nuCol) {
			return;
		}
		// Follows the same 0..254 rule as lazy reads, checked before the indices are ordered; an
		// out-of-range value throws without changing anything.
		int tmp = (int) d - 128;
		if(tmp < 127 && tmp >= -128) {
			if(nuRow < nuCol) {
				int nu = nuRow;
				nuRow = nuCol;
				nuCol = nu;
			}
		
			if(dissimilarity[nuRow - 1] == null) {
				dissimilarity[nuRow - 1] = new byte[nuRow];
				Arrays.fill(dissimilarity[nuRow - 1], (byte) 127);
			}
			
			dissimilarity[nuRow - 1][nuCol] = (byte) (tmp);
		} else {
			throw new IncompatibleStorageException("Can't store " + d + " in an unsigned byte dissimilarity matrix");
		}
	}

	
	public double sum(int nuRow) {
		int sum = 0;
		int counterSum = 0;
		for(int i = 0; i < size; i++) {
			int row = nuRow;
			int nuCol = i;
			if(nuRow == i) {
				continue;
			}
					
			if(nuRow < i) {
				row = i;
				nuCol = nuRow;
				
			}
			if(dissimilarity[row - 1] == null) {
				dissimilarity[row - 1] = new byte[row];
				Arrays.fill(dissimilarity[row - 1], (byte) 127);
			}

			if(dissimilarity[row - 1][nuCol] == 127) {
				double d = dissimilarityFunction.get(row, nuCol);
				int tmp = (int) d - 128;
				if(tmp < 127 && tmp >= - 128) {
					dissimilarity[row - 1][nuCol] = (byte) (tmp);
				} else {
					throw new IncompatibleStorageException("Can't store " + d + " in an unsigned byte dissimilarity matrix (lazy evaluation)");
				}
			}
			counterSum++;
			// Adds the raw signed bytes, and the 128 per entry is restored once below; entries 10
			// and 20 give -226, plus 256, which is 30.
			sum += dissimilarity[row - 1][nuCol];
		}
		
		sum -= counterSum * Byte.MIN_VALUE;
		return sum;
	}
		
	
	public double sum(int nuRow, IntArrayList nuColList) {
		
		int sum = 0;
		int counterSum = 0;
		for(int i = 0; i < nuColList.size(); i++) {
			int nuCol = nuColList.getInt(i);
			int row = nuRow;
			// List entries equal to nuRow are skipped and not counted, while repeated entries each
			// count.
			if(nuRow == nuCol) {
				continue;
			}
					
			if(nuRow < nuCol) {
				row = nuCol;
				nuCol = nuRow;				
			}
			if(dissimilarity[row - 1] == null) {
				dissimilarity[row - 1] = new byte[row];
				Arrays.fill(dissimilarity[row - 1], (byte) 127);
			}

			if(dissimilarity[row - 1][nuCol] == 127) {
				double d = dissimilarityFunction.get(row, nuCol);
				int tmp = (int) d - 128;
				if(tmp < 127 && tmp >= - 128) {
					dissimilarity[row - 1][nuCol] = (byte) (tmp);
				} else {
					throw new IncompatibleStorageException("Can't store " + d + " in an unsigned byte dissimilarity matrix (lazy evaluation)");
				}
			}
			counterSum++;
			sum += dissimilarity[row - 1][nuCol];
		}
		
		sum -= counterSum * Byte.MIN_VALUE;
		return sum;
	}
	

	public double sum(int nuRow, IntArrayList nuColList, double weights[]) {
		assert (nuColList.size() <= weights.length);
		double sum = 0;
		int counterSum = 0;
		for(int i = 0; i < nuColList.size(); i++) {
			int nuCol = nuColList.getInt(i);
			int row = nuRow;
			if(nuRow == nuCol) {
				continue;
			}
					
			if(nuRow < nuCol) {
				row = nuCol;
				nuCol = nuRow;				
			}
			if(dissimilarity[row - 1] == null) {
				dissimilarity[row - 1] = new byte[row];
				Arrays.fill(dissimilarity[row - 1], (byte) 127);
			}

			if(dissimilarity[row - 1][nuCol] == 127) {
				double d = dissimilarityFunction.get(row, nuCol);
				int tmp = (int) d - 128;
				if(tmp < 127 && tmp >= - 128) {
					dissimilarity[row - 1][nuCol] = (byte) (tmp);
				} else {
					throw new IncompatibleStorageException("Can't store " + d + " in an unsigned byte dissimilarity matrix (lazy evaluation)");
				}
			}
			counterSum++;
			// Shifts each byte back to its value before weighting, with weights indexed by list
			// position.
			sum += weights[i] * (dissimilarity[row - 1][nuCol] - Byte.MIN_VALUE);
		}
		
		return sum;
	}

	public StorageType getStorageType() {
		return StorageType.UNSIGNED_BYTE;
	}
	
	
	/**
	 * Forces every lower-triangle entry to be computed first, because the transient function is
	 * not written and the saved bytes must be complete without it.
	 */
	private void writeObject(ObjectOutputStream s) throws IOException {
		for(int i = 1; i < size; i++) {
			for(int j = 0; j < i; j++) {
				get(i,j);
			}
		}
		s.defaultWriteObject();		
	}
	
	
}
