/*
 * Finds a node's prototype by first scanning the node's own cluster to get a starting best
 * criterion. It then visits every other cluster in plain index order and scans only those that
 * pass branchCluster. Clusters that fail are reported to repCollector when one is set.
 * branchCluster stops adding weighted minima as soon as the running total exceeds the best
 * criterion found so far.
 */
package fr.inria.axis.clustering.dsom.bb;

import fr.inria.axis.clustering.initialization.InitialPrototypeSubset;
import fr.inria.axis.clustering.som.Map;
import fr.inria.axis.clustering.som.bmu.WinnerSelectionStrategy;
import fr.inria.axis.similarity.DissimilarityMatrix;

import it.unimi.dsi.fastutil.ints.IntArrayList;

/**
 * An extended partial sum BBDSOM without clusters ordering.
 */
public class NoOrderingPartialSumExtBBDSOM extends PartialSumBBDSOM
{

	/**
	 * Constructs a non-ordering extended partial sum BBDSOM with specified dissimilarity matrix, map,
	 * selection strategy and initialization algorithm.
	 *
	 * @param dm the dissimilarity matrix.
	 * @param map the map.
	 * @param strategy the selection strategy.
	 * @param initializer the initialization algorithm.
	 */
	public NoOrderingPartialSumExtBBDSOM(DissimilarityMatrix dm, Map map,
			WinnerSelectionStrategy strategy, InitialPrototypeSubset initializer)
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

		for (int i = 0 ; i < sizeCluster ; i++) {
			int p = individualList.getInt(i);
			double criterion = getCriterion(node, p);
			if (criterion < minCriterion) {
				minCriterion = criterion;
				winner = p;
			}
		}

		// Each later cluster is tested against minCriterion as it shrinks, so a good member found
		// early lets more clusters be cut.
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
				} else {
					if(repCollector != null){
						repCollector.cutCluster(node, cluster);
					}
				}
			}
		}		

		// winner stays -1 and minCriterion stays Double.MAX_VALUE when no member of any scanned
		// cluster gives a smaller criterion.
		prototypeIndex[node] = winner;

		return minCriterion;
	}

	protected boolean branchCluster(int cluster, int node, double minCriterion)
	{
		int nbNode = map.getNbNode();
		double[] nvList = neighborhoodValues[node];
		double[] pslm = partialSumListMins[cluster];
		double criterion = 0;
		for (int c = 0 ; c < nbNode ; c++) {
			criterion += nvList[c] * pslm[c];
			// Example: with weights 2 and 1, minima 3 and 4 and a best of 5, the total after the
			// first term is 6 > 5, so the cluster is cut without reading the second term.
			if (criterion > minCriterion) {
				return false;
			}
		}
		return true;

	}
}
