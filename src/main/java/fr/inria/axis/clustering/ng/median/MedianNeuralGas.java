/*
 * Shared driver for median neural gas. Each iteration recomputes rank weights from a shrinking
 * scale, then has the subclass rank every prototype for every individual, then has it pick a new
 * prototype per cluster among individuals not yet picked in this pass. oneOrder,
 * oneDissimilarities and comparator are scratch space shared with subclasses.
 */
package fr.inria.axis.clustering.ng.median;

import cern.colt.function.IntComparator;

import fr.inria.axis.clustering.AbstractMedianClustering;
import fr.inria.axis.similarity.DissimilarityMatrix;

import java.util.Arrays;
import java.util.Random;

/**
 * Base class for median neural gas clustering.
 */
public abstract class MedianNeuralGas extends AbstractMedianClustering
{

	
	//weight of prototypes as a function of their rank
	protected double[] rank2weight;	
	//maximum number of iterations
	protected int iterMax;
	//iteration counter
	protected int iteration;	
	//initial value for the scale parameter
	protected double sigmaInit;

	
	
	protected int[] oneOrder;
	protected double[] oneDissimilarities;
	protected IntComparator comparator;

	//tells us which individual is a prototype
	protected boolean[] isPrototype;
	
	
	
	public MedianNeuralGas(DissimilarityMatrix dm, int nclust, Random rng, int iterMax, double sigmaInit)
	{
		super(dm,nclust,rng);	
		this.iterMax=iterMax;
		this.sigmaInit=sigmaInit;
		rank2weight=new double[nclust];
		iteration=0;
		oneOrder=new int[nclust];
		oneDissimilarities=new double[nclust];
		// Sorts cluster indices by ascending oneDissimilarities, breaking ties by the lower index
		// so the order is total and repeatable; callers must fill oneDissimilarities first.
		comparator=new IntComparator()
		{			
			public int compare(int o1, int o2)
			{
				if(oneDissimilarities[o1]<oneDissimilarities[o2])
					return(-1);
				else if(oneDissimilarities[o1]>oneDissimilarities[o2])
					return(1);
				else if(o1<o2)
					return(-1);
				else if(o1>o2)
					return(1);
				else
					return(0);
			}
		};
		isPrototype=new boolean[dm.getSize()];
	}
	
	
	protected void computeWeights()
	{
		// sigma falls geometrically from sigmaInit toward 0.01 at iteration iterMax. With
		// sigmaInit 5, iterMax 100 and iteration 50, sigma is about 0.22, so rank 1 weighs
		// exp(-4.47) while rank 0 always weighs 1.
		double sigma=sigmaInit*Math.pow(0.01/sigmaInit, (double)iteration/iterMax);
		for(int i=0;i<rank2weight.length;i++)
			rank2weight[i]=Math.exp(-i/sigma);
	}

	protected abstract boolean rankPrototypes();
	protected abstract double representation(int clust);
	
	

	public boolean iteration()
	{
		iteration++;
		// Weights come first because some rankPrototypes implementations copy rank2weight, and
		// representation reads what ranking built.
		computeWeights();
		boolean hasChanged=rankPrototypes();
		representation();
		return(hasChanged);	
	}

	
	protected double representation()
	{
		// Cleared once per pass and then set by each cluster's choice, so a cluster handled later
		// cannot take an individual already chosen.
		Arrays.fill(isPrototype, false);
		int nclust=partition.getClusterNumber();
		double sum=0;
		for(int clust=0;clust<nclust;clust++)
			{
				sum+=representation(clust);
			}
		return(sum);
	}






	

}
