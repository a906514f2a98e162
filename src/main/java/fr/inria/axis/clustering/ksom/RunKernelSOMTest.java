package fr.inria.axis.clustering.ksom;

import fr.inria.axis.tools.ProgramAbstractTest;

import java.nio.file.Files;
import java.nio.file.Paths;

public class RunKernelSOMTest extends ProgramAbstractTest {

	private static final double[][] POINTS = { { 0, 0 }, { 1, 0 }, { 0, 1 }, { 10, 0 }, { 11, 0 }, { 10, 1 },
			{ 11, 1 }, { 0, 10 }, { 1, 10 }, { 10, 10 }, { 11, 11 }, { 10, 11 } };

	private static final int[] GROUP = { 0, 0, 0, 1, 1, 1, 1, 2, 2, 3, 3, 3 };

	/** Writes the linear kernel of POINTS, one row per line. */
	private String kernel() throws Exception {
		StringBuilder km = new StringBuilder();
		for (double[] a : POINTS) {
			for (int j = 0; j < POINTS.length; j++)
				km.append(j > 0 ? " " : "").append(a[0] * POINTS[j][0] + a[1] * POINTS[j][1]);
			km.append("\n");
		}
		return file("km.txt", km.toString());
	}

	/**
	 * Four separated groups on a 2 x 2 map: each node takes one group, and the best mean error is
	 * their within sum of squares (4/3 + 2 + 1/2 + 4/3) / 12.
	 */
	public void testFourGroups() throws Exception {
		String out = run(RunKernelSOM::main, "-km", kernel(), "-clust", "2", "-step", "5", "-init", "2",
				"-outpart", path("part.txt"));
		String[] best = out.substring(out.indexOf("#best: ")).trim().split(" ");
		assertEquals(31.0 / 72, Double.parseDouble(best[2]), 1e-6);
		assertEquals("4", best[3]);
		String[] part = Files.readString(Paths.get(path("part.txt"))).split("\n");
		for (int i = 0; i < 12; i++)
			for (int j = 0; j < 12; j++)
				assertEquals(GROUP[i] == GROUP[j], part[i].split("\t")[1].equals(part[j].split("\t")[1]));
	}

	/**
	 * With -protoInit and three starts, each start begins from the file's prototypes and the user's
	 * -radius is dropped for automatic radii swept log-uniformly from sqrt(2) down to 0.5.
	 */
	public void testInitialPrototypesSweepRadius() throws Exception {
		String init = "1 0 0 0 0 0 0 0 0 0 0 0\n0 0 0 1 0 0 0 0 0 0 0 0\n0 0 0 0 0 0 0 1 0 0 0 0\n"
				+ "0 0 0 0 0 0 0 0 0 1 0 0\n";
		String out = run(RunKernelSOM::main, "-km", kernel(), "-clust", "2", "-step", "5", "-iter", "10",
				"-init", "3", "-radius", "3", "-protoInit", file("init.txt", init), "-outproto", path("proto.txt"));
		assertTrue(out, out.startsWith("#Iterating on the relative radius\n"));
		double[] radius = { Math.sqrt(2), Math.sqrt(Math.sqrt(2) * 0.5), 0.5 };
		int rep = 0;
		for (String line : out.split("\n"))
			if (line.startsWith("#Automatic radius :"))
				assertEquals(radius[rep++], Double.parseDouble(line.substring(19)), 1e-12);
		assertEquals(3, rep);
		String[] rows = init.split("\n");
		int first = 0;
		for (String line : Files.readAllLines(Paths.get(path("proto.txt"))))
			if (line.startsWith("0\t"))
				assertEquals("0\t" + rows[first++ % 4].replace(" ", ".0\t") + ".0", line);
		assertEquals(12, first);
	}
}
