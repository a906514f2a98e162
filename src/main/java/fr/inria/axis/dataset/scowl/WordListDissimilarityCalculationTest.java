/*
 * Runs WordListDissimilarityCalculation on four words, with and without -norm, and loads the
 * matrix it writes. The blank line is dropped and sitting is trimmed, so indices 0 to 3 are
 * kitten, sitting, cat and cut.
 */
package fr.inria.axis.dataset.scowl;

import fr.inria.axis.similarity.DissimilarityMatrix;
import fr.inria.axis.similarity.DissimilarityMatrixIO;
import fr.inria.axis.tools.ProgramAbstractTest;

import java.io.File;

public class WordListDissimilarityCalculationTest extends ProgramAbstractTest {

	private DissimilarityMatrix compute(boolean norm) throws Exception {
		String words = file("w.txt", "kitten\n\n sitting \ncat\ncut\n");
		String out = path("d.gz");
		if (norm)
			run(WordListDissimilarityCalculation::main, "-in", words, "-out", out, "-norm");
		else
			run(WordListDissimilarityCalculation::main, "-in", words, "-out", out);
		return DissimilarityMatrixIO.genericLoadFromFile(new File(out));
	}

	/** Unit-cost edit distances between the non-blank trimmed words. */
	public void testEditDistances() throws Exception {
		DissimilarityMatrix dm = compute(false);
		assertEquals(4, dm.getSize());
		assertEquals(3.0, dm.get(1, 0));
		assertEquals(1.0, dm.get(3, 2));
		// cat to sitting takes 6 edits: c to s, a to i, t kept, then four insertions for "ting".
		assertEquals(6.0, dm.get(2, 1));
	}

	/** -norm divides each distance by the longer word's length. */
	public void testNormalized() throws Exception {
		DissimilarityMatrix dm = compute(true);
		// 3 edits over 7 letters; the longer word of each pair is the divisor.
		assertEquals(3 / 7., dm.get(1, 0), 1e-6);
		assertEquals(1 / 3., dm.get(3, 2), 1e-6);
		assertEquals(6 / 7., dm.get(2, 1), 1e-6);
	}
}
