package fr.inria.axis.clustering.kmeans.relational;

import fr.inria.axis.tools.ProgramAbstractTest;

import java.nio.file.Files;
import java.nio.file.Paths;

public class RunRelationalKMeansTest extends ProgramAbstractTest {

	/**
	 * Three separated groups of 4, 3 and 2 points; the first start of seed 0 mixes them, the second
	 * finds them: the final error is their within sum of squares 2 + 4/3 + 1/2, natively timed.
	 */
	public void testBestOfTwoStarts() throws Exception {
		String m = matrix("m.txt", new double[][] { { 0, 0 }, { 0, 1 }, { 1, 10 }, { 0, 10 }, { 1, 1 },
				{ 10, 0 }, { 11, 0 }, { 1, 0 }, { 10, 1 } });
		String out = run(RunRelationalKMeans::main, "-data", m, "-clust", "3", "-seed", "0", "-initTimes",
				"2", "-outpart", path("part.txt"), "-dotime", "-native");
		String[] lines = out.split("\n");
		assertEquals(2 + 4.0 / 3 + 0.5, Double.parseDouble(lines[lines.length - 2].substring(13)), 1e-9);
		assertTrue(Long.parseLong(lines[lines.length - 1].substring(19)) >= 0);
		String[] part = Files.readString(Paths.get(path("part.txt"))).split("\n");
		int[] group = { 0, 0, 2, 2, 0, 1, 1, 0, 1 };
		for (int i = 0; i < 9; i++)
			for (int j = 0; j < 9; j++)
				assertEquals(group[i] == group[j], part[i].split("\t")[1].equals(part[j].split("\t")[1]));
	}
}
