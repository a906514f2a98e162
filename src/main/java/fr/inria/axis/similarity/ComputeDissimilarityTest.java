/*
 * Runs ComputeDissimilarity twice on three points. The first run uses default options, and its
 * gzipped output is read back through an ObjectInputStream. The second run uses Manhattan distance
 * with a flat double factory and is read by the generic loader.
 */
package fr.inria.axis.similarity;

import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.util.zip.GZIPInputStream;

import fr.inria.axis.tools.ProgramAbstractTest;

public class ComputeDissimilarityTest extends ProgramAbstractTest {

	/** Checks the squared Euclidean matrix written gzipped, and the Manhattan one built by -factory FullFlatDoubleDMF. */
	public void testSquaredEuclideanAndManhattan() throws Exception {
		// Only three points are counted, so the #seed line is not read as a point.
		String pts = file("pts.txt", "#seed: 1\n0\t0\n3\t4\n1\t1\n");
		run(ComputeDissimilarity::main, "-in", pts, "-out", path("dm.gz"));
		ObjectInputStream in = new ObjectInputStream(new GZIPInputStream(new FileInputStream(path("dm.gz"))));
		DissimilarityMatrix dm = DissimilarityMatrixIO.binaryLoad(in);
		in.close();
		assertEquals(3, dm.getSize());
		// 25 = 3² + 4². 13 = 2² + 3², between (3, 4) and (1, 1).
		assertEquals(25.0, dm.get(1, 0));
		assertEquals(13.0, dm.get(1, 2));

		run(ComputeDissimilarity::main, "-in", pts, "-out", path("dm.bin"), "-diss", "MANHATTAN", "-factory",
				"FullFlatDoubleDMF");
		dm = DissimilarityMatrixIO.genericLoadFromFile(new File(path("dm.bin")));
		// 3 + 4 = 7, and 2 + 3 = 5 between (1, 1) and (3, 4).
		assertEquals(7.0, dm.get(0, 1));
		assertEquals(5.0, dm.get(2, 1));
	}
}
