package fr.inria.axis.dataset.scowl;

import fr.inria.axis.tools.ProgramAbstractTest;

public class WordListStatisticsTest extends ProgramAbstractTest {

	/** Prints, for each length n, how many trimmed lines have length n. */
	public void testLengthHistogram() throws Exception {
		String words = file("w.txt", "ab\n dog \ncat\n\nfour\n");
		assertEquals("[1, 0, 1, 2, 1]", run(WordListStatistics::main, words).trim());
	}
}
