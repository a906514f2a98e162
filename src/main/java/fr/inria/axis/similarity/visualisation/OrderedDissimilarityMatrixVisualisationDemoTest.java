/*
 * Runs the demo, which writes a 300-individual matrix as PNGs before and after a DSOM order. The
 * pixels are checked against randomDM(300), which works only if that call returns the matrix the
 * demo drew. Both files are deleted at the end.
 */
package fr.inria.axis.similarity.visualisation;

import fr.inria.axis.similarity.DissimilarityMatrix;
import fr.inria.axis.tools.ProgramAbstractTest;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

public class OrderedDissimilarityMatrixVisualisationDemoTest extends ProgramAbstractTest {

	/** Checks the method 3 grey levels (250 - d) of both PNGs and that the DSOM order makes neighbours close. */
	public void testBeforeAndAfter() throws Exception {
		File[] files = { new File("imgTDisordered_Ind-300_Method-3_StartC-200_EndC-50.png"),
				new File("imgTOrdered_Ind-300_Method-3_StartC-200_EndC-50.png") };
		try {
			run(OrderedDissimilarityMatrixVisualisationDemo::main);
			DissimilarityMatrix dm = ColourMapperMethodFourDemo.randomDM(300);
			BufferedImage before = ImageIO.read(files[0]), after = ImageIO.read(files[1]);
			int far = 0, farBefore = 0, farAfter = 0, closeNeighbours = 0;
			for (int i = 0; i < 300; i++)
				for (int j = 0; j < 300; j++) {
					// A cell counts as far when 250 - d rounds below 250, that is d ≥ 0.5.
					// Reordering only moves cells, so each image holds as many far cells as the
					// matrix.
					far += Math.round(250 - dm.get(i, j)) < 250 ? 1 : 0;
					farBefore += (before.getRGB(i, j) & 255) < 250 ? 1 : 0;
					farAfter += (after.getRGB(i, j) & 255) < 250 ? 1 : 0;
				}
			assertEquals(Math.round(250 - dm.get(1, 0)), before.getRGB(1, 0) & 255);
			assertEquals(far, farBefore);
			assertEquals(far, farAfter);
			for (int i = 0; i < 299; i++) {
				// After ordering, every pair of consecutive individuals shows 250, a dissimilarity
				// under 0.5. Before ordering, at least one pair does not.
				assertEquals(250, after.getRGB(i + 1, i) & 255);
				closeNeighbours += (before.getRGB(i + 1, i) & 255) == 250 ? 1 : 0;
			}
			assertTrue(closeNeighbours < 299);
		} finally {
			for (File f : files)
				f.delete();
		}
	}
}
