package fr.inria.axis.clustering.relational;

import fr.inria.axis.similarity.DissimilarityMatrix;
import fr.inria.axis.similarity.FullDissimilarityMatrix;

import it.unimi.dsi.fastutil.ints.IntArrayList;

import junit.framework.TestCase;

public class SVDTest extends TestCase {

	/**
	 * With d(0,1) = 2 and alpha = 0.5, the bordered system
	 * 2 y1 - y2/2 = 3, 2 y0 - y2/2 = 1, y0 + y1 = 1 gives y = (0, 1, -2).
	 */
	public void testSolveRegularSystem() {
		DissimilarityMatrix dm = new FullDissimilarityMatrix(2);
		dm.set(0, 1, 2);
		SVD svd = new SVD(dm, 3);
		svd.compute(new IntArrayList(new int[] {0, 1}), 0.5);
		assertTrue(svd.s[0] >= svd.s[1] && svd.s[1] >= svd.s[2]);
		double[] solution = new double[2];
		svd.solve(new double[] {3, 1}, solution, 2);
		assertEquals(0, solution[0], 1e-10);
		assertEquals(1, solution[1], 1e-10);
	}

	/**
	 * A sample holding the same individual twice gives a singular matrix: the
	 * pseudo-inverse gives the minimum-norm solution y0 = y1 = 1/2.
	 */
	public void testSolveSingularSystem() {
		DissimilarityMatrix dm = new FullDissimilarityMatrix(2);
		dm.set(0, 1, 2);
		SVD svd = new SVD(dm, 3);
		svd.compute(new IntArrayList(new int[] {0, 0}), 0.5);
		assertEquals(0, svd.s[2], 1e-12);
		double[] solution = new double[2];
		svd.solve(new double[] {1, 1}, solution, 2);
		assertEquals(0.5, solution[0], 1e-10);
		assertEquals(0.5, solution[1], 1e-10);
	}
}
