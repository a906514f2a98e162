/*
 * Compares the project's own SVD with the CERN Colt SVD on small bordered matrices built from a
 * loaded dissimilarity matrix, and prints the results for inspection. main parses the options,
 * loads the matrix once and then runs five rounds. Each round fills an (nb+1)x(nb+1) matrix from
 * an index subset, decomposes it with both implementations and prints U, V and the singular
 * values. It then solves one random right-hand side with each: algo.solve for the project SVD, and
 * a pseudo-inverse built by hand from the Colt factors.
 */
package fr.inria.axis.clustering.relational;

import cern.colt.matrix.DoubleFactory1D;
import cern.colt.matrix.DoubleFactory2D;
import cern.colt.matrix.DoubleMatrix1D;
import cern.colt.matrix.DoubleMatrix2D;
import cern.colt.matrix.linalg.Algebra;
import cern.colt.matrix.linalg.SingularValueDecomposition;

import fr.inria.axis.linalg.RunColtSVD;
import fr.inria.axis.similarity.DissimilarityMatrix;
import fr.inria.axis.similarity.DissimilarityMatrixOptions;

import it.unimi.dsi.fastutil.ints.IntArrayList;

import java.io.IOException;
import java.util.Arrays;
import java.util.Random;

import org.kohsuke.args4j.CmdLineException;
import org.kohsuke.args4j.CmdLineParser;
import org.kohsuke.args4j.Option;

/**
 * Runs (locally) a SVD and prints on standard output the difference between
 * the result returned by our SVD implementation and the one from CERN colt.
 * 
 */
public class RunSVD extends DissimilarityMatrixOptions {
	
	/**
	 * Size of each sampled subset; both matrices get nb+1 rows and columns because of one extra
	 * bordering row and column.
	 */
	@Option(name="-nb" ,usage="number of points",required=true)
	private int nb;
	
	public static void print(double[][] A) {
		System.out.println("---");
		for (int i=0;i<A.length; i++) {
			System.out.println(java.util.Arrays.toString(A[i]));
		}
		System.out.println("---");
	}
	
	/**
	 * Computes U times its own transpose: result[i][j] is the dot product of rows i and j over the
	 * first U.length columns, so each row needs at least that many entries; [[1,2],[3,4]] gives
	 * [[5,11],[11,25]].
	 */
	public static double[][] square(double[][] U) {
		double[][] result = new double[U.length][U.length];
		for(int i=0;i<U.length;i++) {
			for(int j=0;j<U.length;j++) {
				double tmp = 0d;
				for(int k=0;k<U.length;k++) {
					tmp += U[i][k]*U[j][k];
				}
				result[i][j] = tmp;
			}
		}
		return result;
	}
	
	public static void displayCol(double[][] A, int col) {
		for(int i=0;i<A.length;i++) {
			System.out.print(A[i][col] + " ");
		}
		System.out.println();
	}


	public static void main(String[] args) throws IOException {
		RunSVD options = new RunSVD();
		CmdLineParser parser = new CmdLineParser(options);
		try {
			parser.parseArgument(args);
		} catch (CmdLineException e) {
			System.err.println(e.getMessage());
			parser.printUsage(System.err);
			System.exit(1);
		}
		DissimilarityMatrix dm = options.load();
		// One SVD instance is built for the nb+1 size and reused by every round.
		SVD algo = new SVD(dm, options.nb+1);
		// For colt SVD
		DoubleMatrix2D Acolt = DoubleFactory2D.dense.make(options.nb+1, options.nb+1);
		Random rng = new Random();
		for (int rep=0; rep < 5; rep++) {
			IntArrayList sub = new IntArrayList(fr.inria.axis.tools.Arrays.randomIndexArray(options.nb, rng, dm.getSize()));
			double alpha = 0.1;
			for (int i=0; i<sub.size(); i++){
				for (int j=0; j<sub.size(); j++) {
					// The sub indices pick which rows and columns of dm fill the top-left nb x nb
					// block.
					Acolt.setQuick(i, j, dm.get(sub.getInt(i), sub.getInt(j)));
				}
				// Border: the last column holds -alpha and the last row holds 1; the same alpha is
				// passed to algo.compute so both decompositions see the same matrix.
				Acolt.setQuick(i, options.nb, -alpha);
				Acolt.setQuick(options.nb, i, 1);
			}
			algo.compute(sub, alpha);
			SingularValueDecomposition algoColt = new SingularValueDecomposition(Acolt);
			RunColtSVD.printDiff(algo.U, algoColt.getU().toArray());
			RunColtSVD.printDiff(algo.V, algoColt.getV().toArray());
			System.out.println(Arrays.toString(algo.s));
			System.out.println(algoColt.getS());
			double[] tofind = new double[options.nb];
			DoubleMatrix1D S = DoubleFactory1D.dense.make(options.nb+1);
			for (int i=0; i<tofind.length; i++) {
				// Random right-hand side with standard deviation 10; S copies it and appends a
				// final 1 for the Colt solve.
				tofind[i] = rng.nextGaussian()*10;
				S.setQuick(i,tofind[i]);
			}
			S.setQuick(options.nb, 1);
			double[] solution = new double[options.nb];
			// The project solver gets only the nb values, while the Colt path below multiplies the
			// full nb+1 vector S.
			algo.solve(tofind, solution, options.nb);
			System.out.println(Arrays.toString(solution));
			Algebra a = Algebra.ZERO;
			DoubleMatrix2D diag = algoColt.getS();
			for (int l=0;l<diag.columns(); l++) {
				// Inverts each singular value above SVD.EPSILON and zeroes the rest, turning diag
				// into the pseudo-inverse of the singular-value matrix.
				double tmp = diag.getQuick(l, l);
				if (tmp > SVD.EPSILON)
					tmp = 1/tmp;
				else
					tmp = 0d;
				diag.setQuick(l, l, tmp);
			}
			DoubleMatrix2D tU = a.transpose(algoColt.getU());
			// sol = V * diag * U^T * S, the pseudo-inverse solution; its first nb entries line up
			// with solution, and it has one more entry.
			DoubleMatrix1D sol =a.mult(a.mult(algoColt.getV(), a.mult(diag, tU)), S);
			System.out.println(sol);
		}
	}

}
