/*
 * Runs STMP's annealing loop with a fixed set of worker threads, started in the constructor, each
 * owning one contiguous range of individuals and one of map nodes. For every inner pass, the
 * thread in iterate releases the workers through innerIterationStartBarrier. They then run the
 * expectation step, the weighting factors, the data dispersion and the assignment costs, meeting
 * at a barrier between phases because each phase reads values that every thread wrote in the phase
 * before. The caller waits at innerIterationStopBarrier, reads the largest cost change from
 * maxDiff, and repeats until it is at most optimizationAccuracy before raising the inverse
 * temperature.
 */
package fr.inria.axis.clustering.stmp;

import fr.inria.axis.clustering.som.Map;
import fr.inria.axis.similarity.DissimilarityMatrix;

import java.util.Arrays;
import java.util.concurrent.BrokenBarrierException;
import java.util.concurrent.CyclicBarrier;

public class STMP_MT extends STMP implements Runnable
{
	protected Thread[] threadList;

  /**
   * Annealing parameter for the current outer step, set by iterate and read by every worker in
   * expectationStep.
   */
  protected double inverseTemperature;
  
  /**
   * Largest absolute change of any assignment cost in the current pass, merged from all workers.
   */
  protected SynchronizedDouble maxDiff = new SynchronizedDouble();
  
  /**
   * Workers check this right after the start barrier and leave run once it is true.
   */
  protected boolean flagStopThread;

  /**
   * The start and stop barriers count the workers plus the thread in iterate; the three phase
   * barriers count only the workers, since the caller does no phase work.
   */
  protected CyclicBarrier innerIterationStartBarrier;
  protected CyclicBarrier expectationStepStopBarrier;
  protected CyclicBarrier weightingFactorComputationStopBarrier;
  protected CyclicBarrier dataDispersionComputationStopBarrier;
  protected CyclicBarrier innerIterationStopBarrier;
  
  public STMP_MT(DissimilarityMatrix dm, Map map, int nbThread)
	{
		super(dm, map);

    innerIterationStartBarrier            = new CyclicBarrier(nbThread+1);
    expectationStepStopBarrier            = new CyclicBarrier(nbThread  );
    weightingFactorComputationStopBarrier = new CyclicBarrier(nbThread  );
    dataDispersionComputationStopBarrier  = new CyclicBarrier(nbThread  );
    innerIterationStopBarrier             = new CyclicBarrier(nbThread+1);
    flagStopThread = false;
    
    threadList = new Thread[nbThread];
    this.startThread();
	}

  protected void startThread()
  {
    for(int i=0; i<threadList.length; i++)
    {
      // the thread name is its index, read back in run()
      threadList[i] = new Thread(this, String.valueOf(i));
      threadList[i].start();
    }
  }

  /**
   * Turns costs into per-individual probabilities exp(-inverseTemperature*cost)/sum, so each row
   * sums to 1. Example: costs 0 and 1 with inverseTemperature 1 give 0.731 and 0.269. Costs are
   * taken relative to the row's smallest, so the largest term is 1 and the sum cannot underflow.
   */
  protected void expectationStep(int inf, int sup)
  {
    for(int i=inf; i<=sup; i++)
    {
      double[] aP = assignmentProbability[i];
      final double[] aC = assignmentCost[i];

      double minCost = aC[0];
      for(int n=map.getNbNode()-1; n>0; --n)
        minCost = Math.min(minCost, aC[n]);

      double sum = 0.0;
      for(int n=map.getNbNode()-1; n>=0; --n)
      {
        aP[n] = Math.exp(-inverseTemperature*(aC[n]-minCost));
        sum += assignmentProbability[i][n];
      }

      final double invSum = 1/sum; // multiplier est plus rapide que diviser
      for(int n=map.getNbNode()-1; n>=0; --n)
        aP[n] *= invSum;
    }
  }

