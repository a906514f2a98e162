package fr.inria.axis.similarity;

/**
 * Implementation of the Levenshtein edit distance
 * 
 */
public class EditDistance implements DissimilarityFunction {
	protected SequenceList sequenceList;

	protected int[][] mat;

	/**
	 * @param _sequenceList
	 *            sequence list to compute the edit distance on
	 */
	public EditDistance(SequenceList _sequenceList) {
		sequenceList = _sequenceList;
		// Rows are sized to the longest sequence so that any b fits. Because mat is shared, one
		// instance must not compute two distances at once.
		int length = 0;
		for (int i = 0; i < sequenceList.getSize(); i++) {
			final int[] sequence = sequenceList.get(i);
			length = Math.max(length, sequence.length);
		}
		// two-line matrix: only the previous and current rows are kept
		mat = new int[2][length + 1];
	}

	@Override
	public double get(int nuRow, int nuCol) {
		return distance(sequenceList.get(nuRow), sequenceList.get(nuCol));
	}

	/**
	 * Levenshtein distance
	 * 
	 * @param a
	 *            first sequence to compare
	 * @param b
	 *            second sequence to compare
	 * @return a / b edit distance 
	 */
	protected int distance(int[] a, int[] b) {
		// An empty sequence needs as many insertions as the other has symbols; the rows are not
		// touched.
		if (a.length == 0)
			return b.length;
		if (b.length == 0)
			return a.length;

		// First row: turning an empty prefix of a into each prefix of b costs its length.
		int[] previous = mat[0];
		for (int i = 0; i <= b.length; i++)
			previous[i] = i;

		int[] current = mat[1];
		for (int i = 1; i <= a.length; i++) {
			current[0] = i;
			for (int j = 1; j <= b.length; j++) {
				// edit, delete etc. on the main sequence a
				current[j] = Math.min(1 + previous[j],
						// insertion into the main sequence a
						Math.min(1 + current[j - 1],
						// keep the same symbol, or replace it
								previous[j - 1] + (a[i - 1] == b[j - 1] ? 0 : 1)));
			}
			// switch current/previous lines
			int[] swap = current;
			current = previous;
			previous = swap;
		}
		// After the last swap, previous holds the final row. Example: "ab" against "b" gives 1.
		return previous[b.length];
	}

}
