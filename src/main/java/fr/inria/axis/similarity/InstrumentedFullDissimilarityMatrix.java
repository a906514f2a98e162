/*
 * Full matrix variant whose early-stopping weighted row sum counts the loop iterations it skips,
 * so the work saved by early stopping can be measured. The count builds up across calls in
 * savedLoop; getSaved reads it and reset clears it.
 */
package fr.inria.axis.similarity;

public class InstrumentedFullDissimilarityMatrix extends
		FullDissimilarityMatrix {

	private static final long serialVersionUID = 5173022541983203993L;
	
	private long savedLoop;

	public InstrumentedFullDissimilarityMatrix(int size) {
		super(size);
	}

	@Override
	public double sumES(int nuRow, double[] weights, double threshold) {
		int offset = nuRow * size;
		int end = offset + size;
		double sum = 0;
		for(int i = 0; offset < end; offset++, i++) {
			sum += weights[i] * dissimilarity[offset];
			if(sum > threshold) {
				// Counts the entries left after i; with size 10, stopping at i = 3 adds 6.
				savedLoop += size - i - 1;
				return sum;
			}
		}
		return sum;
	}

	/**
	 * Stops early too, but records nothing in savedLoop.
	 */
	@Override
	public double neuralGasSumES(int nuRow, int[] order, int[] sizes,
			double[] weights, double threshold) {
		int offset = nuRow * size;
		double result = 0;
		for(int k = 0, j = 0; k < sizes.length; k++) {
			double tmp = 0;
			for(int l = 0; l < sizes[k]; l++) {
				tmp += dissimilarity[offset + order[j++]];
			}						 
			result += weights[k] * tmp;
			if(result > threshold) {
				return result;
			}
		}
		return result;
	}
	
	public long getSaved() {
		return savedLoop;
	}
	
	public void reset() {
		savedLoop = 0;
	}
}
