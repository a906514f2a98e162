package fr.inria.axis.linalg;

import cern.colt.matrix.DoubleFactory2D;
import cern.colt.matrix.DoubleMatrix2D;

import junit.framework.TestCase;

public class PowerMethodTest extends TestCase {

	/**
	 * With no convergence allowed (precision 0), the returned vector is still the
	 * last unit iterate, so deflation removes the largest eigenvalue of diag(4, 1)
	 * and the second run finds 1.
	 */
	public void testUnconvergedDeflation() {
		DoubleMatrix2D A = DoubleFactory2D.dense.diagonal(DoubleFactory2D.dense.make(new double[][] {{4, 1}}).viewRow(0));
		PowerMethod.EigenPair first = PowerMethod.apply(A, 40, 0);
		assertFalse(first.hasConverged());
		assertEquals(4, first.getValue(), 1e-9);
		assertEquals(1, Math.abs(first.getVector().getQuick(0)), 1e-9);
		PowerMethod.deflate(A, first);
		assertEquals(1, PowerMethod.apply(A, 40, 0).getValue(), 1e-6);
	}
}
