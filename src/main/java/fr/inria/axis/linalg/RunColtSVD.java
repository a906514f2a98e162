package fr.inria.axis.linalg;

/**
 * Comparison of a singular value decomposition with the one from CERN colt.
 */
public class RunColtSVD {

	/**
	 * Prints the largest absolute difference between two matrices of singular vectors,
	 * [row][column], over their common columns. Singular vectors are defined up to their
	 * sign, so each column is compared to the other's column and to its opposite, and the
	 * closer of the two counts.
	 */
	public static void printDiff(double[][] ours, double[][] colt) {
		int rows = Math.min(ours.length, colt.length);
		int cols = Math.min(ours[0].length, colt[0].length);
		double max = 0;
		for (int j = 0; j < cols; j++) {
			double same = 0, opposite = 0;
			for (int i = 0; i < rows; i++) {
				same = Math.max(same, Math.abs(ours[i][j] - colt[i][j]));
				opposite = Math.max(opposite, Math.abs(ours[i][j] + colt[i][j]));
			}
			max = Math.max(max, Math.min(same, opposite));
		}
		System.out.println(max);
	}
}
