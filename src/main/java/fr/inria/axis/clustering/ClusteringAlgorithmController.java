package fr.inria.axis.clustering;

/**
 * Stopping criterion for clustering algorithms.<br>
 * The partitioning algorithm calls {@link #start()} method before the very first
 * loop, and then controller methods ordering is as follow:
 * <ol>
 * <li><code>beforeIteration(Partition partition)</code></li>
 * <li>(clustering step) new partition calculation</li>
 * <li><code>afterIteration(Partition partition)</code></li>
 * <li>prototypes updating (optional)</li>
 * <li><code>isFinished()</code> 
 * <ul>
 * <li>if <code>false</code> then go back to step 1</li>
 * <li>if <code>true</code> then stop algorithm</li>
 * </ul> 
 * </ol>
 * 
 */
public interface ClusteringAlgorithmController {

	/**
	 * Method run at start to initialize internal variables if needed.
	 */
	public void start();
	/**
	 * Called just before an iteration.
	 * @param p the current partition
	 */
	public void beforeIteration(Partition p);
	/**
	 * Called just after an iteration.
	 * @param p the current partition
	 */
	public void afterIteration(Partition p);
	/**
	 * Returns if the algorithm should stop.
	 * @return <code>false</code> if the algorithm should continue,
	 * <code>true</code> if the algorithm should stop
	 */
	public boolean isFinished();
}
