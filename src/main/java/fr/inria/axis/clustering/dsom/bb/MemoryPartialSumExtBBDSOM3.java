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
 * An Extended Branch and Bound DSOM algorithm using mapping memorization and
 * partial sums without using the quadruplet concept between one iteration and
 * another with selection of modified elements.
 */
public class MemoryPartialSumExtBBDSOM3 extends PartialSumExtBBDSOM
		implements MemoryDSOM
{

	/**
	 * To know what cluster is valid or not.
	 */
	protected boolean[] isPartialSumValid;

	/**
	 * the serie at t
	 */
	protected int[] toCluster;

	/**
	 * the serie at t - 1
	 */
	protected int[] oldToCluster; 

	/**
	 * To know what element changes of cluster
	 */
	protected IntArrayList[][] clusterModif;

	/**
	 * The number of elements that change of cluster.
	 */
	protected int nbMove;

	/**
	 * Ratio between having to add or remove x elements and recalculate the sum again
	 */
	protected double ratio;

	/**
	 * The memorization statistics collector.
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
	public MemoryPartialSumExtBBDSOM3(DissimilarityMatrix dm, Map map,
			WinnerSelectionStrategy strategy,
			InitialPrototypeSubset initializer)
	{
		super(dm, map, strategy, initializer);
		
		isPartialSumValid = new boolean[map.getNbNode()];
		toCluster = new int[dm.getSize()];
		oldToCluster = new int[dm.getSize()];
		Arrays.fill(toCluster, -1);
		// clusterModif[from][to] lists the elements that moved from cluster from to cluster to in
		// the last assignment. The diagonal lists always stay empty, because an element is
		// recorded only when its winner differs from its old cluster.
		clusterModif = new IntArrayList[map.getNbNode()][map.getNbNode()];
		for(int i = 0 ; i < map.getNbNode() ; i++){
			for(int j = 0 ; j < map.getNbNode() ; j++){
				clusterModif[i][j] = new IntArrayList();
			}
		}
		// Default threshold that computePartialSum uses to choose between an incremental update
		// and a resum.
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
		// The arrays are swapped instead of copied, so the previous assignment becomes
		// oldToCluster. toCluster is then fully overwritten below.
		tmp = toCluster;
		toCluster = oldToCluster;
		oldToCluster = tmp;

		// On the first iteration every cluster is invalid and every element counts as moved, so
		// oldToCluster is never read.
		if (iteration == 0) {
			/* Initialization */
			Arrays.fill(isPartialSumValid, false);
			nbMove = size;
			for (int i = 0 ; i < size ; i++) {
				winner = affectationStrategy.selectWinner(i);
				partition.add(winner, i);
				toCluster[i] = winner;
			}
			return;
		} else {
			/* We have to calculate the new valid cluster and the moved elements */
			Arrays.fill(isPartialSumValid, true);
			for(int i = 0 ; i < map.getNbNode() ; i++){
				for(int j = 0 ; j < map.getNbNode() ; j++){
					clusterModif[i][j].clear();
				}
			}
			partition.clear();
			nbMove = 0;
			for (int i = 0 ; i < size ; i++) {
				winner = affectationStrategy.selectWinner(i);
				// A move invalidates both the cluster it leaves and the cluster it joins, since
				// the sums of both change.
				if(winner != oldToCluster[i]){
					isPartialSumValid[oldToCluster[i]] = false;
					clusterModif[oldToCluster[i]][winner].add(i);
					isPartialSumValid[winner] = false;
					nbMove++;
				}
				partition.add(winner, i);
				toCluster[i] = winner;
			}
		}
	}

	protected void computePartialSum()
	{
		int nbNode = map.getNbNode();
		int size = dm.getSize();
		int nbCluster = 0;

		// With no move, both partialSumList and partialSumListMins are kept exactly as they are.
		if (nbMove == 0){
			// If 0 modification, then all the values are up to date
			if (memCollector != null){
				memCollector.computePartialSums(0, 0, 0);
			}
			return;
		}

		IntArrayList individualList;

		int nbIndividual = 0;

		for (int c = 0 ; c < nbNode ; c++) {
			if (!isPartialSumValid[c]) {
				nbIndividual += partition.getCluster(c).size();
				nbCluster++;
			}
		}

		// Each move costs two updates per row, against resumming every member of the invalid
		// clusters. With ratio 1, 10 moves and 30 individuals in invalid clusters, 20 < 30, so the
		// incremental path is taken. The first iteration always resums, since no earlier sums
		// exist.
		if (iteration != 0 && 2 * nbMove < nbIndividual * ratio) {
			for (int p = 0 ; p < size ; p++) {
				// The diagonal from == to is skipped because those lists are always empty.
				for(int from = 0 ; from < nbNode ; from++){
					for(int to = 0 ; to < from ; to++){
						double tmp = dm.sum(p, clusterModif[from][to]);
						partialSumList[p][from] -= tmp;
						partialSumList[p][to] += tmp;
					}
					for(int to = from + 1 ; to < nbNode ; to++){
						double tmp = dm.sum(p, clusterModif[from][to]);
						partialSumList[p][from] -= tmp;
						partialSumList[p][to] += tmp;
					}
				}
			}

		} else {
			// If bigger than ratio, then recalculate everything
			for (int p = 0 ; p < size ; p++) {
				double[] psl = partialSumList[p];
				for (int c = 0 ; c < nbNode ; c++) {
					// Columns of valid clusters keep their sums. Only clusters that gained or lost
					// members are resummed.
					if (!isPartialSumValid[c]) {
						individualList = partition.getCluster(c);
						psl[c] = dm.sum(p, individualList);
					}
				}
			}
		}

		// Calculation of the minimum elements to help the Branch and Bound algorithm
		computePartialSumMins();

		if (memCollector != null) {
			memCollector.computePartialSums(nbMove, nbCluster, nbIndividual);
		}
	}

	/**
	 * partialSumListMins[u][v] is the smallest partialSumList[i][v] over the members i of cluster
	 * u. An empty cluster keeps Double.MAX_VALUE.
	 */
	protected void computePartialSumMins()
	{
		int nbNode = map.getNbNode();

		for (int u = 0 ; u < nbNode ; u++) {
			IntArrayList individualList = partition.getCluster(u);
			double[] minSums = partialSumListMins[u];
			// The membership changed, so every column of this cluster is rescanned.
			if(!isPartialSumValid[u]){
				// If not valid, then recalculate the minima of the cluster
				// for every nodes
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
				// The members are the same, so only the columns of invalid clusters can hold new
				// sums.
				int sizeCluster = individualList.size();
				// Else, node by node recalculate the node if necessary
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
}
