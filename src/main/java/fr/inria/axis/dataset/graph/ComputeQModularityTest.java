/*
 * Runs ComputeQModularity's main on a graph Laplacian and a partition, then parses the printed
 * line: the label, then two numbers.
 */
package fr.inria.axis.dataset.graph;

import fr.inria.axis.tools.ProgramAbstractTest;

public class ComputeQModularityTest extends ProgramAbstractTest {

	/** Two triangles joined by one edge, split into the triangles: Q = 2 (3/7 - 1/4) = 5/14. */
	public void testTwoTriangles() throws Exception {
		// The -1 entries are the 7 edges and the diagonal holds the degrees; nodes 0-1-2 and 3-4-5
		// are triangles joined by the edge 2-3.
		String laplacian = file("l.txt", "# two triangles\n"
				+ "2 -1 -1 0 0 0\n"
				+ "-1 2 -1 0 0 0\n"
				+ "-1 -1 3 -1 0 0\n"
				+ "0 0 -1 3 -1 -1\n"
				+ "0 0 0 -1 2 -1\n"
				+ "0 0 0 -1 -1 2\n");
		// Each line gives an individual and its cluster, and the lines need not be in order, since
		// individual 5 comes first.
		String partition = file("p.txt", "# individual cluster\n5 1\n0 0\n1 0\n2 0\n3 1\n4 1\n");
		String[] out = run(ComputeQModularity::main, "-laplacian", laplacian, "-partition", partition)
				.trim().split(" ");
		assertEquals("Q modularity:", out[0] + " " + out[1]);
		// Each triangle holds 3 of the 7 edges and half of the degree sum 14, so its term is 3/7 -
		// (7/14)^2.
		assertEquals(5 / 14., Double.parseDouble(out[2]), 1e-12);
		assertEquals(5 / 7., Double.parseDouble(out[3]), 1e-12);
	}
}
