package fr.inria.axis.clustering.dsom.quality;

import fr.inria.axis.tools.ProgramAbstractTest;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

public class ReferenceTrustworthinessTest extends ProgramAbstractTest {

	/**
	 * Seed 0 spreads points 0..3 on nodes 1, 2, 0, 3 of the 2x2 map, so 0-1 and 2-3 are diagonal.
	 * Only point 3 has its farthest point (0) on a side, not on the diagonal: penalty 1 at k=2,
	 * both ways.
	 */
	public void testRandomPartitionQuality() throws Exception {
		String data = matrix("data.txt", new double[][] { { 0, 0 }, { 10, 0 }, { 4, -1 }, { 6, 6 } });
		run(ReferenceTrustworthiness::main, "-data", data, "-clust", "2", "-knn", "2", "-prefix", path("ref"));
		List<String> lines = Files.readAllLines(new File(path("ref-qual.txt")).toPath());
		assertEquals(2, lines.size());
		String[] values = lines.get(1).split("\t");
		assertEquals(1 - 2.0 / 8 * 1, Double.parseDouble(values[0]), 1e-12);
		assertEquals(1 - 2.0 / 8 * 1, Double.parseDouble(values[1]), 1e-12);
	}
}
