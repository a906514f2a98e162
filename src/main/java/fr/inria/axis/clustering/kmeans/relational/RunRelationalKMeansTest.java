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
		assertEquals(2 + 4.0 / 3 + 0.5, error(out, 2), 1e-9);
		assertTrue(Long.parseLong(out.substring(out.indexOf("Total running time:") + 19).trim()) >= 0);
		String[] part = Files.readString(Paths.get(path("part.txt"))).split("\n");
		int[] group = { 0, 0, 2, 2, 0, 1, 1, 0, 1 };
		for (int i = 0; i < 9; i++)
			for (int j = 0; j < 9; j++)
				assertEquals(group[i] == group[j], part[i].split("\t")[1].equals(part[j].split("\t")[1]));
	}

	/**
	 * -Kmeans picks the algorithm by short or full class name and hands it -samp: sampled k-means
	 * with samples of 1 and 2 ends where RunSampledRelationalKMeans does, not where the full one does.
	 */
	public void testKmeansOption() throws Exception {
		String m = matrix("m.txt", new double[][] { { 0, 0, 3 }, { 3, 1, 0 }, { 1, 4, 2 }, { 5, 5, 1 },
				{ 2, 2, 4 }, { 6, 1, 2 }, { 4, 3, 0 }, { 0, 6, 1 }, { 7, 4, 3 }, { 3, 7, 0 }, { 6, 7, 2 },
				{ 1, 1, 1 } });
		String[] names = { "SampledRelationalKMeans", SampledRelationalKMeans.class.getName() };
		double full = error(run(RunRelationalKMeans::main, "-data", m, "-clust", "3"), 2);
		for (int samp = 1; samp <= 2; samp++) {
			double sampled = error(run(RunSampledRelationalKMeans::main, "-data", m, "-clust", "3", "-samp",
					"" + samp), 1);
			assertTrue(Math.abs(sampled - full) > 1);
			assertEquals(sampled, error(run(RunRelationalKMeans::main, "-data", m, "-clust", "3", "-Kmeans",
					names[samp - 1], "-samp", "" + samp), 2), 1e-9);
		}
	}

	/** Two pairs of equal points, 3 clusters: two starts coincide, one cluster empties, error 0. */
	public void testEmptyCluster() throws Exception {
		String m = matrix("m.txt", new double[][] { { 0 }, { 0 }, { 10 }, { 10 } });
		assertEquals(0, error(run(RunRelationalKMeans::main, "-data", m, "-clust", "3"), 1), 0);
	}

	/** The number at the end of the given line counted from the end of the output. */
	private static double error(String out, int fromEnd) {
		String[] lines = out.split("\n");
		String line = lines[lines.length - fromEnd];
		return Double.parseDouble(line.substring(line.lastIndexOf(' ') + 1));
	}
}
