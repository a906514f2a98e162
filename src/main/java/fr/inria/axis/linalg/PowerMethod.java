/*
 * Finds a dominant eigenpair by power iteration and subtracts it by rank-one deflation; calling
 * apply, then deflate on the same matrix, then apply again gives the next pair. deflate changes
 * the matrix in place.
 */
package fr.inria.axis.linalg;

import cern.colt.matrix.DoubleFactory1D;
import cern.colt.matrix.DoubleMatrix1D;
import cern.colt.matrix.DoubleMatrix2D;
import cern.colt.matrix.linalg.SeqBlas;

public class PowerMethod {

	/**
	 * Result of apply: the last iterate, the norm of its product with the matrix, and whether the
	 * tolerance was met.
	 */
	public static class EigenPair {
		private DoubleMatrix1D vector;

		private double value;

		private boolean converged;

		public EigenPair(DoubleMatrix1D vector, double value, boolean converged) {
			this.vector = vector;
			this.value = value;
			this.converged = converged;
		}

		public double getValue() {
			return value;
		}

		public DoubleMatrix1D getVector() {
			return vector;
		}

		public boolean hasConverged() {
			return converged;
		}
		
		public String toString() {
			return value + " " + vector;
		}
	}

	/**
	 * Each step writes A·x into vector, scales it to unit length, and stops once it differs from x
	 * by less than prec; value is the norm of A·x, so it is never negative. With itermax ≤ 0 the
	 * loop does not run and the random start is returned with value 0.
	 */
	public static EigenPair apply(DoubleMatrix2D A, int itermax, double prec) {
		DoubleMatrix1D vector = DoubleFactory1D.dense.make(A.columns());
		DoubleMatrix1D tmp = DoubleFactory1D.dense.random(A.columns());
		int i = 0;
		double norm = 0;
		for (; i < itermax; i++) {
			A.zMult(tmp, vector);
			norm = SeqBlas.seqBlas.dnrm2(vector);
			SeqBlas.seqBlas.dscal(1 / norm, vector);
			// tmp now holds old minus new iterate, so its norm is the size of the step.
			SeqBlas.seqBlas.daxpy(-1, vector, tmp);
			double delta = SeqBlas.seqBlas.dnrm2(tmp);
			if (delta < prec) {
				break;
			}
			DoubleMatrix1D swap = tmp;
			tmp = vector;
			vector = swap;
		}
		// converged is true only when the loop broke on the tolerance test. Otherwise the last swap
		// left the last unit iterate in tmp.
		return new EigenPair(i < itermax ? vector : tmp, norm, i < itermax);
	}

	/**
	 * Applies A ← A − value·v·vᵀ through a rank-one update.
	 */
	public static void deflate(DoubleMatrix2D A, EigenPair p) {
		SeqBlas.seqBlas.dger(-p.value, p.vector, p.vector, A);
	}

}