  /**
   * For each node c in [inf, sup], weightingFactor[i][c] is the sum over c2 of
   * neighborhoodValues[c][c2]*assignmentProbability[i][c2], scaled so that column c sums to 1 over
   * all individuals. It reads every row of assignmentProbability, so all expectation slices must
   * be finished first.
   */
  protected void weightingFactorComputation(final int inf, final int sup)
  {
    for(int c=inf; c<=sup; c++) // parallelisable
    {
      final double[] nV = neighborhoodValues[c];

      double sum = 0.0;
      for(int i=dm.getSize()-1; i>=0; --i)
      {
        final double[] aP = assignmentProbability[i]; // (i)(n)

        double value = 0.0;
        for(int c2=map.getNbNode()-1; c2>=0; --c2)
          value += nV[c2]*aP[c2];
        weightingFactor[i][c] = value;
        
        sum += value;
      }

      final double invSum = 1/sum;
      for(int i=dm.getSize()-1; i>=0; --i)
        weightingFactor[i][c] *= invSum;
    }
  }

  /**
   * For each individual i in [inf, sup], dataDispersion[i][c] is the sum over all i2 of
   * weightingFactor[i2][c]*dm(i,i2). The slice's share of dataDispersionMean, the sum of
   * weightingFactor[i][c]*dataDispersion[i][c], is built in a local array and added to the shared
   * array in one locked step.
   */
  protected void dataDispersionComputation(final int inf, final int sup)
  {
	  final double[] dataDispersionMeanTmp = new double[dataDispersionMean.length];
	  
	  for(int i=inf; i<=sup; i++) // parallelisable
    {
      Arrays.fill(dataDispersion[i], 0.0);

      final double[] dD = dataDispersion[i];
      for(int i2=dm.getSize()-1; i2>=0; --i2)
      {
    	final double dist = dm.get(i,i2);
        final double[] wF = weightingFactor[i2];
          
        for(int c=map.getNbNode()-1; c>=0; --c)
          dD[c] += wF[c]*dist;
      }
      
      // ajout pour parallelisation
      final double[] wF = weightingFactor[i];
        for(int c=map.getNbNode()-1; c>=0; --c)
        	dataDispersionMeanTmp[c] += wF[c]*dD[c];
    }
	  
	// ajout pour parallelisation
	synchronized (dataDispersionMean) 
	{
		for(int c=map.getNbNode()-1; c>=0; --c)
			dataDispersionMean[c] += dataDispersionMeanTmp[c];
	}
  }

