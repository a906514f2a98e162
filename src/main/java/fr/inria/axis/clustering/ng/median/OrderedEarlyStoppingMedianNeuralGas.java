/*
 * Early-stopping prototype search that first scores the cluster's current prototype. It then scans
 * the members of every cluster, taking clusters in order of how close their prototype is to this
 * cluster's prototype, and passes the best criterion so far to sumES.
 */
package fr.inria.axis.clustering.ng.median;

import cern.colt.Sorting;

import fr.inria.axis.similarity.DissimilarityMatrix;

import it.unimi.dsi.fastutil.ints.IntArrayList;

import java.util.Random;

public class OrderedEarlyStoppingMedianNeuralGas extends BruteForceMedianNeuralGas
{

	

	//for each prototype p_i, the clusters ordered by the dissimilarity between their prototype and p_i
	protected int[][] prototypeOrder;
	
	
	public OrderedEarlyStoppingMedianNeuralGas(DissimilarityMatrix dm, int nclust, Random rng, int iterMax, double sigmaInit)
	{
		super(dm,nclust,rng,iterMax,sigmaInit);		
		prototypeOrder=new int[nclust][nclust];
	}
	

	protected void rankClusters()
	{
		int nclust=partition.getClusterNumber();
		//for each prototype, we rank the nclust prototypes
		for(int i=0;i<nclust;i++)
			{
				int refP=prototypeIndex[i];
				int[] theOrder=prototypeOrder[i];
				for(int j=0;j<nclust;j++)
					{
						theOrder[j]=j;
						oneDissimilarities[j]=dm.get(refP,prototypeIndex[j]);
					}
				Sorting.quickSort(theOrder,0,nclust,comparator);
			}
	}

	@Override
	protected double representation()
	{
		// The orders are computed once from the prototypes as they stand before any of them is
		// replaced in this pass.
		rankClusters();
		return super.representation();
	}

	@Override
	protected double representation(int clust)
	{		
		double[] weights=rankWeights[clust];
		int winner;
		double minCriterion;		
		// If an earlier cluster in this pass already claimed this prototype, the search starts
		// with no incumbent.
		if(isPrototype[prototypeIndex[clust]])
			{
				winner=-1;
				minCriterion=Double.MAX_VALUE;
			}
		else
			{
				winner=prototypeIndex[clust];
				minCriterion=dm.sum(winner,weights);
			}
		
		int[] clusterOrder=prototypeOrder[clust];
		//for each cluster
		for(int current=0;current<clusterOrder.length;current++)
			{
				IntArrayList cluster=partition.getCluster(clusterOrder[current]);
				int csize=cluster.size();
				//for each candidate in the same cluster
				for(int p=0;p<csize;p++)
					{
						int cand=cluster.getInt(p);						
						// The incumbent is skipped because its criterion is already minCriterion.
						// rankPrototypes placed every individual in some cluster, so every
						// individual is reached here.
						if(!isPrototype[cand] && cand!=winner)
							{
								double criterion=dm.sumES(cand, weights,minCriterion);
								if(criterion<minCriterion)
									{
										minCriterion=criterion;
										winner=cand;
									}						
							}
					}
			}
		prototypeIndex[clust]=winner;
		isPrototype[winner]=true;
		return(minCriterion);
	}

}
