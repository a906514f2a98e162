/*
 * Refines the fully ordered early-stopping search by testing the cut-off after every single
 * weighted dissimilarity rather than after each whole rank block, so a losing candidate can be
 * dropped partway through a block; ranking and candidate order are inherited.
 */
package fr.inria.axis.clustering.ng.median;

import fr.inria.axis.similarity.DissimilarityMatrix;

import java.util.Random;

public class FineGrainFullyOrderedEarlyStoppingMedianNeuralGas extends FullyOrderedEarlyStoppingMedianNeuralGas
{

	
	public FineGrainFullyOrderedEarlyStoppingMedianNeuralGas(DissimilarityMatrix dm, int nclust, Random rng, int iterMax, double sigmaInit)
	{
		super(dm,nclust,rng,iterMax,sigmaInit);
	}


	

	protected double getCriterionESfine(int cand, int[] size,int[] order,double cut)
	{
		double result=0;
		//index in the order array
		int j=0;
		for(int k=0;k<size.length;k++)
			{
				double coeff=rank2weight[k];
				for(int l=0;l<size[k];l++)
					{
						result+=coeff*dm.get(cand, order[j++]);
						// The rank2weight entries are positive exponentials, so dropping the
						// remaining terms gives the same winner as the full sum only when those
						// dissimilarities are non-negative; the partial result already exceeds
						// cut, so the caller discards it.
						if(result>cut)
							{
								savedLoop+=order.length-j-1;
								return result;
							}
					}
			}
		return result;
	}
	
	

	@Override
	protected double representation(int clust)
	{
		int[] order = ranked[clust];
		int[] size= sizes[clust];
		int winner=-1;
		double minCriterion=Double.MAX_VALUE;
		for(int i=0;i<order.length;i++)
			{
				int cand=order[i];
				if(!isPrototype[cand])
				{
					double criterion=getCriterionESfine(cand,size,order,minCriterion);
					if(criterion<minCriterion)
						{
							minCriterion=criterion;							
							winner=cand;
						}
				}
			}
		prototypeIndex[clust]=winner;
		isPrototype[winner]=true;
		return(minCriterion);		
	}



}
