/*
 * Command-line runner that parses options, loads a dissimilarity matrix and optionally salts it.
 * It then runs one neural gas variant from several seeds for a fixed number of iterations, keeps
 * the run with the lowest getKmeans value, and writes that run's prototypes and partition when
 * output files are given. Flags control per-iteration printing of the partition, prototypes, error
 * and early-stopping savings.
 */
package fr.inria.axis.clustering.ng.median;

import fr.inria.axis.clustering.Partition;
import fr.inria.axis.similarity.DissimilarityMatrix;
import fr.inria.axis.similarity.DissimilarityMatrixOptions;
import fr.inria.axis.similarity.InstrumentedFullDissimilarityMatrix;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Random;

import org.kohsuke.args4j.CmdLineException;
import org.kohsuke.args4j.CmdLineParser;
import org.kohsuke.args4j.Option;

public class RunMedianNeuralGas extends DissimilarityMatrixOptions
{

	@Option(name = "-clust", usage = "number of clusters", required = true)
	private int ncluster;

	@Option(name = "-iter", usage = "Number of iterations (default: 100)")
	private int iter = 100;

	@Option(name = "-init", usage = "Number of initial configurations (default: 1)")
	private int init = 1;

	@Option(name = "-proto", usage = "toggles printing of the prototypes at each iteration (default: false)")
	private boolean displayPrototypes = false;

	@Option(name = "-part", usage = "toggles printing of the partition at each iteration (default: false)")
	private boolean displayPartition = false;

	@Option(name = "-error", usage = "toggles printing of the quantisation error at each iteration (default: false)")
	private boolean displayError = false;
	
	@Option(name = "-early", usage = "toggles the use of early stopping (default: false)")
	private boolean early = false;

	@Option(name = "-order", usage = "toggles the use of ordering in early stopping (default: false)")
	private boolean order = false;

	@Option(name = "-full", usage = "toggles the use of full ordering in early stopping (default: false)")
	private boolean full = false;

	@Option(name = "-fine", usage = "toggles the use of full ordering in fine grained early stopping (default: false)")
	private boolean fine = false;

	
	@Option(name = "-outpart", usage = "output file for the final partition (default: none)")
	private File outCluster;
	
	@Option(name = "-outproto", usage = "output file for the final prototypes (default: none)")
	private File outProto;

	@Option(name = "-salt", usage = "toggles the introduction of some random values in the matrix to prevent collisions  (default: false)")
	private boolean salt = false;
	
