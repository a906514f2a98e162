/*
 * Converts a three-point squared Euclidean matrix to text and compares it with the expected table.
 * Carriage returns are removed, so the platform's line ending does not matter.
 */
package fr.inria.axis.similarity;

import java.nio.file.Files;
import java.nio.file.Paths;

import fr.inria.axis.tools.ProgramAbstractTest;

public class ConvertBinaryToCSVTest extends ProgramAbstractTest {

	/** Checks the full symmetric tab-separated table written for a three-point matrix. */
	public void testFullTable() throws Exception {
		String m = matrix("dm.txt", new double[][] { { 0, 0 }, { 3, 4 }, { 1, 1 } });
		run(ConvertBinaryToCSV::main, m, path("dm.csv"));
		// 2.0 is d(0, 2) = 1 + 1.
		assertEquals("0.0\t25.0\t2.0\n25.0\t0.0\t13.0\n2.0\t13.0\t0.0\n",
				new String(Files.readAllBytes(Paths.get(path("dm.csv")))).replace("\r", ""));
	}
}
