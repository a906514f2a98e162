package fr.inria.axis.similarity.visualisation;

import fr.inria.axis.tools.ProgramAbstractTest;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

public class DissimilarityMatrixVisualisationTest extends ProgramAbstractTest {

	/** Checks the grey levels of a method 1 (minimum to maximum) PNG of a three-point matrix. */
	public void testMethodOne() throws Exception {
		String m = matrix("dm.txt", new double[][] { { 0, 0 }, { 3, 4 }, { 1, 1 } });
		run(DissimilarityMatrixVisualisation::main, m, path("dm.png"), "0", "255", "1");
		BufferedImage img = ImageIO.read(new File(path("dm.png")));
		assertEquals(3, img.getWidth());
		assertEquals(0, img.getRGB(0, 0) & 255);
		assertEquals(255, img.getRGB(1, 0) & 255);
		assertEquals(133, img.getRGB(2, 1) & 255);
	}
}
