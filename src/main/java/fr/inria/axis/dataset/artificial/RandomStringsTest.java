/*
 * Runs RandomStrings' main twice with the same seed and checks the output: two header lines, 50
 * strings of capital letters with lengths from 4 to 9, and the same lines on both runs.
 */
package fr.inria.axis.dataset.artificial;

import fr.inria.axis.tools.ProgramAbstractTest;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

public class RandomStringsTest extends ProgramAbstractTest {

	/** -N uppercase strings of length 1+L/2 to L/2+L, the same list for the same seed. */
	public void testSeededStrings() throws Exception {
		String out = path("s.txt");
		run(RandomStrings::main, "-N", "50", "-length", "6", "-seed", "3", "-o", out);
		List<String> lines = Files.readAllLines(Paths.get(out));
		assertEquals(52, lines.size());
		assertEquals("#seed: 3", lines.get(0));
		assertEquals("#length: 6", lines.get(1));
		int min = Integer.MAX_VALUE, max = 0;
		for (String s : lines.subList(2, 52)) {
			assertTrue(s, s.matches("[A-Z]+"));
			min = Math.min(min, s.length());
			max = Math.max(max, s.length());
		}
		// With -length 6 the bounds are 1 + 6/2 = 4 and 6/2 + 6 = 9; for seed 3 both ends must
		// appear among the 50 strings.
		assertEquals(4, min);
		assertEquals(9, max);
		// A second run into another file must give identical lines, the headers included.
		String again = path("again.txt");
		run(RandomStrings::main, "-N", "50", "-length", "6", "-seed", "3", "-o", again);
		assertEquals(lines, Files.readAllLines(Paths.get(again)));
	}
}
