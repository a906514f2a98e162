package fr.inria.axis.similarity;

import junit.framework.TestCase;

public class AbstractDissimilarityMatrixTest extends TestCase {

	/**
	 * A value that lowers the minimum is tested against the maximum too:
	 * {9, 3, 5} gives [3, 9].
	 */
	public void testGetMinMax() {
		DissimilarityMatrix dm = new FullDissimilarityMatrix(3);
		dm.set(1, 0, 9);
		dm.set(2, 0, 3);
		dm.set(2, 1, 5);
		double[] minMax = dm.getMinMax();
		assertEquals(3, minMax[0], 0);
		assertEquals(9, minMax[1], 0);
	}
}
