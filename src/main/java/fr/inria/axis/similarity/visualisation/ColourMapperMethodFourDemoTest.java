/*
 * Runs the demo, which writes two 300x300 PNGs into the working folder. In each image it counts
 * pixels within 3 of nine grey levels and sums the sub-diagonal pixels. The files are deleted
 * whatever the outcome.
 */
package fr.inria.axis.similarity.visualisation;

import fr.inria.axis.tools.ProgramAbstractTest;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

public class ColourMapperMethodFourDemoTest extends ProgramAbstractTest {

	/** Checks that M4 gives each of the 9 colours an equal share of ranks, before and after the DSOM order, which makes neighbours darker. */
	public void testEqualRankColours() throws Exception {
		File[] files = { new File("imgTDisordered_Ind-300_Method-M4_StartC-255_EndC-50.png"),
				new File("imgTOrdered_Ind-300_Method-M4_StartC-255_EndC-50.png") };
		try {
			run(ColourMapperMethodFourDemo::main);
			// The triangle with its diagonal holds 45150 cells. These split into nine shares of
			// 5016, and the remainder of 6 goes to the last level.
			int step = 300 * 301 / 2 / 9;
			int[] levels = { 50, 70, 90, 110, 140, 170, 200, 230, 255 };
			int[] neighbours = new int[2];
			for (int f = 0; f < 2; f++) {
				BufferedImage img = ImageIO.read(files[f]);
				int[] counts = new int[9];
				for (int i = 0; i < 300; i++)
					for (int j = 0; j < 300; j++)
						for (int k = 0; k < 9; k++)
							if (Math.abs((img.getRGB(i, j) & 255) - levels[k]) <= 3)
								counts[k]++;
				// The 300 diagonal cells fall in the first share and appear once. Every other cell
				// appears twice, mirrored across the diagonal.
				assertEquals(2 * (step - 300) + 300, counts[0]);
				for (int k = 1; k < 8; k++)
					assertEquals(2 * step, counts[k]);
				assertEquals(2 * (step + 300 * 301 / 2 % 9), counts[8]);
				for (int i = 0; i < 299; i++)
					neighbours[f] += img.getRGB(i + 1, i) & 255;
			}
			// Pixel (i + 1, i) pairs consecutive individuals, so a lower sum means neighbours are
			// darker.
			assertTrue(neighbours[1] < neighbours[0] / 2);
		} finally {
			for (File f : files)
				f.delete();
		}
	}
}
