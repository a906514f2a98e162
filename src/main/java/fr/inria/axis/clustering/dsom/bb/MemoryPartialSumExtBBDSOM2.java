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
 * Keeps partial sums between iterations with a separate first-iteration path. It skips all refresh
 * work when nothing moved.
 */
public class MemoryPartialSumExtBBDSOM2 extends PartialSumExtBBDSOM implements MemoryDSOM{

	protected boolean[] isPartialSumValid; // checks if the cluster is up to date (does not compute the distances to another cluster)
	protected int[] toCluster;
	protected int[] oldToCluster;

	// statistics -------
	protected int nbMove;
	protected double ratio;
	// ------------------
	
	protected MemorizationStatisticsCollector memCollector;


	public MemoryPartialSumExtBBDSOM2(DissimilarityMatrix dm,
								   Map map,
								   WinnerSelectionStrategy strategy,
								   InitialPrototypeSubset initializer
	){
		super(dm, map, strategy, initializer);

		isPartialSumValid = new boolean[map.getNbNode()];
		toCluster = new int[dm.getSize()];
		oldToCluster = new int[dm.getSize()];
		Arrays.fill(toCluster, -1);
		ratio = 1.0;
	}

	public void setRatio(double ratio)
	{
		this.ratio=ratio;
	}

	@Override
	protected void assignment() {
		int i, winner, size;

		size = dm.getSize();

		int[] tmp = toCluster;
		toCluster = oldToCluster;
		oldToCluster = tmp;

		if (iteration == 0){ // at initialization, the partition is empty (no individuals were ever attached to a cluster)
			Arrays.fill(isPartialSumValid, false);
			// Every individual counts as moved, so computePartialSum does not return early on the
			// first step.
			nbMove = size;

			// assignment
			for (i = 0; i < size; ++i) {
				winner = affectationStrategy.selectWinner(i);
				partition.add(winner, i);
				toCluster[i] = winner;
			}
			return;
		}

		// From here on every oldToCluster entry holds a real cluster, filled by the first
		// iteration, so no -1 check is needed.
		Arrays.fill(isPartialSumValid, true);
		partition.clear();
		nbMove=0;

		for (i=0; i<size; ++i){
			winner = affectationStrategy.selectWinner(i);

			if (winner != oldToCluster[i]) {

				// Both the cluster left and the cluster joined lose their cached sums.
				isPartialSumValid[oldToCluster[i]] = false;
				isPartialSumValid[winner] = false; // the distances of the individual to the new cluster is not up to date

				nbMove++;
			}

			// puts the individual in the right cluster and keeps track of it
			partition.add(winner, i);
			toCluster[i] = winner;
		}
	}

	@Override
	protected void computePartialSum() {
		int c, p, i, oldCluster, cluster;
		double tmp;
		int nbNode = map.getNbNode(), size = dm.getSize();
		IntArrayList individualList;

		// No move means no cluster changed, so the sums and the minima are all still current.
		if (nbMove==0){
			if(memCollector != null)
				memCollector.computePartialSums(0, 0, 0);
			return;
		}
		
		// Counts individuals in invalid clusters. Incremental runs when 2*nbMove <
		// nbIndividual*ratio, e.g. 10 against 50 at ratio 1, and never at iteration 0 whatever the
		// ratio.
		int nbIndividual=0;
		int nbCluster=0;

		for(c=0;c<nbNode;++c){
			if (!isPartialSumValid[c]){
				nbIndividual += partition.getCluster(c).size();
				nbCluster++;
			}
		}

		// here we decide which method to use
		if(iteration != 0 && 2*nbMove < nbIndividual*ratio) {
			// INCREMENTAL UPDATE
			for(i=0;i<size;++i){
				oldCluster = oldToCluster[i];
				cluster = toCluster[i];
				if(oldCluster != cluster) {
					for(p=0;p<size;++p) {
						tmp = dm.get(i,p);
						partialSumList[p][oldCluster] -= tmp;
						partialSumList[p][cluster] += tmp;
					}
				}
			}
		} else {
			// COMPLETE UPDATE
			for (p=0; p<size; ++p)
			{
				// Row p is fetched once and filled for every invalid cluster.
				double[] psl = partialSumList[p]; // double multi-dim
				for(c=0;c<nbNode;++c)
					if(!isPartialSumValid[c]) {
						individualList = partition.getCluster(c);
						psl[c] = dm.sum(p, individualList);// sum over an individualList
					}
			}
		}
		// Minima are refreshed before statistics are reported.
		computePartialSumMins();
		if(memCollector != null)
			memCollector.computePartialSums(nbMove, nbCluster, nbIndividual);
	}

	/**
	 * partialSumListMins[u][v] is the minimum partial sum toward v over the members of u. Valid
	 * clusters only refresh the columns of invalid ones. An empty cluster stays at
	 * Double.MAX_VALUE.
	 */
	@Override
	protected void computePartialSumMins()
	{
		int nbNode = map.getNbNode();
		double[] minSums;
		int u,v,i,sizeCluster;
		IntArrayList individualList;

		for(u=0; u<nbNode; ++u)
		{
			individualList = partition.getCluster(u);
			minSums = partialSumListMins[u];
			if(!isPartialSumValid[u]){ // cluster faux, on recompute tout
				Arrays.fill(minSums, Double.MAX_VALUE);
				sizeCluster = individualList.size();

				for(i=0; i<sizeCluster; ++i){
					double[] sums = partialSumList[individualList.getInt(i)]; // double multi-dim
					for(v=0;v<nbNode;++v)
						if(sums[v] < minSums[v])
							minSums[v] = sums[v];
				}
			} else { // cluster juste, mais la distance d'un de ses individu a change ?
				sizeCluster = individualList.size();
				for(v=0;v<nbNode;++v)
					if(!isPartialSumValid[v]){
						minSums[v] = Double.MAX_VALUE;
						for(i=0;i<sizeCluster;++i) {
							double val = partialSumList[individualList.getInt(i)][v];
							if(val < minSums[v])
								minSums[v] = val;
						}
					}
			}
		}
	}

	public void setMemorizationStatisticsCollector(
			MemorizationStatisticsCollector collector) {
		memCollector = collector;
		if (memCollector != null)
			memCollector.setDSOM(this);
	}
}
