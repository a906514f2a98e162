package fr.inria.axis.clustering.stmp;

import fr.inria.axis.clustering.som.HexagonalMapGraphDistance;
import fr.inria.axis.similarity.DissimilarityMatrixIO;
import fr.inria.axis.tools.ProgramAbstractTest;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;

/**
 * Runs STMPTest's annealing as its main does and paints its panel into an image, since main's
 * window cannot open headless.
 */
public class STMPTestTest extends ProgramAbstractTest {

	/**
	 * On a 5 x 5 grid of points the 10 x 10 map unfolds: its corner nodes 0, 9, 90 and 99 sit in the
	 * four quadrants of the grid, 0 opposite 99, and each is labelled in red where it sits.
	 */
	public void testPaintedMap() throws Exception {
		double[][] points = new double[25][];
		StringBuilder coords = new StringBuilder("#\nsize: 25\n");
		for (int i = 0; i < 25; i++) {
			points[i] = new double[] { 0.2 + 0.15 * (i % 5), 0.2 + 0.15 * (i / 5) };
			coords.append(points[i][0] + " " + points[i][1] + "\n");
		}
		assertTrue(STMPTest.loadCoordinates(file("coords.txt", coords.toString())));
		STMPTest.map = new HexagonalMapGraphDistance(10, 10);
		STMPTest.stmp = new STMP_MTBIS(DissimilarityMatrixIO.genericLoadFromFile(new File(matrix("m.txt", points))),
				STMPTest.map, 3);
		STMPTest.stmp.setParameter(50, 1.1, 7, AbstractSTMP.AssignmentCostScheme.OPTIMAL, 1.5, 0.1);
		STMPTest.prototypeCoord = new Coord[100];
		for (int j = 0; j < 100; j++)
			STMPTest.prototypeCoord[j] = new Coord();
		run(args -> STMPTest.stmp.iterate(50));
		STMPTest.partition = STMPTest.stmp.getPartition();
		STMPTest.assignmentProbability = STMPTest.stmp.getAssignmentProbability();
		STMPTest.neighborhoodValues = STMPTest.stmp.getNeighborhoodValues();
		STMPTest panel = new STMPTest();
		panel.setSize(1000, 1000);
		BufferedImage image = new BufferedImage(1000, 1000, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		panel.paint(g);
		g.dispose();
		int quadrants = 0;
		for (int j : new int[] { 0, 9, 90, 99 }) {
			Coord c = STMPTest.prototypeCoord[j];
			quadrants |= 1 << ((c.x > 0.5 ? 1 : 0) + (c.y > 0.5 ? 2 : 0));
			boolean red = false;
			for (int x = 100 + (int) (800 * c.x); x < 120 + (int) (800 * c.x); x++)
				for (int y = 88 + (int) (800 * c.y); y < 100 + (int) (800 * c.y); y++)
					red |= image.getRGB(x, y) == Color.RED.getRGB();
			assertTrue(red);
		}
		assertEquals(15, quadrants);
		assertTrue((STMPTest.prototypeCoord[0].x - 0.5) * (STMPTest.prototypeCoord[99].x - 0.5) < 0);
		assertTrue((STMPTest.prototypeCoord[0].y - 0.5) * (STMPTest.prototypeCoord[99].y - 0.5) < 0);
		assertEquals(Color.BLACK.getRGB(), image.getRGB(260, 260));
	}
}
