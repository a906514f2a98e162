/*
 * Runs StringDistance's main on a word file and reloads the written matrix to check its edit
 * distances.
 */
package fr.inria.axis.dataset.artificial;

import fr.inria.axis.similarity.DissimilarityMatrix;
import fr.inria.axis.similarity.DissimilarityMatrixIO;
import fr.inria.axis.tools.ProgramAbstractTest;

import java.io.File;

public class StringDistanceTest extends ProgramAbstractTest {

	/** Edit distances with unit insertion and deletion and substitution cost |a-b|/26; comments and blank lines skipped. */
	public void testEditDistanceMatrix() throws Exception {
		String words = file("w.txt", "#comment\nABC\nABD\n\n AB \nAZ\nZA\n");
		String out = path("d.gz");
		run(StringDistance::main, "-in", words, "-out", out);
		DissimilarityMatrix dm = DissimilarityMatrixIO.genericLoadFromFile(new File(out));
		// The comment and blank lines are dropped, leaving ABC, ABD, AB, AZ and ZA; d(2,0) = 1
		// shows the padded AB is read without its spaces.
		assertEquals(5, dm.getSize());
		assertEquals(1 / 26., dm.get(1, 0), 1e-6);
		assertEquals(1, dm.get(2, 0), 1e-6);
		assertEquals(24 / 26., dm.get(3, 2), 1e-6);
		// AZ to ZA costs two substitutions of 25/26 each, 50/26, which is below the 2 of one
		// deletion plus one insertion.
		assertEquals(50 / 26., dm.get(4, 3), 1e-6);
	}
}
