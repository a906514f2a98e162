/*
 * JUnit test checking that the spline kernel gives 1 at zero, 0 at infinity, and never grows as
 * the test distances grow.
 */
package fr.inria.axis.clustering.som;

import junit.framework.TestCase;

public class SplineKernelTest extends TestCase {

	SplineKernel myKernel;
	
	public SplineKernelTest(String name) {
		super(name);
	}

	/*
	 * @see TestCase#setUp()
	 */
	protected void setUp() throws Exception {
		super.setUp();
		
		myKernel = new SplineKernel();

	}

	/**
	 * Test method for 'fr.inria.axis.clustering.som.SplineKernel.getNeighborhoodValue(double)'
	 */
	public void testGetNeighborhoodValue() {

		double zero = 0;
		double one = 1;
		double[] testValues = {0.1,0.15,0.2, 0.2134, 0.245, 0.29878, 0.312, 0.421, 0.45, 0.476009, 0.50001, 0.531111, 0.55, 0.568002, 0.57009, 0.58, 0.5910009, 0.6, 0.60005, 
				0.61, 0.7, 1, 10, 245.98, 670, 789, 1003};

		// Dividing by 0.3 scales the test values, so every value from 0.7 on lies past distance 2
		// and yields 0; for example, 0.7/0.3 ≈ 2.33.
		double radius = 0.3;
		
		// oneTest
		assertEquals(Double.valueOf(one), Double.valueOf(myKernel.getNeighborhoodValue(zero/radius)));
		assertEquals(Double.valueOf(zero), Double.valueOf(myKernel.getNeighborhoodValue(Double.POSITIVE_INFINITY)));

		double oldValue = myKernel.getNeighborhoodValue(testValues[0]/radius);
		// Only consecutive pairs are compared, which relies on testValues being sorted in
		// ascending order.
		for(int i = 1; i < testValues.length; ++i) {
			double newValue = myKernel.getNeighborhoodValue(testValues[i]/radius);
			// verify that it diminishes with distance
			assertTrue(newValue <= oldValue);
			oldValue = newValue;
		}
	}

}
