/*
 * Symmetric float matrix kept as a lower triangle: row i stores columns 0..i, and any pair (r, c)
 * with r < c is read from and written to [c][r]. The diagonal is never written, so it stays 0,
 * which lets the row sums read it without a special case. The sums walk a row by taking its own
 * entries up to the diagonal, then column nuRow of each later row.
 */
package fr.inria.axis.similarity;

import it.unimi.dsi.fastutil.ints.IntArrayList;

public class TriangularDissimilarityMatrix extends
		AbstractDissimilarityMatrix {

	private static final long serialVersionUID = 2104502858422542253L;
	
	protected float dissimilarity[][];
	
	public TriangularDissimilarityMatrix(int size) {
		super(size);			
		// Row i holds i + 1 floats, so size 4 needs 10 floats instead of 16.
		dissimilarity = new float[size][];
		for(int i = 0; i < dissimilarity.length; i++) {
			dissimilarity[i] = new float[i + 1];
		}		
	}

	public double get(int nuRow, int nuCol) {		
		if(nuRow == nuCol) {
			return 0;
		}
		if(nuRow < nuCol) {
			return dissimilarity[nuCol][nuRow];
		} else {
			return dissimilarity[nuRow][nuCol];
		}
	}

	public void set(int nuRow, int nuCol, double d) {
		if(nuRow == nuCol) {
			return;
		}
		if(nuRow < nuCol) {
			// Values are narrowed to float here.
			dissimilarity[nuCol][nuRow] = (float) d;
		} else {
			dissimilarity[nuRow][nuCol] = (float) d;
		}
	}


	
	public double sum(int nuRow) {
		float[] tmp = dissimilarity[nuRow];
		double sum = 0;
		for(int i = 0; i < size; i++) {
			if(nuRow < i) {
				sum += dissimilarity[i][nuRow];
			} else {
				sum += tmp[i];
			}					
		}
		return sum;
	}
	

	@Override
	public double sum(int nuRow,  double weights[]) {
		float[] tmp = dissimilarity[nuRow];
		double sum = 0;
		for(int i = 0; i < size; i++) {
			if(nuRow < i) {
				sum += weights[i] * dissimilarity[i][nuRow];
			} else {
				sum += weights[i] * tmp[i];
			}					
		}
		return sum;
	}
	
	@Override
	public double sumES(int nuRow, double[] weights, double threshold) {		
		float[] tmp = dissimilarity[nuRow];
		double sum = 0;
		// The check runs before each addition, so the loop stops right after the sum first exceeds
		// threshold; with row entries 0, 3 and 4, weights 0.5 and threshold 1, it returns 1.5
		// after two steps.
		for(int i = 0; sum <= threshold && i < size; i++) {
			if(nuRow < i) {
				sum += weights[i] * dissimilarity[i][nuRow];
			} else {
				sum += weights[i] * tmp[i];
			}					
		}
		return sum;
	}
	
	
	
	public double sum(int nuRow, IntArrayList nuColList) {
		float[] tmp = dissimilarity[nuRow];
		double sum = 0;
		int nb = nuColList.size();
		for(int i = 0; i < nb; i++) {
			int pos = nuColList.getInt(i);
			if(nuRow < pos) {
				sum += dissimilarity[pos][nuRow];
			} else {
				sum += tmp[pos];
			}					
		}
		return sum;
	}

	
	@Override
	public double squaredSum(IntArrayList nuColList) {
		double sum = 0;
		int nb = nuColList.size();
		// Adds each unordered pair once and then doubles the total; the list [0, 2] with d = 5
		// gives 10.
		for(int i = 0; i < nb - 1; i++) {
			int nuRow = nuColList.getInt(i);
			float[] tmp = dissimilarity[nuRow];
			for(int j = i + 1; j < nb; j++) {
				int pos = nuColList.getInt(j);
				if(nuRow < pos) {
					sum += dissimilarity[pos][nuRow];
				} else {
					sum += tmp[pos];
				}					
			}
		}
		return 2 * sum;
	}

	public double sum(int nuRow, IntArrayList nuColList, double weights[]) {
		assert (nuColList.size() <= weights.length);
		float[] tmp = dissimilarity[nuRow];
		double sum = 0;
		int nb = nuColList.size();
		// weights[i] pairs with the i-th list entry, not with column pos.
		for(int i = 0; i < nb; i++) {
			int pos = nuColList.getInt(i);
			if(nuRow < pos) {
				sum += weights[i] * dissimilarity[pos][nuRow];
			} else {
				sum += weights[i] * tmp[pos];
			}					
		}
		return sum;
	}

	public StorageType getStorageType() {
		return StorageType.FLOAT;
	}
	
	
}
