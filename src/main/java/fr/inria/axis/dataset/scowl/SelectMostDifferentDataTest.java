package fr.inria.axis.dataset.scowl;

import fr.inria.axis.similarity.DissimilarityMatrix;
import fr.inria.axis.similarity.DissimilarityMatrixIO;
import fr.inria.axis.tools.ProgramAbstractTest;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

public class SelectMostDifferentDataTest extends ProgramAbstractTest {

	/** From the first pick (0 for the fixed seed), each next pick is the farthest in total from the picks so far. */
	public void testSelectsSpreadTriangle() throws Exception {
		String m = matrix("m.txt", new double[][] { { 0, 0 }, { 1, 0 }, { 10, 0 }, { 5, 8 }, { 5, 1 }, { 9, 1 } });
		String index = path("index.txt"), out = path("sub.gz");
		run(SelectMostDifferentData::main, "-in", m, "-nb", "3", "-index", index, "-out", out);
		assertEquals(Arrays.asList("0", "2", "3"), Files.readAllLines(Paths.get(index)));
		DissimilarityMatrix dm = DissimilarityMatrixIO.genericLoadFromFile(new File(out));
		assertEquals(3, dm.getSize());
		assertEquals(100, dm.get(1, 0), 1e-6);
		assertEquals(89, dm.get(2, 0), 1e-6);
		assertEquals(89, dm.get(2, 1), 1e-6);
	}
}
