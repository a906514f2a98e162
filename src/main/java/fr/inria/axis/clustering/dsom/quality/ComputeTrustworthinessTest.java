package fr.inria.axis.clustering.dsom.quality;

import fr.inria.axis.tools.ProgramAbstractTest;

public class ComputeTrustworthinessTest extends ProgramAbstractTest {

	/** Trustworthiness and continuity of a projection of four points, from their rank penalties. */
	public void testTrustworthinessAndContinuity() throws Exception {
		String data = matrix("data.txt", new double[][] { { 0 }, { 1 }, { 3 }, { 7 } });
		String proj = matrix("proj.txt", new double[][] { { 2 }, { 5 }, { 11 }, { 0 } });
		String[] lines = run(ComputeTrustworthiness::main, "-data", data, "-proj", proj, "-knn", "2").split("\n");
		assertEquals(2, lines.length);
		// N=4, scale 2/(N k (2N-3k-1)). k=1: projected nearest 0->3 and 3->0 have data rank 3
		// (penalty 2+2); data nearest 0->1 has projected rank 2 and 3->2 rank 3 (1+2).
		assertLine(1 - 2.0 / 16 * 4, 1 - 2.0 / 16 * 3, lines[0]);
		// k=2: 0->3, 1->3, 3->0 have data rank 3; 0->2, 1->2, 3->2 have projected rank 3.
		assertLine(1 - 2.0 / 8 * 3, 1 - 2.0 / 8 * 3, lines[1]);
	}

	private static void assertLine(double trust, double cont, String line) {
		String[] values = line.split("\t");
		assertEquals(trust, Double.parseDouble(values[0]), 1e-12);
		assertEquals(cont, Double.parseDouble(values[1]), 1e-12);
	}
}
