package fr.inria.axis.clustering.kmeans.deterministicAnnealing;

import junit.framework.TestCase;

public class SoftKMeansTest extends TestCase {

	/** Three points and two prototypes, fewer than the 52 rows and 4 prototypes the trace can show. */
	public void testSmallData() {
		SoftKMeans km = new SoftKMeans(new double[][] { { 0 }, { 1 }, { 10 } }, 2);
		assertTrue(km.iterate(100));
		double[][] proto = km.getPrototypes();
		// 0 and 1 share a prototype at 0.5; 10 has its own.
		assertEquals(10.5, proto[0][0] + proto[1][0], 1e-3);
	}
}
