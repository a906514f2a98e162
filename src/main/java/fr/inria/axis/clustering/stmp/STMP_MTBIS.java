/*
 * Runs the same annealing loop with a fixed pool of worker threads, but hands out work on demand.
 * Each of the four phases has its own Slicer, which cuts that phase's index range into as many
 * slices as there are threads, and each worker keeps pulling slices until the Slicer is empty.
 * Barriers between phases keep any phase from starting before every slice of the previous one is
 * done. iterate resets all four slicers and the shared accumulators while the workers are parked
 * at the start barrier, then releases them and waits for the end of the pass.
 */
package fr.inria.axis.clustering.stmp;

import fr.inria.axis.clustering.som.Map;
import fr.inria.axis.similarity.DissimilarityMatrix;

import java.util.Arrays;
import java.util.concurrent.BrokenBarrierException;
import java.util.concurrent.CyclicBarrier;

public class STMP_MTBIS extends STMP implements Runnable
{
	protected Thread[] threadList;
	
  /**
   * Three slicers cut the individuals and weightingFactorSlicer cuts the map nodes, matching the
   * index each phase loops over; separate counters keep one phase's progress from consuming
   * another's slices.
   */
  protected Slicer assignmentProbabilitySlicer;
  protected Slicer weightingFactorSlicer;
  protected Slicer dataDispersionSlicer;
  protected Slicer assignmentCostSlicer;
  /**
   * Annealing parameter for the current outer step, written by iterate and read in
   * expectationStep.
   */
  protected double inverseTemperature;
  
  /**
   * Largest cost change of the current pass across all slices, compared against
   * optimizationAccuracy.
   */
  protected SynchronizedDouble maxDiff = new SynchronizedDouble();
  
  /**
   * Set only on the final iteration; workers test it right after the start barrier.
   */
  protected boolean flagStopThread;

  /**
   * The start and stop barriers include the thread running iterate, so it can open a pass and wait
   * for it to close; the phase barriers are shared by workers only.
   */
  protected CyclicBarrier innerIterationStartBarrier;
  protected CyclicBarrier expectationStepStopBarrier;
  protected CyclicBarrier weightingFactorComputationStopBarrier;
  protected CyclicBarrier dataDispersionComputationStopBarrier;
  protected CyclicBarrier innerIterationStopBarrier;
  
  public STMP_MTBIS(DissimilarityMatrix dm, Map map, int nbThread)
	{
		super(dm, map);

    assignmentProbabilitySlicer = new Slicer(dm.getSize(), nbThread);
    weightingFactorSlicer       = new Slicer(map.getNbNode(), nbThread);
    dataDispersionSlicer        = new Slicer(dm.getSize(), nbThread);
    assignmentCostSlicer        = new Slicer(dm.getSize(), nbThread);
    
    innerIterationStartBarrier = new CyclicBarrier(nbThread+1);
    expectationStepStopBarrier = new CyclicBarrier(nbThread  );
    weightingFactorComputationStopBarrier = new CyclicBarrier(nbThread  );
    dataDispersionComputationStopBarrier = new CyclicBarrier(nbThread  );
    innerIterationStopBarrier = new CyclicBarrier(nbThread+1);
    flagStopThread = false;
    
    threadList = new Thread[nbThread];

    this.startThread();
	}

  protected void startThread()
  {
    for(int i=0; i<threadList.length; i++)
    {
      // The name is only a label, because workers get their ranges from the slicers rather than
      // from an index.
      threadList[i] = new Thread(this, "Thread "+i);
      threadList[i].start();
    }
  }

  /**
   * Normalized exp(-inverseTemperature*cost) per individual. Each row sums to 1. Costs are taken
   * relative to the row's smallest, so the largest term is 1 and the sum cannot underflow.
   */
  protected void expectationStep(final int inf, final int sup)
  {
    for(int i=inf; i<=sup; i++)
    {
      final double[] aP = assignmentProbability[i];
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

      final double invSum = 1/sum;
      for(int n=map.getNbNode()-1; n>=0; --n)
        aP[n] *= invSum;
    }
  }

