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
 * Keeps partial sums across iterations and refreshes only clusters whose membership changed. It
 * picks incremental or complete recomputation by the number of moves.
 */
public class MemoryPartialSumExtBBDSOM extends PartialSumExtBBDSOM implements MemoryDSOM{

	protected boolean[] isPartialSumValid; // checks if the cluster is up to date (does not compute the distances to another cluster)
	protected int[] toCluster;
	protected int[] oldToCluster;

	// statistics -------
	protected int nbMove;
	protected double ratio;
	// ------------------

	protected MemorizationStatisticsCollector memCollector;

	// --------------------------------------------------------------------------
	// Constructor
	// --------------------------------------------------------------------------

	public MemoryPartialSumExtBBDSOM(DissimilarityMatrix dm,
								   Map map,
								   WinnerSelectionStrategy strategy,
								   InitialPrototypeSubset initializer
	){
		super(dm, map, strategy, initializer);

		isPartialSumValid = new boolean[map.getNbNode()];
		toCluster = new int[dm.getSize()];
		oldToCluster = new int[dm.getSize()];
		// -1 becomes the previous assignment after the first swap, so every individual counts as
		// moved.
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

		// Swap rather than copy: the previous winners become old, and every new entry is rewritten
		// below.
		int[] tmp = toCluster;
		toCluster = oldToCluster;
		oldToCluster = tmp;

		// At iteration 0 all clusters start invalid so the first sums are computed in full.
		if (iteration != 0)
			Arrays.fill(isPartialSumValid, true);
		else
			Arrays.fill(isPartialSumValid, false);
		// every cluster is ok, since there was no move

		partition.clear();
		nbMove=0;

		for (i = 0; i < size; ++i) {
			winner = affectationStrategy.selectWinner(i);

			if (winner != oldToCluster[i]) {

				if (oldToCluster[i] != -1)
					isPartialSumValid[oldToCluster[i]] = false; // if oldToCluster[i] is -1 then we are at the initialisation step

				isPartialSumValid[winner] = false;

				nbMove++;
			}

			// puts the individual in the right cluster
			partition.add(winner, i);
			// also in the toClusterList
			toCluster[i] = winner;
		}
	}

	@Override
	protected void computePartialSum() {
		int c, p, i, oldCluster, cluster;
		double tmp;
		int nbNode = map.getNbNode(), size = dm.getSize();
		IntArrayList individualList;

		// Incremental when 2*nbMove < nbIndividual*ratio, e.g. 10 moves against 50 individuals at
		// ratio 1. The first iteration, where all move, always takes the complete path.
		// Complete recompute touches only invalid clusters, since valid ones kept their members.
		int nbCluster=0;
		int nbIndividual=0;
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
			for(c=0;c<nbNode;++c)
				if(!isPartialSumValid[c])
				{
					individualList = partition.getCluster(c);
					for (p=0; p<size; ++p) {
						partialSumList[p][c] = dm.sum(p, individualList);  // sum over an individualList
					}
				}
		}
		// Minima are refreshed before statistics are reported.
		computePartialSumMins();
		if(memCollector != null)
			memCollector.computePartialSums(nbMove, nbCluster, nbIndividual);
	}

	/**
	 * partialSumListMins[u][v] is the minimum partial sum toward v over the members of u. An
	 * invalid u recomputes all columns, a valid u only the columns of invalid clusters. An empty
	 * cluster stays at Double.MAX_VALUE.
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

	/**
	 * A null collector turns statistics off.
	 */
	public void setMemorizationStatisticsCollector(
			MemorizationStatisticsCollector collector) {
		memCollector = collector;
		if (memCollector != null)
			memCollector.setDSOM(this);
	}
}
