/*
 * Advances the inherited iteration counter according to the criterion rather than once per
 * iteration. startIteration does nothing, init resets the stored error, and afterRepresentation
 * advances only when the criterion worsens or barely improves.
 */
package fr.inria.axis.clustering.som;

public class CriterionBasedTemperaturEvolution extends
		IterationBasedTemperatureEvolution {

	
	private double previousError = Double.MAX_VALUE;
	
	public CriterionBasedTemperaturEvolution(Completion2Temperature mapper, int nmax) {
		super(mapper, nmax);
	}


	@Override
	public void startIteration(int iteration) {
		return;
	}

	@Override
	public void init(int maxIteration) {
		super.init(maxIteration);
		previousError = Double.MAX_VALUE;
	}

	@Override
	public void afterRepresentation(double criterion) {
		System.out.println(previousError + " " + criterion);
		// The current representation is worse than the previous one
		if (criterion > previousError) { // TODO use thresold
			iteration++;
		}
		else {
			// Relative gain threshold of 0.5%: going from 100 to 99.6 (0.004) advances, while
			// going to 99 (0.01) keeps the iteration.
			if ((previousError - criterion) / previousError < 0.005) {
				iteration++;
			} else {
				System.out.println("Keeping iteration to: " + iteration);
			}
		}
		previousError = criterion;
	}


}