  /**
   * For each node c in [inf, sup], builds column c of weightingFactor from every individual's
   * probabilities smoothed by neighborhoodValues[c], then scales it to sum to 1. Because it reads
   * all rows of assignmentProbability, it must run after the expectation barrier.
   */
  protected void weightingFactorComputation(final int inf, final int sup)
  {
    for(int c=inf; c<=sup; c++)
    {
      final double[] nV = neighborhoodValues[c];

      double sum = 0.0;
      for(int i=dm.getSize()-1; i>=0; --i)
      {
        final double[] aP = assignmentProbability[i];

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
   * Sums each individual's dissimilarities weighted by weightingFactor into dataDispersion[i], and
   * collects the slice's contribution to dataDispersionMean locally so that the shared array is
   * locked only once per slice.
   */
  protected void dataDispersionComputation(final int inf, final int sup)
  {
		  final double[] dataDispersionMeanTmp = new double[dataDispersionMean.length];
		
    for(int i=inf; i<=sup; i++)
    {
      Arrays.fill(dataDispersion[i], 0);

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
		// Accumulates into the shared array, which iterate zeroes before every pass.
		for(int c=map.getNbNode()-1; c>=0; --c)
			dataDispersionMean[c] += dataDispersionMeanTmp[c];
	}
  }

  /**
   * Turns dispersion into new costs for individuals inf to sup and records the largest change.
   * OPTIMAL smooths the values (dispersion minus half the mean) over the neighborhood of each
   * node; the other scheme uses the difference for each node directly.
   */
  protected void assignmentCostComputation(final int inf, final int sup)
  {
    if(assignmentCostScheme == AssignmentCostScheme.OPTIMAL)
    {
      double[] tmp = new double[map.getNbNode()];
      
      double maxDiffTmp = 0;
      for(int i=inf; i<=sup; i++)
      {
        final double[] dD = dataDispersion[i];
        
        // One buffer holds the per-node differences for the current individual only.
        for(int c=map.getNbNode()-1; c>=0; --c)
          tmp[c] = dD[c] - 0.5*dataDispersionMean[c];

        final double[] aC = assignmentCost[i];
        for(int c=map.getNbNode()-1; c>=0; --c)
        {
          final double[] nV = neighborhoodValues[c];

          double value = 0.0;
          for(int c2=map.getNbNode()-1; c2>=0; --c2)
            value += nV[c2]*tmp[c2];

          // The change from the previous cost is what iterate tests for convergence.
          maxDiffTmp = Math.max(maxDiffTmp, Math.abs(value-aC[c]));
          aC[c] = value;
        }
      }

      // Merged once per slice, so maxDiff ends the pass holding the largest change over all
      // slices.
      maxDiff.setMax(maxDiffTmp);
    }
    else
    {
      double maxDiffTmp = 0.0;
      for(int i=inf; i<=sup; i++)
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
   * Waits until all parties arrive; an interrupt or a broken barrier returns without rethrowing.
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
    // One Interval is reused, and getInterval overwrites its bounds on each successful call.
    Interval interval = new Interval();
    
    while(true)
    {
      waitBarrier(innerIterationStartBarrier);
      
      if(flagStopThread)
        break;
      
      // each thread takes slices until none are left
      while(assignmentProbabilitySlicer.getInterval(interval))
        this.expectationStep(interval.inf, interval.sup);
      
      // A worker that runs out of slices waits here while others finish, so no worker reads
      // assignmentProbability before it is complete.
      waitBarrier(expectationStepStopBarrier);
      
      while(weightingFactorSlicer.getInterval(interval))
        this.weightingFactorComputation(interval.inf, interval.sup);
      
      waitBarrier(weightingFactorComputationStopBarrier);

      
      while(dataDispersionSlicer.getInterval(interval))
        this.dataDispersionComputation(interval.inf, interval.sup);
      
      // After this barrier dataDispersionMean holds every slice's contribution, which the cost
      // phase needs.
      waitBarrier(dataDispersionComputationStopBarrier);

      
      while(assignmentCostSlicer.getInterval(interval))
        this.assignmentCostComputation(interval.inf, interval.sup);
      
      waitBarrier(innerIterationStopBarrier);
    }
  }


	@Override
	public boolean iterate(int nbIteration)
  {
    // With nbMaxIteration 50 and iteration 0, a request for 50 becomes 49, iteration runs from 1
    // to 49, and the last step shuts the workers down; later calls return false.
    if(iteration >= nbMaxIteration-1)
      return false;
    
    if(iteration+nbIteration >= nbMaxIteration)
      nbIteration = nbMaxIteration-iteration-1;

    // loop on iteration
    for(int it=0; it<nbIteration; it++)
    {
      iteration++;
      
      // With an initial value of 7 and a ratio of 1.1, iteration 3 gives 7*1.331, which is 9.317.
      inverseTemperature = initialInverseTemperature*Math.pow(ratio, iteration);
      
      
      // Expectation maximization until convergence
      do
      {
        // Accumulators are cleared before each pass because workers only merge into them.
        maxDiff.setZero();

        Arrays.fill(dataDispersionMean, 0);
        
        // Reset while every worker waits at the start barrier; without a reset getInterval would
        // find no slices left and the pass would do no work.
        assignmentProbabilitySlicer.reset();
        weightingFactorSlicer.reset();
        dataDispersionSlicer.reset();
        assignmentCostSlicer.reset();
        
        waitBarrier(innerIterationStartBarrier);
        waitBarrier(innerIterationStopBarrier);
        System.out.println(maxDiff);
      }
      while(maxDiff.isGreater(optimizationAccuracy));
        
        
      // On the final iteration, one extra release with the stop flag set lets each worker leave
      // run.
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
