/*
 * Runs BuildNoisyWordList's main on small word files and checks the layout of its output: each
 * input line is written, followed by -repeat noisy copies of it. How far each copy strays is
 * measured with WordListDissimilarityCalculation.editDistance.
 */
package fr.inria.axis.dataset.scowl;

import fr.inria.axis.tools.ProgramAbstractTest;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

public class BuildNoisyWordListTest extends ProgramAbstractTest {

	/** Each word is followed by -repeat copies, each 1 to -noise edits away from it. */
	public void testNoisyCopies() throws Exception {
		String words = file("w.txt", "house\nab\n");
		String out = path("noisy.txt");
		run(BuildNoisyWordList::main, "-in", words, "-out", out, "-repeat", "3", "-noise", "2");
		List<String> lines = Files.readAllLines(Paths.get(out));
		// Two words, each written once plus 3 copies.
		assertEquals(8, lines.size());
		// The work table is passed to editDistance and reused for every call.
		int[][] mat = new int[2][10];
		int max = 0;
		for (int w = 0; w < 2; w++) {
			String word = lines.get(4 * w);
			assertEquals(w == 0 ? "house" : "ab", word);
			for (String copy : lines.subList(4 * w + 1, 4 * w + 4)) {
				int d = WordListDissimilarityCalculation.editDistance(copy, word, mat);
				assertTrue(copy, d >= 1 && d <= 2);
				max = Math.max(max, d);
			}
		}
		// At least one of the six copies must reach the full noise of 2 edits.
		assertEquals(2, max);
	}

	/** A blank line is copied, then gets copies of 1 to -noise inserted letters. */
	public void testBlankLine() throws Exception {
		String out = path("noisy.txt");
		// The input is a single empty line; copies of it, of length 1 or 2, can only come from
		// inserted letters.
		run(BuildNoisyWordList::main, "-in", file("w.txt", "\n"), "-out", out, "-repeat", "3", "-noise", "2");
		List<String> lines = Files.readAllLines(Paths.get(out));
		assertEquals("", lines.get(0));
		for (String copy : lines.subList(1, 4))
			assertTrue(copy, copy.length() >= 1 && copy.length() <= 2);
	}
}
