package fr.inria.axis.clustering.som.visualization;

import fr.inria.axis.tools.ProgramAbstractTest;

/**
 * Runs DrawMap through its main.
 */
public class DrawMapTest extends ProgramAbstractTest {

	/** 25 node centres; node 6 (row 1, second node) is shifted half a spacing right and one row height down. */
	public void testNodeCentres() throws Exception {
		String[] lines = run(DrawMap::main).split("\n");
		assertEquals(25, lines.length);
		String[] node6 = lines[6].split("\t");
		assertEquals(1 + 2 * 10.0, Double.parseDouble(node6[0]), 1e-9);
		assertEquals(1 + 10 * (Math.sqrt(3) / 3 + Math.sqrt(3) / 2), Double.parseDouble(node6[1]), 1e-9);
	}
}
