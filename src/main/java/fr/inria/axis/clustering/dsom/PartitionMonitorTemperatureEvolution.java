/*
 * Advances the inherited iteration counter only on passes where assignment left the partition
 * unchanged: beforeAssignement snapshots the partition, and beforeRepresentation compares that
 * snapshot with the partition then current.
 */
package fr.inria.axis.clustering.dsom;

import fr.inria.axis.clustering.Partition;
import fr.inria.axis.clustering.som.Completion2Temperature;
import fr.inria.axis.clustering.som.IterationBasedTemperatureEvolution;

public class PartitionMonitorTemperatureEvolution extends IterationBasedTemperatureEvolution {
	private int outsideIteration;
	private PartialSumEarlyStoppingAbstractDSOM dsom;
	private Partition previous;
	
	public PartitionMonitorTemperatureEvolution(PartialSumEarlyStoppingAbstractDSOM dsom,Completion2Temperature mapper, int nmax) {
		super(mapper, nmax);
		this.dsom = dsom;
	}

	@Override
	public void beforeAssignement() {
		// No snapshot is taken on outer iteration 0, so the first comparison finds previous null
		// and does not advance.
		if (outsideIteration>0) previous = dsom.getPartition();
	}
	
	@Override
	public void beforeRepresentation() {
		if (previous != null && previous.equals(dsom.partition)) {
			iteration++;
		}
		else {
			System.out.println("Keeping iteration to: "+iteration);
		}
	}
	
	@Override
	public void init(int maxIteration) {
		super.init(maxIteration);
		this.outsideIteration = 0;
	}
	
	@Override
	public void startIteration(int iteration) {
		this.outsideIteration = iteration;
	}
	
}
