package fr.inria.axis.clustering.dsom;

import fr.inria.axis.tools.ProgramAbstractTest;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Random;

public class RunDSOMTest extends ProgramAbstractTest {

	/** Four groups of three points (x, x+.5, x+1) on a line, ten apart. */
	private String groups() throws Exception {
		double[][] points = new double[12][];
		for (int i = 0; i < 12; i++)
			points[i] = new double[] { 10 * (i / 3) + 0.5 * (i % 3) };
		return matrix("groups.txt", points);
	}

	private List<String> lines(String file) throws Exception {
		return Files.readAllLines(new File(file).toPath());
	}

	/** Each group of three is one cluster, and the four clusters differ. */
	private void assertGroups(List<String> part) {
		assertEquals(12, part.size());
		for (int i = 0; i < 12; i++)
			assertEquals(part.get(i / 3 * 3), part.get(i));
		assertEquals(4, new HashSet<String>(part).size());
	}

	/** The default DSOM recovers four well separated groups on a 2x2 map with k-means error 4 x .5. */
	public void testRecoversGroups() throws Exception {
		String out = run(RunDSOM::main, "-data", groups(), "-clust", "2", "-outpart", path("part.txt"));
		assertTrue(out, out.contains("best: 0 2.0"));
		assertGroups(lines(path("part.txt")));
	}

	/** Every exact -DSOM class ends with the partition of BruteForceDSOM on random points. */
	public void testAllDSOMClassesMatchBruteForce() throws Exception {
		Random rng = new Random(1);
		double[][] points = new double[30][2];
		for (double[] p : points) {
			p[0] = rng.nextDouble();
			p[1] = rng.nextDouble();
		}
		String m = matrix("random.txt", points);
		String[] classes = { "DSOMClusterLayout", "DSOMFlatHybridLayout", "DSOMFlatPointLayout",
				"DSOMPointLayout", "DSOMPointLayoutWeakEarlyStopping", "DSOMPointLayoutWeakEarlyStoppingReorder",
				"DSOMPointLayoutWeakEarlyStoppingReorderPack", "MemoryDSOMClusterLayoutClusterImpl",
				"MemoryDSOMClusterLayoutClusterImpl2", "MemoryDSOMClusterLayoutPointImpl",
				"MemoryDSOMClusterLayoutPointImpl2", "MemoryDSOMPointLayoutPointImpl",
				"MemoryWithOutEarlyStoppingDSOM", "NoOrderingDSOMClusterLayout", "MemoryDSOMClusterLayoutSumImpl",
				"NoOrderingMemoryPartialSumExtBBDSOM", "PartialSumDSOM", "MemoryPartialSumBBDSOM",
				"MemoryPartialSumExtBBDSOM", "MemoryPartialSumExtBBDSOM2", "MemoryPartialSumExtBBDSOM3",
				"NoEarlyStoppingMemoryPartialSumExtBBDSOM", "NoEarlyStoppingPartialSumExtBBDSOM",
				"NoOrderingPartialSumExtBBDSOM", "OrderingSearchPartialSumBBDSOM", "PartialSumBBDSOM",
				"PartialSumExtBBDSOM" };
		run(RunDSOM::main, "-data", m, "-clust", "3", "-iter", "30", "-maxiter", "30", "-DSOM", "BruteForceDSOM",
				"-outpart", path("ref.txt"));
		List<String> ref = lines(path("ref.txt"));
		assertTrue(new HashSet<String>(ref).size() > 5);
		for (String c : classes) {
			run(RunDSOM::main, "-data", m, "-clust", "3", "-iter", "30", "-maxiter", "30", "-DSOM", c,
					"-outpart", path(c));
			assertEquals(c, ref, lines(path(c)));
		}
		// A -ratio above 2 still builds the memory classes' partial sums in full at the first iteration.
		for (String c : classes) {
			run(RunDSOM::main, "-data", m, "-clust", "3", "-iter", "30", "-maxiter", "30", "-DSOM", c, "-ratio", "3",
					"-outpart", path(c));
			assertEquals(c + " -ratio 3", ref, lines(path(c)));
		}
	}

	/**
	 * Nocollision classes give each of 4 points on a line its own node (error 0); each -winner and
	 * -initializer class recovers the groups; RandomInitialPrototypeSubsetFactory starts from the
	 * first draws of seed 0; -memStat and -repStat print the run's sizes.
	 */
	public void testOtherSelectableClasses() throws Exception {
		String line = matrix("line.txt", new double[][] { { 0 }, { 1 }, { 2 }, { 3 } });
		for (String c : new String[] { "NoCollisionDSOM", "BruteForceNoCollisionDSOM", "RealNoCollisionDSOM" })
			assertTrue(c, run(RunDSOM::main, "-data", line, "-clust", "2", "-DSOM", c).contains("best: 0 0.0"));
		String m = groups();
		for (String w : new String[] { "GrowingNeighborhoodStrategyCollectorFactory",
				"NormalizedWeightedNeighborhoodStrategyFactory", "SimpleDissimilarityStrategyFactory",
				"WeightedDissimilarityStrategyFactory" }) {
			run(RunDSOM::main, "-data", m, "-clust", "2", "-winner", w, "-outpart", path(w));
			assertGroups(lines(path(w)));
		}
		run(RunDSOM::main, "-data", m, "-clust", "2", "-initializer", "RandomInitialPrototypeSubsetFactory",
				"-outpart", path("part.txt"), "-outproto", path("proto.txt"));
		assertGroups(lines(path("part.txt")));
		Random seed0 = new Random(0);
		List<String> proto = lines(path("proto.txt"));
		for (int node = 0; node < 4; node++)
			assertEquals("0\t" + seed0.nextInt(12), proto.get(node));

		String out = run(RunDSOM::main, "-data", m, "-clust", "2", "-iter", "3", "-memStat",
				"PrintMemorizationStatisticsCollector", "-repStat", "ReportCutsCollector");
		String[] printed = out.split("\n");
		assertEquals("Individual moves: 12 [12] modified clusters: 4 [4] content: 12", printed[1]);
		for (int i = 0; i < 3; i++) {
			String[] cuts = printed[2 + 2 * i].split("\t");
			assertEquals("" + i, cuts[0]);
			assertEquals("16", cuts[2]);
			assertEquals("48", cuts[4]);
		}
	}

	/** -protoInit sets the initial prototypes, skipping # lines, and needs one index per node. */
	public void testProtoInit() throws Exception {
		String m = groups();
		run(RunDSOM::main, "-data", m, "-clust", "2", "-iter", "1", "-protoInit",
				file("init.txt", "# nodes 0-3\n11\n2\n5\n8\n"), "-outproto", path("proto.txt"));
		assertEquals(Arrays.asList("0\t11", "0\t2", "0\t5", "0\t8"), lines(path("proto.txt")).subList(0, 4));
		try {
			run(RunDSOM::main, "-data", m, "-clust", "2", "-protoInit", file("short.txt", "1\n2\n3\n"));
			fail();
		} catch (RuntimeException e) {
			assertEquals("Incompatible sizes: 3 prototypes for 4 clusters", e.getMessage());
		}
	}
}
