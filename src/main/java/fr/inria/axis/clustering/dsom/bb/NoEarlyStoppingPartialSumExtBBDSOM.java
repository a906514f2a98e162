package fr.inria.axis.clustering.dsom.bb;

import fr.inria.axis.clustering.initialization.InitialPrototypeSubset;
import fr.inria.axis.clustering.som.Map;
import fr.inria.axis.clustering.som.bmu.WinnerSelectionStrategy;
import fr.inria.axis.similarity.DissimilarityMatrix;

import it.unimi.dsi.fastutil.ints.IntArrayList;

/**
 * An extended partial sum Branch and Bound DSOM without early stopping.
 */
public class NoEarlyStoppingPartialSumExtBBDSOM extends PartialSumBBDSOM
{

	/**
	 * Constructs a extended partial sum BBDSOM with specified dissimilarity matrix, map,
	 * selection strategy and initialization algorithm.
	 *
	 * @param dm the dissimilarity matrix.
	 * @param map the map.
	 * @param strategy the selection strategy.
	 * @param initializer the initialization algorithm.
	 */
	public NoEarlyStoppingPartialSumExtBBDSOM(DissimilarityMatrix dm,
			Map map, WinnerSelectionStrategy strategy,
			InitialPrototypeSubset initializer)
	{
		super(dm, map, strategy, initializer);
	}

	protected double representation(int node)
	{
		int nbNode = map.getNbNode();
		int winner = -1;
		double minCriterion = Double.MAX_VALUE;
		IntArrayList individualList = partition.getCluster(node);
		int sizeCluster = individualList.size();

		// The node's own cluster is scanned first, so minCriterion is finite before the other
		// clusters are tested for pruning.
		for (int i = 0 ; i < sizeCluster ; i++) {
			int p = individualList.getInt(i);
			double criterion = getCriterion(node, p);
			if (criterion < minCriterion) {
				minCriterion = criterion;
				winner = p;
			}
		}

		// The other clusters are visited in index order. A cluster is scanned only if
		// branchCluster does not cut it.
		for(int cluster = 0 ; cluster < nbNode ; cluster++){
			if(cluster != node){
				if(branchCluster(cluster, node, minCriterion)){
					individualList = partition.getCluster(cluster);
					sizeCluster = individualList.size();
					for(int i = 0 ; i < sizeCluster ; i++){
						int p = individualList.getInt(i);
						double criterion = getCriterion(node, p);
						if(criterion < minCriterion){
							minCriterion = criterion;
							winner = p;
						}
					}
				} else if (repCollector != null){
					repCollector.cutCluster(node, cluster);
				}
			}
		}		

		// winner stays -1 if no scanned individual had a criterion below Double.MAX_VALUE.
		prototypeIndex[node] = winner;

		return minCriterion;
	}

	/**
	 * Returns false to cut the cluster. The full weighted sum of minima is computed first, and a
	 * bound equal to minCriterion is still explored.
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
