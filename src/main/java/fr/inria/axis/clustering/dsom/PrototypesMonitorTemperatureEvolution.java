/*
 * Advances the inherited iteration counter only when a representation step leaves every prototype
 * index unchanged, comparing a copy taken before the step with the indexes after it.
 */
package fr.inria.axis.clustering.dsom;

import fr.inria.axis.clustering.som.Completion2Temperature;
import fr.inria.axis.clustering.som.IterationBasedTemperatureEvolution;

import java.util.Arrays;

public class PrototypesMonitorTemperatureEvolution extends
		IterationBasedTemperatureEvolution {

	private PartialSumEarlyStoppingAbstractDSOM dsom;
	private int[] previous;

	public PrototypesMonitorTemperatureEvolution(
			PartialSumEarlyStoppingAbstractDSOM dsom,
			Completion2Temperature mapper, int nmax) {
		super(mapper, nmax);
		this.dsom = dsom;
		// Sized once to the node count; arraycopy copies exactly that many entries.
		this.previous = new int[dsom.getMap().getNbNode()];
	}

	@Override
	public void afterRepresentation(double criterion) {
		if (Arrays.equals(previous, dsom.getPrototypeIndexReference())) {
			iteration++;
		} else {
			System.out.println("Keeping iteration to: " + iteration);
		}
	}

	@Override
	public void beforeRepresentation() {
		System.arraycopy(dsom.getPrototypeIndexReference(), 0, previous, 0,
				previous.length);
	}

	@Override
	public void startIteration(int iteration) {}

}
