/*
 * Measures how long each part of a memorizing DSOM iteration takes. Each iteration runs the real
 * assignment, then repeats an assignment pass, a partial-sum pass and representation in loops
 * until MILLI has elapsed, and stores the average time per repetition in an IterationCollector.
 * The timed partial-sum pass writes into its own matrix, so the inherited computePartialSum must
 * still run afterwards to update the sums the algorithm uses. After each batch, every collected
 * row and the totals are written to a file.
 */
package fr.inria.axis.clustering.dsom;

import fr.inria.axis.clustering.dsom.statistics.MemorizationStatisticsCollector;
import fr.inria.axis.clustering.initialization.InitialPrototypeSubset;
import fr.inria.axis.clustering.som.Map;
import fr.inria.axis.clustering.som.bmu.WinnerSelectionStrategy;
import fr.inria.axis.similarity.DissimilarityMatrix;
import fr.inria.axis.tools.timing.NativeTimer;
import fr.inria.axis.tools.timing.Timer;

import it.unimi.dsi.fastutil.ints.IntArrayList;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;

public class
TimingMemoryDSOMClusterLayoutClusterImpl extends MemoryDSOMClusterLayoutClusterImpl{

	protected static final long MILLI = 200; // minimal measured duration per step, in milliseconds

	/**
	 * Indexed [individual][node], like the partial sums the timed pass stands in for, so that
	 * timed repetitions leave those sums untouched.
	 */
	protected double[][] partialSumListTiming;

	ArrayList<IterationCollector> timingCollector;

	Timer timer;
	
	// --------------------------------------------------------------------------
	// Constructor
	// --------------------------------------------------------------------------

	public TimingMemoryDSOMClusterLayoutClusterImpl(DissimilarityMatrix dm,
			Map map,
			WinnerSelectionStrategy strategy,
			InitialPrototypeSubset initializer
	){
		super(dm, map, strategy, initializer);

		isPartialSumValid = new boolean[map.getNbNode()];
		toCluster = new int[dm.getSize()];
		oldToCluster = new int[dm.getSize()];
        // -1 marks an individual that has not been assigned to any node yet.
        Arrays.fill(toCluster, -1);
		ratio = 1.0;

		partialSumListTiming = new double[dm.getSize()][map.getNbNode()];

		timingCollector = new ArrayList<IterationCollector>();
		timer = new NativeTimer();
	}

	public void setRatio(double ratio)
	{
		this.ratio = ratio;
	}

	/**
	 * Unlike a swapping assignment, this leaves oldToCluster alone, so each repetition in the
	 * timing loop compares against the same previous assignment and recounts the same nbMove.
	 */
	protected void assignmentNotDone() {
		int i, winner, size;

		size = dm.getSize();

		if (iteration != 0)
			Arrays.fill(isPartialSumValid, true);
		else
			Arrays.fill(isPartialSumValid, false);

		partition.clear();
		nbMove=0;

		for (i=0; i<size; ++i) {
			winner = affectationStrategy.selectWinner(i);

			if (winner != oldToCluster[i]) {

				// On iteration 0, oldToCluster has no previous assignment to read, and every
				// cluster is already invalid.
				if (iteration != 0)
					isPartialSumValid[oldToCluster[i]] = false;

				isPartialSumValid[winner] = false;

				nbMove++;
			}

			// puts the individual in the right cluster
			partition.add(winner, i);
			// also in the toClusterList
			toCluster[i] = winner;
		}
	}

	protected void computePartialSumNotDone(IterationCollector ic) {
		int c, p, i, oldCluster, cluster;
		double tmp;
		int nbNode = map.getNbNode(), size = dm.getSize();
		IntArrayList individualList;
		int nbCluster=0;
		int nbIndividual=0;
		// Counts the individuals held by invalid clusters, which sets the cost of the complete
		// path.
		for(c=0;c<nbNode;++c){
			if (!isPartialSumValid[c]){
				nbIndividual += partition.getCluster(c).size();
				nbCluster++;
			}
		}

		ic.nbMove = nbMove;
		ic.nbIndividual = nbIndividual;

		// here we decide which method to use
		ic.psMethod = iteration != 0 && 2*nbMove < nbIndividual*ratio?'i':'c';

		if(iteration != 0 && 2*nbMove < nbIndividual*ratio) {
			// INCREMENTAL UPDATE
			for(i=0;i<size;++i) {
				oldCluster = oldToCluster[i];
				cluster = toCluster[i];
				if(oldCluster != cluster) {
					// Each moved individual shifts its dissimilarity row from the old column to
					// the new one, costing size updates per move.
					for(p=0;p<size;++p) {
						tmp = dm.get(i,p);
						partialSumListTiming[p][oldCluster] -= tmp;
						partialSumListTiming[p][cluster] += tmp;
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
						partialSumListTiming[p][c] = dm.sum(p, individualList);
					}
				}
		}

	}
	
	protected double representation() {
		int c, nbNode = map.getNbNode();
		double sum = 0.;

		for(c=0;c<nbNode; ++c)
			sum += representation(c);

		return sum;
	}
        
	public double iteration(int nbIteration) {
		// Clamps the batch so the last iteration index is nbMaxIteration-1. Example: iteration 5,
		// maximum 10 and a request of 8 gives 4 iterations.
		if(this.iteration>=nbMaxIteration-1) {
			return -1.;
		}
		if(iteration+nbIteration>=nbMaxIteration){
			nbIteration=nbMaxIteration-iteration-1;
		}
		double d = -1;

		for (int j=0; j<nbIteration; ++j) {
			IterationCollector ic = new IterationCollector();
			timingCollector.add(ic);

			++iteration;
			this.temperatureEvolution.startIteration(this.iteration);
			double neighborhoodParameter = this.temperatureEvolution
					.getTemperature();
			computeNeighborhoodValues(neighborhoodParameter);

			this.temperatureEvolution.beforeAssignement();

			// The real assignment runs before timing, so the repeated passes below see its
			// toCluster and partition.
			assignment();

			int nbRep=0;
			timer.reset();
			timer.start();
			do
			{
				assignmentNotDone();
				nbRep++;
			} while(timer.interm()<MILLI);

			// Average per repetition. Example: 250 time units over 5 repetitions gives 50.
			ic.assignment = (double) timer.stop()/nbRep;

			this.temperatureEvolution.beforeRepresentation();

			nbRep=0;
			timer.reset();
			timer.start();
			do
			{
				computePartialSumNotDone(ic);
				nbRep++;
			} while(timer.interm()<MILLI);

			ic.computePartialSum = (double) timer.stop()/nbRep;


			// Updates the partial sums the algorithm relies on, which the timed pass above did not
			// write.
			computePartialSum();

			nbRep=0;
			timer.reset();
			timer.start();
			do
			{
				// Only the value from the last repetition is kept and passed to
				// afterRepresentation.
				d = representation();
				nbRep++;
			} while(timer.interm()<MILLI);

			ic.representation = (double) timer.stop()/nbRep;

			this.temperatureEvolution.afterRepresentation(d);
		}
		if (this.iteration==this.nbMaxIteration-1)
		{
			assignment(); // we also do the last assignment
		}
		
		// Each call overwrites this file with every iteration collected since construction,
		// because timingCollector is never cleared.
		String fileName = "TimingMemoryDSOMCLCIDataSize"+dm.getSize()+"Node"+map.getNbNode()+"ratio"+(float) ratio+".txt";
		try (PrintStream out = new PrintStream(new FileOutputStream( fileName)))
		{
			affiche(out,timingCollector);
		}
		catch(FileNotFoundException e)
		{
			System.err.println("error fichier");
			// A file that cannot be opened ends the whole process, with a failure status.
			System.exit(1);
		}
		return d;
	}
	
	public void affiche(PrintStream out, ArrayList<IterationCollector> timingCollector)
	{
		for (int i =0; i<timingCollector.size(); i++)
			out.println(timingCollector.get(i));
		
		double[] res = computeStat(timingCollector);
		out.println("total time: "+res[0]);
		out.println("assignment: "+res[1]);
		out.println("computePS: "+res[2]);
		out.println("representation: "+res[3]);
	}
	
	/**
	 * Returns the total followed by the assignment, partial-sum and representation sums, in that
	 * order.
	 */
	public double[] computeStat(ArrayList<IterationCollector> timingCollector)
	{
		double assignmentTime = 0;
		double computePSTime = 0;
		double representationTime = 0;
		
		for (int i =0; i<timingCollector.size(); i++)
		{
			IterationCollector ic = timingCollector.get(i);
			assignmentTime+=ic.assignment;
			computePSTime+=ic.computePartialSum;
			representationTime+=ic.representation;
		}
		double[] tab = new double[4];
		tab[0] = assignmentTime+computePSTime+representationTime;
		tab[1] = assignmentTime;
		tab[2] = computePSTime;
		tab[3] = representationTime;
		return tab;
	}
	

	/**
	 * Leaves the collector unused, so no memorization statistics are recorded.
	 */
	@Override
	public void setMemorizationStatisticsCollector(MemorizationStatisticsCollector collector) {
	}
}
