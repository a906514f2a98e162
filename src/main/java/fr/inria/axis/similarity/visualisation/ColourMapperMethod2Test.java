/*
 * Checks that ColourMapperMethod2 maps dissimilarity linearly from the starting colour to the
 * ending colour.
 */
package fr.inria.axis.similarity.visualisation;

import junit.framework.TestCase;

public class ColourMapperMethod2Test extends TestCase {

	/**
	 * Dissimilarity 0 gives the starting colour, 1 the ending colour.
	 */
	public void testGetColour() {
		ColourMapper mapper = new ColourMapperMethod2();
		mapper.setSartingColour(200);
		mapper.setEndingColour(40);
		assertEquals(200, mapper.getColour(0));
		assertEquals(40, mapper.getColour(1));
		// 200 - 0.25 × (200 - 40) = 160.
		assertEquals(160, mapper.getColour(0.25));
	}
}
