package fr.inria.axis.clustering.relational;

import fr.inria.axis.tools.ProgramAbstractTest;

public class RunSVDTest extends ProgramAbstractTest {

	/**
	 * On five random samples of 3 out of 6 points, the singular vectors match colt's and the
	 * printed solution equals the one computed with colt's decomposition.
	 */
	public void testMatchesColt() throws Exception {
		String m = matrix("m.txt", new double[][] { { 0, 0 }, { 3, 1 }, { 1, 4 }, { 5, 5 }, { 2, 7 }, { 6, 2 } });
		String[] lines = run(RunSVD::main, "-data", m, "-nb", "3").split("\n");
		assertEquals(55, lines.length);
		for (int rep = 0; rep < 5; rep++) {
			assertTrue(Double.parseDouble(lines[11 * rep]) < 1e-8);
			assertTrue(Double.parseDouble(lines[11 * rep + 1]) < 1e-8);
			String[] ours = lines[11 * rep + 8].replaceAll("[\\[\\],]", "").split(" ");
			String[] colt = lines[11 * rep + 10].trim().split(" +");
			assertEquals("1 x 4 matrix", lines[11 * rep + 9]);
			assertEquals(3, ours.length);
			for (int i = 0; i < 3; i++) {
				double c = Double.parseDouble(colt[i]);
				assertEquals(c, Double.parseDouble(ours[i]), 1e-5 * (1 + Math.abs(c)));
			}
		}
	}
}