	@Option(name = "-monitor", usage = "toggles monitoring of the effects of early stopping  (default: false)")
	private boolean monitor = false;
	

	
	public static void main(String[] args) throws IOException, ClassNotFoundException, InstantiationException, IllegalAccessException
	{		
		RunMedianNeuralGas options = new RunMedianNeuralGas();
		//Argument parsing
		CmdLineParser parser = new CmdLineParser(options);		
		try
		{
			parser.parseArgument(args);
		} catch (CmdLineException e)
		{
			// When the arguments fail to parse, the usage text is printed and the program exits
			// with status 1.
			System.err.println(e.getMessage());
			parser.printUsage(System.err);
			System.exit(1);
		}
		
		//if early stopping has been chosen, we might need a different data structure if we want to monitor (option "-monitor")
		//the effects of early stopping
		if(options.monitor && !options.fine && !options.full)
			options.setFactory("InstrumentedFullFlatFloatDMF");
		
		//loading the dissimilarity matrix
		//if monitoring has been requested, the factory should be an instrumented version that is able of counting the effects of early stopping 
		DissimilarityMatrix dm = options.load();
		
		// The cast is valid only when the instrumented factory was chosen above, so the same
		// condition guards it here; the monitoring branch below reads idm only for variants other
		// than fine and full.
		InstrumentedFullDissimilarityMatrix idm=null;
		if(options.monitor && !options.fine && !options.full)
			idm=(InstrumentedFullDissimilarityMatrix)dm;
		
		
		if(options.salt)
		{
			double[] minMax=dm.getMinMax();
			System.out.println("Dissimilarity range: "+minMax[0]+" "+minMax[1]);
			// The noise is at most 0.1% of the smallest dissimilarity, and the tiny constant keeps
			// it nonzero when that minimum is 0; a minimum of 2 allows up to about 0.002. Only
			// pairs with j<i are written, and the fixed seed 0 makes salting repeatable.
			double range=0.001*(minMax[0]+1e-12);			
			Random rng=new Random(0L);
			for(int i=1;i<dm.getSize();i++)
				for(int j=0;j<i;j++)
					dm.set(i, j, dm.get(i, j)+rng.nextDouble()*range);
		}
			
		double bestError=Double.POSITIVE_INFINITY;
		int bestSeed=-1;
		MedianNeuralGas bestMkm=null;
		
		for(int rep=0;rep<options.init;rep++)
		{
			// initializing random generator with the repetition number as seed
			Random rng = new Random(rep);

			MedianNeuralGas mkm=null;
			// fine takes precedence over full, full over early, and order matters only when early
			// is set; with none of these set, the brute-force search is used. sigmaInit is
			// ncluster/2 in integer division, so 7 clusters give 3.
			if(options.fine)
				{
					mkm = new FineGrainFullyOrderedEarlyStoppingMedianNeuralGas(dm,options.ncluster,rng,options.iter,options.ncluster/2);					
				}
			else if(options.full)
				{
					mkm = new FullyOrderedEarlyStoppingMedianNeuralGas(dm,options.ncluster,rng,options.iter,options.ncluster/2);					
				}
			else if(options.early)
				{
					if(options.order)
						mkm = new OrderedEarlyStoppingMedianNeuralGas(dm,options.ncluster,rng,options.iter,options.ncluster/2);
					else
						mkm = new EarlyStoppingMedianNeuralGas(dm,options.ncluster,rng,options.iter,options.ncluster/2);
				}
			else
				{
					mkm = new BruteForceMedianNeuralGas(dm,options.ncluster,rng,options.iter,options.ncluster/2);
				}			
			
			// The loop count equals the iterMax given to the constructor, so the scale reaches its
			// final value of 0.01 on the last iteration.
			for(int i = 0; i < options.iter; i++)
				{
					mkm.iteration();
					if(options.displayPartition)
						{
							Partition current = mkm.getPartition();
							System.out.println(current);						
						}
					if(options.displayPrototypes)
						{
							int[] prototypes=mkm.getPrototypeIndexReference();
							for(int j=0;j<options.ncluster;j++)
								System.out.print(prototypes[j]+" ");
							System.out.println();
						}
					if(options.displayError)
						{
							System.out.println(mkm.getKmeans());		
						}						
					if(options.monitor)
						{							
							if(options.full||options.fine)
								{
									FullyOrderedEarlyStoppingMedianNeuralGas tmp=(FullyOrderedEarlyStoppingMedianNeuralGas)mkm;
									// Skipped work is normalised by ncluster*n^2, so 10 clusters
									// and 100 individuals divide by 100000; the counter is reset
									// so each printed line covers one iteration.
									System.out.println(tmp.getSaved()/(options.ncluster*Math.pow(dm.getSize(),2)));									
									tmp.reset();
								}
							else
								{
									// The other variants read the counter kept by the instrumented
									// matrix.
									System.out.println(idm.getSaved()/(options.ncluster*Math.pow(dm.getSize(),2)));									
									idm.reset();
								}
						}
				}			
			double currentError=mkm.getKmeans();
			System.out.println(rep+"\t"+currentError);
			// The strict comparison keeps the earliest seed when errors tie.
			if(currentError<bestError)
				{
					bestError=currentError;
					bestSeed=rep;
					bestMkm=mkm;
				}			
		}
		System.out.println("best: "+bestSeed+" "+bestError);
		
		// The prototype file has one line per cluster, with the cluster number and the prototype's
		// individual index separated by a tab, taken from the best run.
		if(options.outProto!=null)
			{
				int[] prototypes=bestMkm.getPrototypeIndexReference();
				PrintWriter out=new PrintWriter(new BufferedWriter(new FileWriter(options.outProto)));
				for(int i=0;i<prototypes.length;i++)
					out.println(i+"\t"+prototypes[i]);
				out.close();
			}
		
		if(options.outCluster!=null)
			{
				Partition current=bestMkm.getPartition();
				// buildMap gives each individual's cluster, and these are written one per line in
				// individual order.
				int[] indiv2cluster=current.buildMap();
				PrintWriter out=new PrintWriter(new BufferedWriter(new FileWriter(options.outCluster)));
				for(int i=0;i<indiv2cluster.length;i++)
					out.println(indiv2cluster[i]);
				out.close();
			}

	}

}
