/*
 * Median neural gas in which ranking also builds, for each cluster, the list of all individuals
 * grouped by the rank that cluster's prototype holds for them, plus the count at each rank. The
 * prototype search then scores a candidate one rank block at a time, multiplying each block's
 * summed dissimilarities by that rank's weight, and stops once the partial score passes the best
 * so far. rankPrototypes must run before representation, because sizes and ranked are rebuilt
 * there; savedLoop keeps growing until reset.
 */
package fr.inria.axis.clustering.ng.median;

import cern.colt.Sorting;

import fr.inria.axis.similarity.DissimilarityMatrix;

import java.util.Arrays;
import java.util.Random;

public class FullyOrderedEarlyStoppingMedianNeuralGas extends MedianNeuralGas
{

	/**
	 * ranks[c][i] is prototype c's position in individual i's sorted list; sizes[c][k] counts the
	 * individuals giving c rank k; ranked[c] lists all individuals sorted by that rank; index is
	 * prefix-sum scratch.
	 */
	protected int[][] ranks;
	protected int[][] ranked;
	protected int[][] sizes;
	protected int index[];
	
	//useful to measure the actual improvement brought by early stopping
	protected long savedLoop;
	

	public FullyOrderedEarlyStoppingMedianNeuralGas(DissimilarityMatrix dm, int nclust, Random rng, int iterMax, double sigmaInit)
	{
		super(dm,nclust,rng,iterMax,sigmaInit);
		ranks=new int[nclust][dm.getSize()];
		ranked=new int[nclust][dm.getSize()];
		sizes=new int[nclust][nclust];
		index=new int[nclust];
	}
	

	protected double getCriterion(int cand, int[] size,int[] order)
	{
		double result=0;
		//index in the order array
		int j=0;
		for(int k=0;k<size.length;k++)
			{
				double tmp=0;
				if(size[k]>0)
					{
						for(int l=0;l<size[k];l++)
								tmp+=dm.get(cand, order[j++]);
						result+=rank2weight[k]*tmp;						
					}
			}
		return result;
	}

	protected double getCriterionES(int cand, int[] size,int[] order,double cut)
	{
		double result=0;
		//index in the order array
		int j=0;
		for(int k=0;k<size.length;k++)
			{
				double tmp=0;
				if(size[k]>0)
					{
						for(int l=0;l<size[k];l++)
								tmp+=dm.get(cand, order[j++]);
						result+=rank2weight[k]*tmp;
						if(result>cut)
							{
								// Adds order.length-j-1 to the counter: with 10 individuals and j
								// at 4, it adds 5.
								savedLoop+=order.length-j-1;
								return result;
							}
					}
			}
		return result;
	}


	//for monitoring
	public long getSaved()
	{
		return savedLoop;
	}
	
	public void reset()
	{
		savedLoop=0;
	}

	
	@Override
	protected double representation(int clust)
	{
		int[] order = ranked[clust];
		int[] size= sizes[clust];
		int winner=-1;		
		
		double minCriterion=Double.MAX_VALUE;
		// Candidates are visited in ranked order, starting with the individuals for which this
		// cluster's prototype ranks first.
		for(int i=0;i<order.length;i++)
			{
				int cand=order[i];
				if(!isPrototype[cand])
				{					
					double criterion=getCriterionES(cand,size,order,minCriterion);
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

	@Override
	protected boolean rankPrototypes()
	{
		int size=dm.getSize();
		int nclust=partition.getClusterNumber();

		partition.clear();		
		boolean hasChanged=false;
		
		//clearing
		for(int j=0;j<nclust;j++)
			Arrays.fill(sizes[j], 0);
		
		for(int i=0;i<size;i++)
		{
			//evaluation of the distance between individual i and all the prototypes
			for(int j=0;j<nclust;j++)					
				{
					oneOrder[j]=j;
					oneDissimilarities[j]=dm.get(i,prototypeIndex[j]);
				}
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
					ranks[oneOrder[j]][i]=j;
					sizes[oneOrder[j]][j]++;
				}
		}
		//computing ranked lists
		for(int j=0;j<nclust;j++)
			{
				// Counting sort: index[k] starts at the first slot for rank k, so sizes {2,1,3}
				// give {0,2,3}. Walking i upward keeps individuals of equal rank in index order.
				index[0]=0;
				int[] jsize=sizes[j];
				for(int k=1;k<nclust;k++)
					index[k]=index[k-1]+jsize[k-1];
				int[] rank=ranks[j];
				int[] jranked=ranked[j];
				for(int i=0;i<size;i++)
					{
						jranked[index[rank[i]]++]=i;
					}
			}		
		return hasChanged;		
	}
	
	
	
	
}
