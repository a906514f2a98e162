package fr.inria.axis.clustering.kmeans.deterministicAnnealing;

import fr.inria.axis.similarity.DissimilarityMatrixIO;
import fr.inria.axis.tools.ProgramAbstractTest;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;

/**
 * Runs TestDSKMeans's annealing as its main does and paints its panel into an image, since
 * main's window cannot open headless.
 */
public class TestDSKMeansTest extends ProgramAbstractTest {

	/**
	 * Five groups of three points around (0.25, 0.25), ..., (0.5, 0.5): each prototype's red circle
	 * is drawn around its group's centre, and each point's black cross on it.
	 */
	public void testPaintedPrototypes() throws Exception {
		double[][] centres = { { 0.25, 0.25 }, { 0.75, 0.25 }, { 0.25, 0.75 }, { 0.75, 0.75 }, { 0.5, 0.5 } };
		double[][] offsets = { { 0.02, 0 }, { -0.01, 0.015 }, { -0.01, -0.015 } };
		double[][] points = new double[15][];
		StringBuilder coords = new StringBuilder("#\nsize: 15\n");
		for (int i = 0; i < 15; i++) {
			points[i] = new double[] { centres[i / 3][0] + offsets[i % 3][0], centres[i / 3][1] + offsets[i % 3][1] };
			coords.append(points[i][0] + " " + points[i][1] + "\n");
		}
		assertTrue(TestDSKMeans.loadCoordinates(file("coords.txt", coords.toString())));
		TestDSKMeans.dsKMeans = new DissimilaritySoftKMeans(
				DissimilarityMatrixIO.genericLoadFromFile(new File(matrix("m.txt", points))), 5);
		TestDSKMeans.dsKMeans.setParameter(50, 1.1, 7.0, 0.1);
		TestDSKMeans.prototypeCoord = new Coord[5];
		for (int j = 0; j < 5; j++)
			TestDSKMeans.prototypeCoord[j] = new Coord();
		TestDSKMeans.assignmentProbability = null;
		TestDSKMeans panel = new TestDSKMeans();
		panel.setSize(1000, 1000);
		BufferedImage image = new BufferedImage(1000, 1000, BufferedImage.TYPE_INT_RGB);
		// the window's first paint comes before the first step
		panel.paint(image.createGraphics());
		for (int i = 0; i < 50; i++) {
			TestDSKMeans.dsKMeans.iterate(1);
			TestDSKMeans.assignmentProbability = TestDSKMeans.dsKMeans.getAssignmentProbability();
		}
		Graphics2D g = image.createGraphics();
		panel.paint(g);
		g.dispose();
		for (double[] c : centres) {
			int x = 100 + (int) (800 * c[0]), y = 100 + (int) (800 * c[1]);
			assertEquals(Color.RED.getRGB(), image.getRGB(x, y - 5));
			assertEquals(Color.RED.getRGB(), image.getRGB(x, y + 5));
			assertEquals(panel.getBackground().getRGB(), image.getRGB(x, y));
		}
		for (double[] p : points)
			assertEquals(Color.BLACK.getRGB(), image.getRGB(100 + (int) (800 * p[0]), 100 + (int) (800 * p[1])));
	}
}
