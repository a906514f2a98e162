/*
 * Searches for each node's prototype by visiting clusters in the order given by the map's
 * neighborhood node list for that node, rather than starting from the node's own cluster. After
 * the base class computes partial sums, per-cluster minima of those sums are rebuilt. A cluster is
 * scanned only if its member minimum for the node's column, scaled by the node's self weight, is
 * below the best criterion so far. Skipped clusters are reported to repCollector when one is set.
 */
package fr.inria.axis.clustering.dsom.bb;

import fr.inria.axis.clustering.dsom.PartialSumDSOM;
import fr.inria.axis.clustering.initialization.InitialPrototypeSubset;
import fr.inria.axis.clustering.som.Map;
import fr.inria.axis.clustering.som.bmu.WinnerSelectionStrategy;
import fr.inria.axis.similarity.DissimilarityMatrix;

import it.unimi.dsi.fastutil.ints.IntArrayList;

import java.util.Arrays;

/**
 * A partial sum Branch and Bound DSOM that searches the clusters in the
 * order of each node's neighborhood list.
 */
public class OrderingSearchPartialSumBBDSOM extends PartialSumDSOM
{
	protected double[][] partialSumListMins;

	/**
	 * Per node, the node list used as the visiting order; representation reads its first nbNode
	 * entries.
	 */
	protected int[][] searchOrder;

	public OrderingSearchPartialSumBBDSOM(DissimilarityMatrix dm, Map map,
			WinnerSelectionStrategy strategy, InitialPrototypeSubset initializer)
	{
		super(dm, map, strategy, initializer);
		partialSumListMins = new double[map.getNbNode()][map.getNbNode()];
		searchOrder = new int[map.getNbNode()][];
		for(int n = 0 ; n < map.getNbNode() ; n++){
			searchOrder[n] = map.getNeighborhoodNodeList(n);
		}
	}

	protected void computePartialSum()
	{
		super.computePartialSum();
		// The minima are read from partialSumList, so they must be rebuilt after the sums.
		computePartialSumMins();
	}

	protected void computePartialSumMins()
	{
		int nbNode = map.getNbNode();

		for (int u = 0 ; u < nbNode ; u++) {
			IntArrayList individualList = partition.getCluster(u);
			// partialSumListMins[u][v] is the smallest partialSumList[p][v] over the members p of
			// cluster u; an empty cluster keeps Double.MAX_VALUE.
			double[] minSums = partialSumListMins[u];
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
		}
	}

	@Override
	protected double representation(int node)
	{
		double coeff = neighborhoodValues[node][node];
		int nbNode = map.getNbNode();

		int winner = -1;
		double minCriterion = Double.MAX_VALUE;

		for (int c = 0 ; c < nbNode ; c++) {
			int cluster = searchOrder[node][c];
			// Only the node's own column is used for the bound. Example: with self weight 1, a
			// minimum of 5 and a best so far of 4, 5 < 4 fails and the cluster is cut.
			if (coeff * partialSumListMins[cluster][node] < minCriterion) {
				IntArrayList individualList = partition.getCluster(cluster);
				int sizeCluster = individualList.size();

				for (int i = 0 ; i < sizeCluster ; i++) {
					int p = individualList.getInt(i);
					double criterion = getCriterion(node, p);

					if (criterion < minCriterion) {
						minCriterion = criterion;
						winner = p;
					}
				}
			} else if (repCollector != null){
				repCollector.cutCluster(node, cluster);
			}
		}

		prototypeIndex[node] = winner;
		return minCriterion;
	}
}
