package fr.inria.axis.clustering.dsom.bb;

import fr.inria.axis.clustering.initialization.InitialPrototypeSubset;
import fr.inria.axis.clustering.som.Map;
import fr.inria.axis.clustering.som.bmu.WinnerSelectionStrategy;
import fr.inria.axis.similarity.DissimilarityMatrix;

import it.unimi.dsi.fastutil.ints.IntArrayList;

/**
 * @see PartialSumBBDSOM
 */
public class PartialSumExtBBDSOM extends PartialSumBBDSOM {
	protected int[][] partialSumOrder;

	public PartialSumExtBBDSOM(DissimilarityMatrix dm, Map map,
			WinnerSelectionStrategy strategy,
			InitialPrototypeSubset initializer) {
		super(dm, map, strategy, initializer);
		// Per node, the order in which branchCluster adds its terms; each row must hold at least
		// nbNode entries.
		partialSumOrder = new int[map.getNbNode()][];
		for (int n = 0; n < map.getNbNode(); n++) {
			partialSumOrder[n] = map.getNeighborhoodNodeList(n);
		}
	}

	@Override
	protected double representation(int node) {
		int nbNode = map.getNbNode();
		// Stays -1 when no criterion is below Double.MAX_VALUE; on ties the first individual met
		// is kept.
		int winner = -1;
		double minCriterion = Double.MAX_VALUE;

		// The node's own cluster is scanned first, so the other clusters are pruned against a
		// bound taken from it.
		IntArrayList individualList = partition.getCluster(node);
		int sizeCluster = individualList.size();

		// 1) compute individual_i, i /in C_n
		for (int i = 0; i < sizeCluster; i++) {
			int p = individualList.getInt(i);
			double criterion = getCriterion(node, p);



			if (criterion < minCriterion) {
				minCriterion = criterion;
				winner = p;
			}
		}

		// 2) part the clusters?
		for (int cluster = 0; cluster < nbNode; cluster++) {
			if (cluster != node) {
				if (branchCluster(cluster, node, minCriterion)) {
					individualList = partition.getCluster(cluster);
					sizeCluster = individualList.size();
					for (int i = 0; i < sizeCluster; i++) {
						int p = individualList.getInt(i);
						double criterion = getCriterion(node, p);

						if (criterion < minCriterion) {
							minCriterion = criterion;
							winner = p;
						}
					}
				} else {
					if (repCollector != null)
						repCollector.cutCluster(node, cluster);
				}
			}
		}

		prototypeIndex[node] = winner;
		return minCriterion;
	}

	/**
	 * You have to override this method to implement the improvements of the
	 * algorithm (e.g., reordering or any optimization specific to your
	 * criterion). Try to "cut" as many clusters as possible in promising cases
	 * and keep the cost of the tests as low as possible. If you compute the
	 * dissimilarity more than once then some branch-and-bounds improvements are
	 * canceled when solved.
	 * 
	 * @return <code>false</code> if the cluster must to be ruled out
	 */
	protected boolean branchCluster(int cluster, int node, double minCriterion) {
		// Returns false as soon as the running sum exceeds minCriterion. The early stop is sound
		// only if every term is non-negative, so the partial sum never exceeds the full one. A
		// full sum equal to minCriterion still returns true, so that cluster is searched.
		int nbNode = map.getNbNode();
		double[] nvList = neighborhoodValues[node];
		int[] pso = partialSumOrder[node];
		double[] pslm = partialSumListMins[cluster];
		double criterion = 0;

		for (int c = 0; c < nbNode; c++) {
			int ordre = pso[c];

			criterion += nvList[ordre] * pslm[ordre];

			// check if we can stop
			if (criterion > minCriterion)
				return false;
		}
		return true;
	}
}
