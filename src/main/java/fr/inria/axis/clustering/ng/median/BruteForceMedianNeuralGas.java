package fr.inria.axis.clustering.ng.median;

import cern.colt.Sorting;

import fr.inria.axis.similarity.DissimilarityMatrix;

import java.util.Random;

public class BruteForceMedianNeuralGas extends MedianNeuralGas
{

	/**
	 * rankWeights[c][i] is the weight individual i gives to prototype c, that is rank2weight at c's
	 * rank among i's prototypes; it is refilled for every individual on each pass.
	 */
	protected double[][] rankWeights;
	

	public BruteForceMedianNeuralGas(DissimilarityMatrix dm, int nclust, Random rng, int iterMax, double sigmaInit)
	{
		super(dm,nclust,rng,iterMax,sigmaInit);
		rankWeights=new double[nclust][dm.getSize()];		
	}
	

	@Override
	protected boolean rankPrototypes()
	{
		int size=dm.getSize();
		int nclust=partition.getClusterNumber();
		partition.clear();		
		boolean hasChanged=false;
		for(int i=0;i<size;i++)
		{
			//evaluation of the distance between individual i and all the prototypes
			for(int j=0;j<nclust;j++)					
				{
					oneOrder[j]=j;
					oneDissimilarities[j]=dm.get(i,prototypeIndex[j]);
				}
			// Sorts cluster indices by the dissimilarities just stored; equal dissimilarities fall
			// back to the lower cluster index, so the assignment is deterministic.
			Sorting.quickSort(oneOrder,0,nclust,comparator);
			//individual i is assigned to cluster oneOrder[0]			
			partition.add(oneOrder[0],i);
			if(toCluster[i]!=oneOrder[0])
				{
					toCluster[i]=oneOrder[0];
					hasChanged=true;
				}
			
			//computing weights for prototype update
			for(int j=0;j<nclust;j++)
				{					
					rankWeights[oneOrder[j]][i]=rank2weight[j];
				}
		}
		return hasChanged;
	}
	
	

	@Override
	protected double representation(int clust)
	{
		double[] weights=rankWeights[clust];
		int size=dm.getSize();
		int winner=-1;
		double minCriterion=Double.MAX_VALUE;
		for(int p=0;p<size;p++)
			{
				// Skipping prototypes already chosen in this pass keeps the prototypes distinct;
				// at least one individual must not be a prototype yet, or winner stays -1.
				if(!isPrototype[p])
				{
					double criterion=dm.sum(p,weights);
					// Strict comparison: among equal criteria the lowest index wins.
					if(criterion<minCriterion)
						{
							minCriterion=criterion;							
							winner=p;
						}
				}
			}
		prototypeIndex[clust]=winner;
		isPrototype[winner]=true;
		return(minCriterion);
	}


}
