package fr.inria.axis.similarity;

import fr.inria.axis.tools.ProgramAbstractTest;

public class RelationalDissimilarityBenchTest extends ProgramAbstractTest {

	/** Checks that every test reveals a non-Euclidean matrix by its row 0 and none reveals a Euclidean one. */
	public void testRevealsNonEuclidean() throws Exception {
		String bad = file("bad.txt", "size: 3\n0\n0 1\n");
		String[] lines = run(RelationalDissimilarityBench::main, "-data", bad, "-nb", "4").split("\\R");
		assertEquals(4, lines.length);
		for (int i = 0; i < 4; i++)
			assertTrue(lines[i], lines[i].startsWith(i + ": 0.0 "));
		String good = matrix("good.txt", new double[][] { { 0, 0 }, { 1, 0 }, { 0, 1 } });
		assertEquals("", run(RelationalDissimilarityBench::main, "-data", good, "-nb", "4"));
	}
}
