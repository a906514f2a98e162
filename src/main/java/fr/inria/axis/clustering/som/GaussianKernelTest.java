/*
 * Checks that the Gaussian kernel gives exactly 1 at distance 0 and 0 at infinity, and that it
 * never increases over growing distances scaled by sigma 3.
 */
package fr.inria.axis.clustering.som;

import junit.framework.TestCase;

public class GaussianKernelTest extends TestCase {

	GaussianKernel myKernel;
	
	public GaussianKernelTest(String name) {
		super(name);
	}

	protected void setUp() throws Exception {
		super.setUp();
		myKernel = new GaussianKernel ();
	}

	/*
	 * Test method for 'fr.inria.axis.clustering.som.GaussianKernel.getNeighborhoodValue(double)'
	 */
	public void testGetNeighborhoodValue() {
		final double zero = 0d;
		final double one = 1d;
		double []testValues = {1d, 2.2d, 3.14d, 5d, 7.68d, 10d, 100d, 234d, 1890d};
		double sigma = 3d;
		assertEquals(Double.valueOf(one), Double.valueOf(myKernel.getNeighborhoodValue(zero/sigma)));
		assertEquals(Double.valueOf(zero), Double.valueOf(myKernel.getNeighborhoodValue(Double.POSITIVE_INFINITY)));
		// The largest scaled distances underflow to 0, so consecutive values can be equal; the <=
		// check accepts that.
		double oldValue = myKernel.getNeighborhoodValue(testValues[0]/sigma);
		for (int i=1; i<testValues.length; i++) {
			double newValue = myKernel.getNeighborhoodValue(testValues[i]/sigma);
			assertTrue(newValue <= oldValue);
			oldValue = newValue;
		}
	}

}
// TODO: le test avec la kernel epaisse est fait ?
