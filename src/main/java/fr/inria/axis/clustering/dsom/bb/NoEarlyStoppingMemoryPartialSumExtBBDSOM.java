/*
 * Keeps each element's cluster from one assignment to the next. After reassignment, only the
 * partial sums and minima touched by moved elements are refreshed, and those minima are then used
 * to prune clusters in the prototype search. assignment swaps the current and previous cluster
 * arrays, counts moves and flags every cluster that gained or lost an element. computePartialSum
 * then updates partialSumList either per moved element or by rebuilding flagged columns, and
 * computePartialSumMins refreshes only the rows and columns of flagged clusters. The flags from
 * assignment must be set before computePartialSum runs. An iteration with zero moves still goes
 * through the whole refresh path, which then does no work.
 */
package fr.inria.axis.clustering.dsom.bb;

import fr.inria.axis.clustering.dsom.MemoryDSOM;
import fr.inria.axis.clustering.dsom.statistics.MemorizationStatisticsCollector;
import fr.inria.axis.clustering.initialization.InitialPrototypeSubset;
import fr.inria.axis.clustering.som.Map;
import fr.inria.axis.clustering.som.bmu.WinnerSelectionStrategy;
import fr.inria.axis.similarity.DissimilarityMatrix;

import it.unimi.dsi.fastutil.ints.IntArrayList;

import java.util.Arrays;

/**
 * An extended partial sum Branch and Bound DSOM with memorization, without early stopping.
 */
