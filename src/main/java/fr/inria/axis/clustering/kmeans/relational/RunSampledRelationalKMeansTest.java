package fr.inria.axis.clustering.kmeans.relational;

import fr.inria.axis.tools.ProgramAbstractTest;

import java.nio.file.Files;
import java.nio.file.Paths;

public class RunSampledRelationalKMeansTest extends ProgramAbstractTest {

	private static String last(String out) {
		String[] lines = out.split("\n");
		return lines[lines.length - 1];
	}

	/**
	 * With a sample as large as the largest cluster (5), the error equals RunRelationalKMeans's on
	 * the same matrix and seed (a local optimum reached after two moves).
	 */
	public void testSameErrorAsRelationalKMeans() throws Exception {
		String m = matrix("m.txt", new double[][] { { 0, 0, 3 }, { 3, 1, 0 }, { 1, 4, 2 }, { 5, 5, 1 },
				{ 2, 2, 4 }, { 6, 1, 2 }, { 4, 3, 0 }, { 0, 6, 1 }, { 7, 4, 3 }, { 3, 7, 0 }, { 6, 7, 2 },
				{ 1, 1, 1 } });
		String full = run(RunRelationalKMeans::main, "-data", m, "-clust", "3", "-seed", "0", "-dotime",
				"-hrnative");
		String[] lines = full.split("\n");
		double expected = Double.parseDouble(lines[lines.length - 2].substring(13));
		String out = run(RunSampledRelationalKMeans::main, "-data", m, "-clust", "3", "-samp", "5");
		assertEquals(expected, Double.parseDouble(last(out)), 1e-9);
	}

	/**
	 * Samples of 1 and 2, smaller than the clusters of 4 and 3, are weighted by SVD and still
	 * recover three separated groups, with their within sum of squares 2 + 4/3 + 1/2.
	 */
	public void testSmallSampleRecoversGroups() throws Exception {
		String m = matrix("m.txt", new double[][] { { 0, 0 }, { 1, 0 }, { 0, 1 }, { 1, 1 }, { 10, 0 },
				{ 11, 0 }, { 10, 1 }, { 0, 10 }, { 1, 10 } });
		int[] group = { 0, 0, 0, 0, 1, 1, 1, 2, 2 };
		for (String samp : new String[] { "1", "2" }) {
			String out = run(RunSampledRelationalKMeans::main, "-data", m, "-clust", "3", "-samp", samp,
					"-outpart", path("part.txt"));
			assertEquals(2 + 4.0 / 3 + 0.5, Double.parseDouble(last(out)), 1e-9);
			String[] part = Files.readString(Paths.get(path("part.txt"))).split("\n");
			for (int i = 0; i < 9; i++)
				for (int j = 0; j < 9; j++)
					assertEquals(group[i] == group[j], part[i].equals(part[j]));
		}
	}
}
