/*
 * JUnit test checking that the truncated Gaussian kernel gives 1 at zero, 0 at infinity, and never
 * grows over ascending distances.
 */
package fr.inria.axis.clustering.som;

import junit.framework.TestCase;

public class TruncatedGaussianKernelTest extends TestCase {

	TruncatedGaussianKernel myKernel;
	
	public TruncatedGaussianKernelTest(String name) {
		super(name);
	}
	
	/**
	 * Since exp never returns a negative value, a threshold of -10 disables truncation, so these
	 * checks exercise the plain Gaussian.
	 */
	int threshold = -10;

	/*
	 * @see TestCase#setUp()
	 */
	protected void setUp() throws Exception {
		super.setUp();
		
		myKernel = new TruncatedGaussianKernel(threshold);

	}

	/**
	 * Test method for 'fr.inria.axis.clustering.som.TruncatedGaussianKernel.TruncatedGaussianKernel(double)'
	 */
	public void testTruncatedGaussianKernel() {

	}

	/**
	 * Test method for 'fr.inria.axis.clustering.som.TruncatedGaussianKernel.getNeighborhoodValue(double)'
	 */
	public void testGetNeighborhoodValue() {

		double zero = 0;
		double one = 1;
		double[] testValues = {0.345,0.4001,0.567,0.89,1.9,2.345,5.78,9.7856, 11, 23, 67, 100, 134.19, 234.45, 509.0034, 870.2346};
				
		// Large values such as 870.2346/2.1 ≈ 414 make exp underflow to 0, so tail values compare
		// equal, which the <= check accepts.
		double sigma = 2.1;
		
		// oneTest
		assertEquals(Double.valueOf(one), Double.valueOf(myKernel.getNeighborhoodValue(zero/sigma)));
		assertEquals(Double.valueOf(zero), Double.valueOf(myKernel.getNeighborhoodValue(Double.POSITIVE_INFINITY)));

		double oldValue = myKernel.getNeighborhoodValue(testValues[0]/sigma);
		for(int i = 1; i < testValues.length; ++i) {
			double newValue = myKernel.getNeighborhoodValue(testValues[i]/sigma);
			// verify that it diminishes with distance
			assertTrue(newValue <= oldValue);
			oldValue = newValue;
		}
	}

}
