/*
 * Writes a symmetric tab-separated table and converts it with ConvertCSVToBinary. The uncompressed
 * binary output is then loaded to check its size and values.
 */
package fr.inria.axis.similarity;

import java.io.FileInputStream;
import java.io.ObjectInputStream;

import fr.inria.axis.tools.ProgramAbstractTest;

public class ConvertCSVToBinaryTest extends ProgramAbstractTest {

	/** Checks the lower triangle of a table read back from the binary matrix written. */
	public void testTableToBinary() throws Exception {
		String csv = file("dm.csv", "0\t7\t2\n7\t0\t5\n2\t5\t0\n");
		run(ConvertCSVToBinary::main, "-in", csv, "-out", path("dm.bin"));
		ObjectInputStream in = new ObjectInputStream(new FileInputStream(path("dm.bin")));
		DissimilarityMatrix dm = DissimilarityMatrixIO.binaryLoad(in);
		in.close();
		assertEquals(3, dm.getSize());
		// The reads use both index orders, (0, 1) and (2, 0), and each returns the table's value
		// for that pair.
		assertEquals(7.0, dm.get(0, 1));
		assertEquals(2.0, dm.get(2, 0));
		assertEquals(5.0, dm.get(1, 2));
	}
}
