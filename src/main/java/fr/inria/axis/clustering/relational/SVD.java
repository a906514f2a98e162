package fr.inria.axis.clustering.relational;

import fr.inria.axis.similarity.DissimilarityMatrix;

import it.unimi.dsi.fastutil.ints.IntArrayList;

/**
 * Singular value decomposition of the bordered matrix of a sample of a dissimilarity matrix,
 * computed with one-sided Jacobi rotations, and the least-squares solution of the matching
 * linear system through the pseudo-inverse.
 * <p>
 * For a sample of m individuals, the bordered matrix A is (m+1)x(m+1): the dissimilarities
 * in the m x m block, -alpha down the last column, 1 along the last row and 0 in the corner.
 * After {@link #compute}, A = U diag(s) V^T.
 */
public class SVD {
	
	/**
	 * Singular values at or below this bound are treated as zero by {@link #solve}.
	 */
	public static final double EPSILON = 1e-8;
	
	/**
	 * Most sweeps of rotations; Jacobi converges quadratically, long before that.
	 */
	private static final int MAX_SWEEPS = 100;
	
	private DissimilarityMatrix dm;
	
	private int maxSize;
	
	/** left singular vectors, U[row][column] */
	public double[][] U;
	
	/** right singular vectors, V[row][column] */
	public double[][] V;
	
	/** singular values, in descending order */
	public double[] s;
	
	/**
	 * @param dm the matrix the samples are taken from.
	 * @param maxSize the largest bordered matrix that will be decomposed (sample size + 1).
	 */
	public SVD(DissimilarityMatrix dm, int maxSize) {
		this.dm = dm;
		this.maxSize = maxSize;
	}
	
	/**
	 * Decomposes the bordered matrix of the sample sub into U, s and V.
	 */
	public void compute(IntArrayList sub, double alpha) {
		int m = sub.size();
		int n = m + 1;
		if (n > maxSize)
			throw new IllegalArgumentException("Sample of size " + m + " too large for " + maxSize);
		// W starts as A and ends as U diag(s): its columns are rotated until orthogonal.
		double[][] W = new double[n][n];
		double[][] R = new double[n][n];
		for (int i = 0; i < m; i++) {
			for (int j = 0; j < m; j++) {
				W[i][j] = dm.get(sub.getInt(i), sub.getInt(j));
			}
			W[i][m] = -alpha;
			W[m][i] = 1;
		}
		for (int i = 0; i < n; i++) {
			R[i][i] = 1;
		}
		boolean rotated = true;
		for (int sweep = 0; rotated && sweep < MAX_SWEEPS; sweep++) {
			rotated = false;
			for (int p = 0; p < n - 1; p++) {
				for (int q = p + 1; q < n; q++) {
					double a = 0, b = 0, g = 0;
					for (int i = 0; i < n; i++) {
						a += W[i][p] * W[i][p];
						b += W[i][q] * W[i][q];
						g += W[i][p] * W[i][q];
					}
					if (Math.abs(g) <= 1e-15 * Math.sqrt(a * b))
						continue;
					rotated = true;
					// the rotation that makes columns p and q orthogonal
					double zeta = (b - a) / (2 * g);
					double t = Math.signum(zeta) / (Math.abs(zeta) + Math.sqrt(1 + zeta * zeta));
					if (zeta == 0)
						t = 1;
					double c = 1 / Math.sqrt(1 + t * t);
					double sn = c * t;
					rotate(W, p, q, c, sn);
					rotate(R, p, q, c, sn);
				}
			}
		}
		// columns sorted by decreasing norm
		double[] norms = new double[n];
		Integer[] order = new Integer[n];
		for (int j = 0; j < n; j++) {
			double tmp = 0;
			for (int i = 0; i < n; i++) {
				tmp += W[i][j] * W[i][j];
			}
			norms[j] = Math.sqrt(tmp);
			order[j] = j;
		}
		java.util.Arrays.sort(order, (j, k) -> Double.compare(norms[k], norms[j]));
		U = new double[n][n];
		V = new double[n][n];
		s = new double[n];
		for (int k = 0; k < n; k++) {
			int j = order[k];
			s[k] = norms[j];
			for (int i = 0; i < n; i++) {
				U[i][k] = s[k] > 0 ? W[i][j] / s[k] : 0;
				V[i][k] = R[i][j];
			}
		}
	}
	
	private static void rotate(double[][] M, int p, int q, double c, double sn) {
		for (int i = 0; i < M.length; i++) {
			double mp = M[i][p];
			double mq = M[i][q];
			M[i][p] = c * mp - sn * mq;
			M[i][q] = sn * mp + c * mq;
		}
	}
	
	/**
	 * Solves A y = (target[0..n-1], 1) in the least-squares sense with the pseudo-inverse
	 * V diag(1/s) U^T of the last computed decomposition, singular values at or below
	 * {@link #EPSILON} being dropped. The first n values of y are written into solution.
	 */
	public void solve(double[] target, double[] solution, int n) {
		int size = s.length;
		// c = diag(1/s) U^T b
		double[] c = new double[size];
		for (int k = 0; k < size; k++) {
			if (s[k] <= EPSILON)
				continue;
			double tmp = U[n][k];
			for (int i = 0; i < n; i++) {
				tmp += U[i][k] * target[i];
			}
			c[k] = tmp / s[k];
		}
		for (int i = 0; i < n; i++) {
			double tmp = 0;
			for (int k = 0; k < size; k++) {
				tmp += V[i][k] * c[k];
			}
			solution[i] = tmp;
		}
	}
}