  /**
   * Needs the complete dataDispersionMean from all threads, which is why it runs after the
   * dispersion barrier. Under OPTIMAL, the cost for node c is the neighborhood-weighted sum over
   * c2 of dispersion minus half the mean. Otherwise it is that difference for c alone, so a
   * dispersion of 4 with a mean of 2 gives 3.
   */
  protected void assignmentCostComputation(final int inf, final int sup)
  {
    if(assignmentCostScheme == AssignmentCostScheme.OPTIMAL)
    {
      double[] tmp = new double[map.getNbNode()];
        
      double maxDiffTmp = 0;
      for(int i=inf; i<=sup; i++) // parallelisable
      {
        final double[] dD = dataDispersion[i];
        
        // tmp is refilled for each individual, so one buffer serves the whole slice.
        for(int c=map.getNbNode()-1; c>=0; --c)
          tmp[c] = dD[c] - 0.5*dataDispersionMean[c];

        final double[] aC = assignmentCost[i];
        for(int c=map.getNbNode()-1; c>=0; --c)
        {
          final double[] nV = neighborhoodValues[c];

          double value = 0.0;
          for(int c2=map.getNbNode()-1; c2>=0; --c2)
            value += nV[c2]*tmp[c2];

          // The change from the previous cost feeds the convergence test in iterate.
          maxDiffTmp = Math.max(maxDiffTmp, Math.abs(value-aC[c]));
          aC[c] = value;
        }
      }

      // One locked merge per call, keeping the largest change seen across all threads.
      maxDiff.setMax(maxDiffTmp);
    }
    else
    {
      double maxDiffTmp = 0.0;
      for(int i=inf; i<=sup; i++) // parallelisable
      {
        final double[] dD = dataDispersion[i];

        final double[] aC = assignmentCost[i];
        for(int c=map.getNbNode()-1; c>=0; --c)
        {
          final double value = dD[c] - 0.5*dataDispersionMean[c];
          
          maxDiffTmp = Math.max(maxDiffTmp, Math.abs(value-aC[c]));
          aC[c] = value;
        }
      }

      maxDiff.setMax(maxDiffTmp);
    }
  }
  
  
  /**
   * Blocks until every party of the barrier arrives; an interrupt or a broken barrier returns
   * without rethrowing.
   */
  public void waitBarrier(CyclicBarrier barrier)
  {
    try
		{
      barrier.await();
    }
		catch (InterruptedException ex)
		{
		} 
		catch (BrokenBarrierException ex)
		{
		}
  }
  
  
  public void run()
  {
    // The worker index comes from the thread name set in startThread.
    int nuThread = Integer.parseInt(Thread.currentThread().getName());

// tous les threads calculent pour i=inferieur ----> i=superieur
// le dernier thread (threadList.length-1) recoit le reste
    
    // thread separation on individuals
    int individualSliceSize = dm.getSize()/threadList.length;
    // Example with 100 individuals and 3 threads: a slice size of 33 gives [0,32], [33,65] and
    // [66,99], with the last thread taking the remainder.
    int individualInf = nuThread*individualSliceSize;
    int individualSup = individualInf+individualSliceSize-1;
    if(nuThread == threadList.length-1)
      individualSup = dm.getSize()-1;
        
    // thread separation on nodes
    int nodeSliceSize = map.getNbNode()/threadList.length;
    // If there are fewer nodes than threads, the slice size is 0, so every thread except the last
    // gets an empty range and the last takes all nodes.
    int nodeInf = nuThread*nodeSliceSize;
    int nodeSup = nodeInf+nodeSliceSize-1;
    if(nuThread == threadList.length-1)
      nodeSup = map.getNbNode()-1;
    
    while(true)
    {
      this.waitBarrier(innerIterationStartBarrier);
      
      if(flagStopThread)
        break;
      
      this.expectationStep(individualInf, individualSup);
      this.waitBarrier(expectationStepStopBarrier);
      
      this.weightingFactorComputation(nodeInf,nodeSup);
      this.waitBarrier(weightingFactorComputationStopBarrier);
      
      this.dataDispersionComputation(individualInf, individualSup);
      this.waitBarrier(dataDispersionComputationStopBarrier);
      
      this.assignmentCostComputation(individualInf, individualSup);
      this.waitBarrier(innerIterationStopBarrier);
      
    }
  }


	@Override
	public boolean iterate(int nbIteration)
  {
    // With nbMaxIteration 50 and iteration 0, a request for 50 is cut to 49, so iteration runs
    // from 1 to 49 and the final step also stops the workers; later calls return false.
    if(iteration >= nbMaxIteration-1)
      return false;
    
    if(iteration+nbIteration >= nbMaxIteration)
      nbIteration = nbMaxIteration-iteration-1;

    // loop on iteration
    for(int it=0; it<nbIteration; it++)
    {
      iteration++;
      
      // Grows geometrically: an initial value of 7 with a ratio of 1.1 gives 7.7 at iteration 1
      // and 8.47 at iteration 2.
      inverseTemperature = initialInverseTemperature*Math.pow(ratio, iteration);

      // Expectation maximization until convergence
      do
      {
        // Both shared accumulators are reset before the workers are released, because workers only
        // merge into them.
        maxDiff.setZero();

        Arrays.fill(dataDispersionMean, 0);
        
        // Releases the workers for one pass, then waits until all four phases have finished.
        waitBarrier(innerIterationStartBarrier);
        waitBarrier(innerIterationStopBarrier);
        System.out.println(maxDiff);
      }
      while(maxDiff.isGreater(optimizationAccuracy));
        
        
      // On the last iteration the workers are released once more with the stop flag set, so each
      // one breaks out of run instead of starting a pass.
      if(iteration == nbMaxIteration-1)
      {
        flagStopThread = true;
        waitBarrier(innerIterationStartBarrier);
        
        for(int i=0; i<threadList.length; i++)
          threadList[i] = null;
      }
    }

    return true;
  }
}
