package fr.inria.axis.clustering.dsom.quality;

import fr.inria.axis.tools.ProgramAbstractTest;

public class ComputeTrustworthinessSOMTest extends ProgramAbstractTest {

	/**
	 * Points 0, 1, -3, 4 with {0, 2} on node 0 and {1, 3} on node 3 of a 2x2 map: quality for one
	 * neighbour, where the other node's pair is tied at mean rank 2.5.
	 */
	public void testPartitionOnMap() throws Exception {
		String data = matrix("data.txt", new double[][] { { 0 }, { 1 }, { -3 }, { 4 } });
		String part = file("part.txt", "0 0\n1 3\n2 0\n3 3\n");
		String out = run(ComputeTrustworthinessSOM::main, "-data", data, "-part", part, "-clust", "2", "-knn", "1");
		String[] values = out.trim().split("\t");
		// Map neighbours 0->2 and 1->3 are second in the data (penalty 1 each); data neighbours
		// 0->1 and 1->0 sit on the other node (penalty 2.5-1 each). Scale 2/(4*1*4).
		assertEquals(1 - 2.0 / 16 * 2, Double.parseDouble(values[0]), 1e-12);
		assertEquals(1 - 2.0 / 16 * 3, Double.parseDouble(values[1]), 1e-12);
	}
}
