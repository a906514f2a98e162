package fr.inria.axis.similarity.visualisation;

import fr.inria.axis.tools.ProgramAbstractTest;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

public class OrderedDissimilarityMatrixVisualisationTest extends ProgramAbstractTest {

	/** Checks that the pixels of the PNG follow the order file: position p shows individual order[p]. */
	public void testOrder() throws Exception {
		String m = matrix("dm.txt", new double[][] { { 0, 0 }, { 3, 4 }, { 1, 1 } });
		String order = file("order.txt", "2, 0\n1\n");
		run(OrderedDissimilarityMatrixVisualisation::main, m, order, path("dm.png"), "0", "255", "1");
		BufferedImage img = ImageIO.read(new File(path("dm.png")));
		assertEquals(133, img.getRGB(0, 2) & 255);
		assertEquals(255, img.getRGB(2, 1) & 255);
	}
}
