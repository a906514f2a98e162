/*
 * Runs RandomData's main with a fixed seed and checks the written file: a seed header, then 4 rows
 * of 3 tab-separated values.
 */
package fr.inria.axis.dataset.artificial;

import fr.inria.axis.tools.ProgramAbstractTest;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.Random;

public class RandomDataTest extends ProgramAbstractTest {

	/** -N rows of -dim tab-separated values drawn in turn from Random(seed), after the seed line. */
	public void testSeededRows() throws Exception {
		String out = path("pts.txt");
		run(RandomData::main, "-N", "4", "-dim", "3", "-seed", "7", "-o", out);
		List<String> lines = Files.readAllLines(Paths.get(out));
		// One header line plus the 4 rows asked for.
		assertEquals(5, lines.size());
		assertEquals("#seed: 7", lines.get(0));
		// Replaying Random(7) ties each value to one nextDouble call, in row order, so the exact
		// equality holds only if no other draw comes first.
		Random rnd = new Random(7);
		for (int i = 1; i <= 4; i++) {
			String[] values = lines.get(i).split("\t");
			assertEquals(3, values.length);
			for (String v : values)
				assertEquals(rnd.nextDouble(), Double.parseDouble(v));
		}
	}
}
