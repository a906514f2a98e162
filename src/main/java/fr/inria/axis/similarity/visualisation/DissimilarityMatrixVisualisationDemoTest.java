/*
 * Runs the demo and checks that it wrote five PNGs into the working folder. It then checks one
 * pixel of the method 3 image. The files are deleted whatever the outcome.
 */
package fr.inria.axis.similarity.visualisation;

import fr.inria.axis.tools.ProgramAbstractTest;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

public class DissimilarityMatrixVisualisationDemoTest extends ProgramAbstractTest {

	/** Checks the five PNGs written and, in the method 3 one, the grey level 255 - d(0, 1) of points 0 and 1. */
	public void testFiveImages() throws Exception {
		String[] names = { "imgT_Method-1_StartC-0_EndC-255.png", "imgT_Method-1_StartC-255_EndC-0.png",
				"imgT_Method-2_StartC-0_EndC-255.png", "imgT_Method-2_StartC-255_EndC-0.png",
				"imgT_Method-3_StartC-0_EndC-255.png" };
		try {
			run(DissimilarityMatrixVisualisationDemo::main);
			for (String name : names)
				assertTrue(name, new File(name).isFile());
			BufferedImage img = ImageIO.read(new File(names[4]));
			assertEquals(200, img.getWidth());
			// The constants are the x and y of points 0 and 1. Their squared distance, subtracted
			// from 255 and rounded, is the grey at (1, 0).
			double dx = 27.695951 - 26.224932, dy = 33.639305 - 32.402653;
			assertEquals(Math.round(255 - dx * dx - dy * dy), img.getRGB(1, 0) & 255);
		} finally {
			for (String name : names)
				new File(name).delete();
		}
	}
}
