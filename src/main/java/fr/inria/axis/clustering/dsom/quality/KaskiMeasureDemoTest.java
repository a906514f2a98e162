package fr.inria.axis.clustering.dsom.quality;

import fr.inria.axis.tools.ProgramAbstractTest;

public class KaskiMeasureDemoTest extends ProgramAbstractTest {

	/**
	 * Four groups (x, x+.5, x+1) ten apart on a line fill the four nodes in map order: each point is
	 * .25 or 0 from its middle prototype and one edge of cost 100 from its second winner.
	 */
	public void testKaskiMeasure() throws Exception {
		double[][] points = new double[12][];
		for (int i = 0; i < 12; i++)
			points[i] = new double[] { 10 * (i / 3) + 0.5 * (i % 3) };
		String out = run(KaskiMeasureDemo::main, "-data", matrix("groups.txt", points), "-clust", "2");
		String kaski = out.substring(out.indexOf("Kaski : ") + 8).trim();
		assertEquals((4 * 0.5 + 12 * 100) / 12, Double.parseDouble(kaski), 1e-9);
	}
}
