/*
 * Checks that the expectation step of STMP, STMP_MT and STMP_MTBIS gives right probabilities for
 * costs too large for exp. Each is fed one individual with costs 1000 and 1001 on a two-node map,
 * and each must agree with the same expected value.
 */
package fr.inria.axis.clustering.stmp;

import fr.inria.axis.clustering.som.UnidimensionalMap;
import fr.inria.axis.similarity.FullDissimilarityMatrixD;

import junit.framework.TestCase;

public class AbstractSTMPTest extends TestCase {

	/**
	 * Costs 1000 and 1001 at inverse temperature 1 give the probabilities of costs 0 and 1, 0.731
	 * and 0.269, though each exp(-cost) underflows; in the single and both threaded forms.
	 */
	public void testExpectationStepLargeCosts() {
		STMP stmp = new STMP(new FullDissimilarityMatrixD(1), new UnidimensionalMap(2));
		stmp.assignmentCost[0] = new double[] { 1000, 1001 };
		stmp.expectationStep(1);
		// 1/(1+e^-1), about 0.731, is the softmax of the costs after shifting them by the smallest
		// one: exp(0)/(exp(0)+exp(-1)).
		assertEquals(1 / (1 + Math.exp(-1)), stmp.assignmentProbability[0][0], 1e-12);
		STMP_MT mt = new STMP_MT(new FullDissimilarityMatrixD(1), new UnidimensionalMap(2), 1);
		mt.assignmentCost[0] = new double[] { 1000, 1001 };
		// The threaded forms take the inverse temperature from a field, not from an argument, so
		// it is set before the call.
		mt.inverseTemperature = 1;
		mt.expectationStep(0, 0);
		// The stop flag is raised before this thread waits at the barrier, so the flag is already
		// set when the barrier lets the threads go.
		mt.flagStopThread = true;
		mt.waitBarrier(mt.innerIterationStartBarrier);
		assertEquals(1 / (1 + Math.exp(-1)), mt.assignmentProbability[0][0], 1e-12);
		STMP_MTBIS bis = new STMP_MTBIS(new FullDissimilarityMatrixD(1), new UnidimensionalMap(2), 1);
		bis.assignmentCost[0] = new double[] { 1000, 1001 };
		bis.inverseTemperature = 1;
		bis.expectationStep(0, 0);
		bis.flagStopThread = true;
		bis.waitBarrier(bis.innerIterationStartBarrier);
		assertEquals(1 / (1 + Math.exp(-1)), bis.assignmentProbability[0][0], 1e-12);
	}
}
