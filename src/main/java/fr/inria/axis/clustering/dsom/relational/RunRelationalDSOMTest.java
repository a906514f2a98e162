/*
 * Runs RunRelationalDSOM's main with each of two relational DSOM classes and reads back the
 * partition file it writes, one label per point. The first test checks that labels agree within
 * each group of three and differ between groups. The second checks that both classes give
 * identical files on random points.
 */
package fr.inria.axis.clustering.dsom.relational;

import fr.inria.axis.tools.ProgramAbstractTest;

import java.io.File;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.List;
import java.util.Random;

public class RunRelationalDSOMTest extends ProgramAbstractTest {

	/** Both relational DSOM classes recover four groups of three points, ten apart on a line. */
	public void testRecoversGroups() throws Exception {
		double[][] points = new double[12][];
		for (int i = 0; i < 12; i++)
			points[i] = new double[] { 10 * (i / 3) + 0.5 * (i % 3) };
		String m = matrix("groups.txt", points);
		for (String c : new String[] { "NaiveRelationalDSOM", "PartialSumRelationalDSOM" }) {
			run(RunRelationalDSOM::main, "-data", m, "-clust", "2", "-iterMax", "5", "-DSOM", c, "-outpart", path(c));
			List<String> part = Files.readAllLines(new File(path(c)).toPath());
			assertEquals(12, part.size());
			for (int i = 0; i < 12; i++)
				assertEquals(c, part.get(i / 3 * 3), part.get(i));
			// Four distinct labels mean that no two groups share a node.
			assertEquals(c, 4, new HashSet<String>(part).size());
		}
	}

	/** Stopped by -iterMax on random points, both classes end with the same partition. */
	public void testSameAtIterMax() throws Exception {
		Random rng = new Random(1);
		double[][] points = new double[10][];
		for (int i = 0; i < 10; i++)
			points[i] = new double[] { rng.nextDouble(), rng.nextDouble() };
		String m = matrix("random.txt", points);
		for (String c : new String[] { "NaiveRelationalDSOM", "PartialSumRelationalDSOM" })
			run(RunRelationalDSOM::main, "-data", m, "-clust", "2", "-iterMax", "2", "-DSOM", c, "-outpart", path(c));
		// Each run writes to a file named after its class, so the two outputs stay apart for this
		// comparison.
		assertEquals(Files.readAllLines(new File(path("NaiveRelationalDSOM")).toPath()),
				Files.readAllLines(new File(path("PartialSumRelationalDSOM")).toPath()));
	}
}
