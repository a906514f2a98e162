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
 * Keeps partial sums between iterations and only refreshes clusters whose membership changed,
 * either incrementally or by a full recompute.
 */
public class
MemoryPartialSumBBDSOM extends PartialSumBBDSOM implements MemoryDSOM{

	protected boolean[] isPartialSumValid; // checks if the list of temp individuals is up to date
	/**
	 * Winner per individual for this iteration and the previous one. -1 means never assigned.
	 */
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

	public MemoryPartialSumBBDSOM(DissimilarityMatrix dm,
								 Map map,
								 WinnerSelectionStrategy strategy,
								 InitialPrototypeSubset initializer
	){
		super(dm, map, strategy, initializer);

		isPartialSumValid = new boolean[map.getNbNode()];
		toCluster = new int[dm.getSize()];
		oldToCluster = new int[dm.getSize()];
		// After the first swap oldToCluster is all -1, so every individual counts as a move at the
		// start.
		Arrays.fill(toCluster, -1);
		ratio = 1.0;
	}

	public void setRatio(double ratio)
	{
		this.ratio = ratio;
	}


	@Override
	protected void assignment() {
		int i, winner, size;

		size = dm.getSize();

		// Swap instead of copy. The loop below overwrites every entry of the new toCluster.
		int[] tmp = toCluster;
		toCluster = oldToCluster;
		oldToCluster = tmp;

		// At iteration 0 every cluster is marked invalid, so everything is computed in full.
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

		int nbCluster=0;
		int nbIndividual=0;
		for(c=0;c<nbNode;++c){
			if (!isPartialSumValid[c]){
				nbIndividual += partition.getCluster(c).size();
				nbCluster++;
			}
		}




		// Incremental costs about two row updates per move, complete one row per individual in an
		// invalid cluster. The first iteration moves every individual and always takes the complete
		// path, whatever the ratio. Only invalid clusters are recomputed, since the others kept
		// their members.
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
		// Statistics are reported before the minima here.
		if(memCollector != null)
			memCollector.computePartialSums(nbMove, nbCluster, nbIndividual);

		computePartialSumMins();
	}

	@Override
	protected void computePartialSumMins()
	{
		int nbNode = map.getNbNode();
		double[] minSums;
		int u,v,i,sizeCluster;
		IntArrayList individualList;

		// partialSumListMins[u][v] is the smallest partial sum toward v over the members of u. An
		// invalid u has every column recomputed. A valid u only has the columns of invalid
		// clusters recomputed. An empty cluster keeps Double.MAX_VALUE.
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
	 * Passing null turns statistics off.
	 */
	public void setMemorizationStatisticsCollector(
			MemorizationStatisticsCollector collector) {
		memCollector = collector;
		if (memCollector != null)
			memCollector.setDSOM(this);
	}
}
