package fr.inria.axis.clustering;

/**
 * Stop the algorithm after a fixed number of iteration (main loop cycle).<br>
 * There is no check that a steady state is reached.
 * 
 */
public class FixedIterationNumberCAC implements ClusteringAlgorithmController {

	private int iteration;
	private int maxIteration;

	/**
	 * Builds a stopping criterion with a fixed number of iteration.
	 * @param maxIteration the maximum number of iteration before the clustering
	 * algorithm should stop.
	 */
	public FixedIterationNumberCAC(int maxIteration) {
		this.maxIteration = maxIteration;
		this.iteration = 0;
	}

	public void afterIteration(Partition p) {
		// Counted after each pass, so maxIteration 3 stops after the third; 0 or less still allows
		// one pass, since isFinished is only asked afterwards.
		iteration ++;
	}

	public void beforeIteration(Partition p) {
		// nothing
	}

	public boolean isFinished() {
		if (iteration >= maxIteration) return true;
		else return false;
	}

	public void start() {
		// Reset here so one controller can drive several runs.
		iteration = 0;
	}
}
