/*
 * Runs RunDissimilarityPCA on the squared Euclidean matrix of four centred points and checks that
 * it prints exactly two numbers.
 */
package fr.inria.axis.pca.similarity;

import fr.inria.axis.tools.ProgramAbstractTest;

public class RunDissimilarityPCATest extends ProgramAbstractTest {

	/** For centred points (+-3, 0), (0, +-1), the two eigenvalues are those of X'X: 18 and 2. */
	public void testTwoLargestEigenvalues() throws Exception {
		String m = matrix("m.txt", new double[][] { { 3, 0 }, { -3, 0 }, { 0, 1 }, { 0, -1 } });
		String[] out = run(RunDissimilarityPCA::main, "-data", m).trim().split("\\s+");
		assertEquals(2, out.length);
		// The columns of X give X'X = diag(9 + 9, 1 + 1).
		assertEquals(18, Double.parseDouble(out[0]), 1e-6);
		assertEquals(2, Double.parseDouble(out[1]), 1e-6);
	}
}
