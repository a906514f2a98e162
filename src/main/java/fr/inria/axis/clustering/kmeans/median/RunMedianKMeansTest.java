package fr.inria.axis.clustering.kmeans.median;

import fr.inria.axis.tools.ProgramAbstractTest;

import java.nio.file.Files;
import java.nio.file.Paths;

public class RunMedianKMeansTest extends ProgramAbstractTest {

	/**
	 * Three separated groups of 4, 3 and 2 points; start 0 mixes them (error 166), start 1 finds
	 * them: the best start is 1, with error 4 + 2 + 1 and medoids 0, 5 and 2 (lowest index on ties).
	 */
	public void testBestOfTwoStarts() throws Exception {
		String m = matrix("m.txt", new double[][] { { 0, 0 }, { 0, 1 }, { 1, 10 }, { 0, 10 }, { 1, 1 },
				{ 10, 0 }, { 11, 0 }, { 1, 0 }, { 10, 1 } });
		String out = run(RunMedianKMeans::main, "-data", m, "-clust", "3", "-init", "2", "-outpart",
				path("part.txt"), "-outproto", path("proto.txt"));
		assertTrue(out, out.endsWith("best: 1 7.0\n"));
		String[] part = Files.readString(Paths.get(path("part.txt"))).split("\n");
		String[] proto = Files.readString(Paths.get(path("proto.txt"))).split("\n");
		int[] group = { 0, 0, 2, 2, 0, 1, 1, 0, 1 };
		int[] medoid = { 0, 5, 2 };
		for (int i = 0; i < 9; i++)
			for (int j = 0; j < 9; j++)
				assertEquals(group[i] == group[j], part[i].equals(part[j]));
		for (int g = 0; g < 3; g++)
			assertEquals(part[medoid[g]] + "\t" + medoid[g], proto[Integer.parseInt(part[medoid[g]])]);
	}
}
