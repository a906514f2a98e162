/*
 * Adds pruning to the partial-sum prototype search. After the base class computes partialSumList,
 * it records for each cluster the smallest sum in every column, and representation uses these
 * minima to skip clusters. The node's own cluster is scanned first so that minCriterion starts
 * from a real candidate. Each other cluster, in index order, is scanned only when the self weight
 * times its minimum for the node's column is below the current best.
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
 * Partial Branch and bound
 */
public class PartialSumBBDSOM extends PartialSumDSOM
{
	/**
	 * Row u, column v: the smallest partialSumList[p][v] over the members p of cluster u; rebuilt
	 * for every cluster on each call.
	 */
	protected double[][] partialSumListMins;

	public PartialSumBBDSOM(DissimilarityMatrix dm, Map map,
			WinnerSelectionStrategy strategy, InitialPrototypeSubset initializer)
	{
		super(dm, map, strategy, initializer);
		partialSumListMins = new double[map.getNbNode()][map.getNbNode()];
	}

	protected void computePartialSum()
	{
		super.computePartialSum();
		// The minima depend on the sums just computed, so this order is required.
		computePartialSumMins();
	}

	protected void computePartialSumMins()
	{
		int nbNode = map.getNbNode();

		for (int u = 0 ; u < nbNode ; u++) {
			IntArrayList individualList = partition.getCluster(u);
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

	protected double representation(int node)
	{
		double coeff = neighborhoodValues[node][node];
		int nbNode = map.getNbNode();

		int winner = -1;
		double minCriterion = Double.MAX_VALUE;

		IntArrayList individualList = partition.getCluster(node);
		int sizeCluster = individualList.size();

		for (int i = 0 ; i < sizeCluster ; i++) {
			int p = individualList.getInt(i);
			double criterion = getCriterion(node, p);

			if (criterion < minCriterion) {
				minCriterion = criterion;
				winner = p;
			}
		}

		for (int cluster = 0 ; cluster < nbNode ; cluster++) {
			if (cluster != node) {
				// Example: a self weight of 2 and a cluster minimum of 3 give 6; with a best of 5
				// the test fails, so the cluster is cut and, if repCollector is set, reported.
				if (coeff * partialSumListMins[cluster][node] < minCriterion) {
					individualList = partition.getCluster(cluster);
					sizeCluster = individualList.size();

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
		}

		// winner stays -1 when no scanned member gives a criterion below Double.MAX_VALUE.
		prototypeIndex[node] = winner;
		return minCriterion;
	}
}
