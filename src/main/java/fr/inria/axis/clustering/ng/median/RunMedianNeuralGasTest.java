package fr.inria.axis.clustering.ng.median;

import fr.inria.axis.tools.ProgramAbstractTest;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

public class RunMedianNeuralGasTest extends ProgramAbstractTest {

	private static final double[][] SCATTERED = { { 0.13, 0.71, 3.02 }, { 3.17, 1.29, 0.41 },
			{ 1.53, 4.11, 2.37 }, { 5.03, 5.47, 1.19 }, { 2.21, 2.83, 4.61 }, { 6.37, 1.07, 2.53 },
			{ 4.19, 3.31, 0.23 }, { 0.59, 6.13, 1.43 }, { 7.01, 4.43, 3.17 }, { 3.41, 7.19, 0.67 },
			{ 6.23, 7.09, 2.11 }, { 1.07, 1.61, 1.33 } };

	private String read(String name) throws Exception {
		return Files.readString(Paths.get(path(name)));
	}

	/**
	 * Three separated groups of 3, 4 and 5 points, each around a centre point: the prototypes are
	 * the centres 0, 3 and 7, and the error sums their squared distances 5 + 3 + 4.
	 */
	public void testThreeGroups() throws Exception {
		String m = matrix("m.txt", new double[][] { { 0, 0 }, { 1, 0 }, { 0, 2 }, { 10, 0 }, { 11, 0 },
				{ 10, 1 }, { 9, 0 }, { 0, 10 }, { 0, 11 }, { 1, 10 }, { 0, 9 }, { -1, 10 } });
		String out = run(RunMedianNeuralGas::main, "-data", m, "-clust", "3", "-iter", "20", "-outproto",
				path("proto.txt"), "-outpart", path("part.txt"));
		assertTrue(out, out.endsWith("best: 0 12.0\n"));
		String[] part = read("part.txt").split("\n");
		String[] proto = read("proto.txt").split("\n");
		int[] group = { 0, 0, 0, 1, 1, 1, 1, 2, 2, 2, 2, 2 };
		int[] centre = { 0, 3, 7 };
		for (int i = 0; i < 12; i++)
			for (int j = 0; j < 12; j++)
				assertEquals(group[i] == group[j], part[i].equals(part[j]));
		for (int g = 0; g < 3; g++)
			assertEquals(part[centre[g]] + "\t" + centre[g], proto[Integer.parseInt(part[centre[g]])]);
	}

	/** Runs the program on SCATTERED with 3 clusters, 20 iterations, two starts and the given options. */
	private String runScattered(String... options) throws Exception {
		List<String> args = new ArrayList<>(List.of("-data", matrix("m.txt", SCATTERED), "-clust", "3", "-iter",
				"20", "-init", "2", "-outproto", path("proto.txt"), "-outpart", path("part.txt")));
		args.addAll(List.of(options));
		return run(RunMedianNeuralGas::main, args.toArray(new String[0]));
	}

	/**
	 * On 12 scattered points the early stopping variants find the same errors, prototypes and
	 * partition as the plain algorithm.
	 */
	public void testVariantsSameResult() throws Exception {
		String expected = runScattered() + read("proto.txt") + read("part.txt");
		String[][] variants = { { "-early" }, { "-early", "-order" }, { "-full" }, { "-fine" } };
		for (String[] variant : variants)
			assertEquals(variant[variant.length - 1], expected, runScattered(variant) + read("proto.txt")
					+ read("part.txt"));
	}

	/**
	 * -monitor prints at each iteration the share of the work early stopping saved: none for the
	 * plain algorithm, part of it for -early (on an instrumented matrix) and for -full.
	 */
	public void testMonitor() throws Exception {
		for (String[] variant : new String[][] { { "-monitor" }, { "-monitor", "-early" }, { "-monitor", "-full" } }) {
			int printed = 0;
			for (String line : runScattered(variant).split("\n"))
				if (line.matches("[0-9.E-]+")) {
					double saved = Double.parseDouble(line);
					assertTrue(line, variant.length == 1 ? saved == 0 : saved > 0 && saved < 1);
					printed++;
				}
			assertEquals(40, printed);
		}
	}
}