public class NoEarlyStoppingMemoryPartialSumExtBBDSOM extends PartialSumExtBBDSOM
		implements MemoryDSOM
{

	/**
	 * Per node: true when that cluster neither gained nor lost an element in the last assignment,
	 * so its column of partial sums and its row of minima still hold.
	 */
	protected boolean[] isPartialSumValid;

	/**
	 * Cluster index of each element for the current assignment; swapped with oldToCluster at the
	 * start of every assignment.
	 */
	protected int[] toCluster;

	/**
	 * Cluster of each element in the previous assignment, or -1 for every element before the first
	 * assignment.
	 */
	protected int[] oldToCluster;

	/**
	 * The number of move.
	 */
	protected int nbMove;

	/**
	 * The ratio.
	 */
	protected double ratio;

	/**
	 * Optional; when null, statistics reporting is skipped.
	 */
	protected MemorizationStatisticsCollector memCollector;

	/**
	 * Constructs a memory extended partial sum BBDSOM with specified dissimilarity matrix, map,
	 * selection strategy and initialization algorithm.
	 *
	 * @param dm the dissimilarity matrix.
	 * @param map the map.
	 * @param strategy the selection strategy.
	 * @param initializer the initialization algorithm.
	 */
	public NoEarlyStoppingMemoryPartialSumExtBBDSOM(DissimilarityMatrix dm,
			Map map, WinnerSelectionStrategy strategy,
			InitialPrototypeSubset initializer)
	{
		super(dm, map, strategy, initializer);
		isPartialSumValid = new boolean[map.getNbNode()];
		toCluster = new int[dm.getSize()];
		oldToCluster = new int[dm.getSize()];
		// Filled with -1 so that after the first swap oldToCluster is all -1 and every element
		// counts as moved at iteration 0.
		Arrays.fill(toCluster, -1);
		// With a ratio of 1, the incremental update is chosen when twice the number of moves is
		// below the number of individuals in flagged clusters.
		ratio = 1;
	}

	/**
	 * Set the ratio. 
	 */
	public void setRatio(double ratio)
	{
		this.ratio = ratio;
	}

	protected void assignment()
	{
		int size = dm.getSize();
		int winner;
		int tmp[];
		// Swapping reuses both arrays: oldToCluster now holds the last assignment, and toCluster's
		// stale values are overwritten for every element in the loop below.
		tmp = toCluster;
		toCluster = oldToCluster;
		oldToCluster = tmp;

		// At iteration 0 every cluster is flagged, which forces a full recompute; later, only
		// clusters touched by a move are flagged.
		if (iteration != 0) {
			Arrays.fill(isPartialSumValid, true);
		} else {
			Arrays.fill(isPartialSumValid, false);
		}
		partition.clear();
		nbMove = 0; 
		for (int i = 0 ; i < size ; i++) {
			winner = affectationStrategy.selectWinner(i);
			if(winner != oldToCluster[i]){
				// The -1 check keeps the first assignment from indexing the flag array with the
				// initial -1.
				if(oldToCluster[i] != -1){ 
					isPartialSumValid[oldToCluster[i]] = false;
				}
				isPartialSumValid[winner] = false;
				nbMove++;
			}
			partition.add(winner, i);
			toCluster[i] = winner;
		}
	}

	protected void computePartialSum()
	{
		int nbNode = map.getNbNode();
		int size = dm.getSize();
		int nbCluster = 0;
		IntArrayList individualList;

		int nbIndividual = 0;

		// nbIndividual counts the members of flagged clusters, the cost measure for a full
		// recompute.
		for (int c = 0 ; c < nbNode ; c++) {
			if (!isPartialSumValid[c]) {
				nbIndividual += partition.getCluster(c).size();
				nbCluster++;
			}
		}

		// On the first iteration there is no previous cluster to update from
		if (iteration != 0 && 2 * nbMove < nbIndividual * ratio) {
			// Incremental path: for each moved element i, its dissimilarity to every p is taken
			// out of p's sum for the old cluster and added to p's sum for the new one. Example:
			// with ratio 1, 3 moves and 20 individuals in flagged clusters, 6 < 20 selects this
			// path.
			for (int i = 0 ; i < size ; i++) {
				if (oldToCluster[i] != toCluster[i]) {
					int oldCluster = oldToCluster[i];
					int cluster = toCluster[i];
					for (int p = 0 ; p < size ; p++) {
						double tmp = dm.get(i,p);
						partialSumList[p][oldCluster] -= tmp;
						partialSumList[p][cluster] += tmp;
					}
				}
			}

		} else {
			// Full path: each flagged cluster's column is rebuilt from its current members. With
			// zero moves at a later iteration nothing is flagged, so neither path changes
			// anything.
			for (int c = 0 ; c < nbNode ; c++) {
				if (!isPartialSumValid[c]) {
					individualList = partition.getCluster(c);
					for (int p = 0 ; p < size ; p++) {
						partialSumList[p][c] = dm.sum(p, individualList);
					}
				}
			}
		}

		// Must run after the sums are updated, since the minima are read from partialSumList.
		computePartialSumMins();

		if (memCollector != null) {
			memCollector.computePartialSums(nbMove, nbCluster, nbIndividual);
		}
	}

	protected void computePartialSumMins()
	{
		int nbNode = map.getNbNode();

		for (int u = 0 ; u < nbNode ; u++) {
			IntArrayList individualList = partition.getCluster(u);
			double[] minSums = partialSumListMins[u];
			// A flagged cluster has new members, so its minima over every column are rebuilt; an
			// empty cluster keeps Double.MAX_VALUE.
			if(!isPartialSumValid[u]){
				Arrays.fill(minSums, Double.MAX_VALUE);

				int sizeCluster = individualList.size();

				for (int i = 0 ; i < sizeCluster ; i++) {
					double[] sums = partialSumList[individualList.getInt(i)];

					for (int v = 0 ; v < nbNode ; v++) {
						if (sums[v] < minSums[v]) {
							minSums[v] = sums[v];
						}
					}
				}
			} else {
				// The members are unchanged, and only the columns of flagged clusters can hold
				// changed sums, so only those minima are rebuilt.
				int sizeCluster = individualList.size();
				for(int v = 0 ; v < nbNode ; v++){
					if(!isPartialSumValid[v]){
						minSums[v] = Double.MAX_VALUE;
						for(int i = 0 ; i < sizeCluster ; i++){
							double val = partialSumList[individualList.getInt(i)][v];
							if(val < minSums[v]){
								minSums[v] = val;
							}
						}
					}
				}
			}

		}
	}

	public void setMemorizationStatisticsCollector(MemorizationStatisticsCollector collector)
	{
		memCollector = collector;
		if (memCollector != null) {
			memCollector.setDSOM(this);
		}
	}

	/**
	 * Adds up the neighborhood-weighted minima for the cluster in full, with no exit partway
	 * through. Returns true, meaning the cluster is searched, when the total is at most
	 * minCriterion, so ties are searched.
	 */
	protected boolean branchCluster(int cluster, int node, double minCriterion)
	{
		int nbNode = map.getNbNode();
		double[] nvList = neighborhoodValues[node];
		double[] pslm = partialSumListMins[cluster];
		double criterion = 0;
		for (int c = 0 ; c < nbNode ; c++) {
			criterion += nvList[c] * pslm[c];
		}
		if (criterion > minCriterion) {
			return false;
		} else {
			return true;
		}

	}
}
