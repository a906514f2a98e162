/*
 * Chooses each cluster's new prototype like the brute-force search, but passes the best criterion
 * found so far to the matrix's sumES for each candidate. A candidate is kept only when its
 * returned value is strictly lower than that bound, and the ranking step is inherited unchanged.
 */
package fr.inria.axis.clustering.ng.median;

import fr.inria.axis.similarity.DissimilarityMatrix;

import java.util.Random;

public class EarlyStoppingMedianNeuralGas extends BruteForceMedianNeuralGas
{

	public EarlyStoppingMedianNeuralGas(DissimilarityMatrix dm, int nclust, Random rng, int iterMax, double sigmaInit)
	{
		super(dm,nclust,rng,iterMax,sigmaInit);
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
				if(!isPrototype[p])
				{
					double criterion=dm.sumES(p,weights,minCriterion);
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
