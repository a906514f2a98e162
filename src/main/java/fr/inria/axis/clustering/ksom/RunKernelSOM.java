/*
 * Trains a kernel self-organizing map on a kernel matrix read from a text file, repeats the
 * training for several initial configurations and keeps the run with the lowest error. args4j
 * fills the option fields and calls the setters. main then loads the kernel matrix, the optional
 * initial prototypes and the optional Laplacian, and builds a square rectangular map. For each
 * repetition it derives an annealing temperature schedule, iterates until convergence or the
 * iteration budget, and appends prototypes to the output. The best run's summary, prototype
 * distances and partition are reported at the end, and close() must run last to flush the writers
 * opened by the setters.
 */
package fr.inria.axis.clustering.ksom;

import fr.inria.axis.clustering.Partition;
import fr.inria.axis.clustering.dsom.quality.KaskiMeasure;
import fr.inria.axis.clustering.som.ExponentialTemperatureIterator;
import fr.inria.axis.clustering.som.Map;
import fr.inria.axis.clustering.som.PrototypeSelfOrganizingMap;
import fr.inria.axis.clustering.som.RectangularMapEuclidean;
import fr.inria.axis.clustering.som.TemperatureIterator;
import fr.inria.axis.clustering.som.bmu.WinnerSelectionStrategy;
import fr.inria.axis.clustering.som.bmu.WinnerSelectionStrategyFactory;
import fr.inria.axis.dataset.graph.QModularity;
import fr.inria.axis.similarity.DissimilarityMatrix;
import fr.inria.axis.tools.IO;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.List;
import java.util.Random;

import org.kohsuke.args4j.CmdLineException;
import org.kohsuke.args4j.CmdLineParser;
import org.kohsuke.args4j.Option;

public class RunKernelSOM {

	/**
	 * Set to the default factory by the constructor and replaced by the -winner setter; main
	 * reseeds its random generator at each repetition.
	 */
	private WinnerSelectionStrategyFactory strategyFactory;

	@Option(name = "-km",
	        usage = "Kernel matrix",
	        required = true)
	private File data;
	/**
	 * Starts at -1; main overwrites any value of zero or less with 20 times the step count on the
	 * first repetition, so later repetitions reuse that value.
	 */
	@Option(name = "-iter",
			usage = "Number of iteration (default 20 times the number of steps)")
	private int iter;
	@Option(name = "-step",
			usage = "Number of steps in the annealing",
			required = true)
	private int step;
	
	/**
	 * The map is sqrtCluster by sqrtCluster, so a value of 4 gives 16 prototypes.
	 */
	@Option(name = "-clust",
			usage = "square root of the number of clusters",
			required = true)
	private int sqrtCluster;

	private File outProto;
	private File outProtoDist;
	private PrintWriter outDist;
	/**
	 * Each writer is created only when its setter runs, so null means that output was not
	 * requested.
	 */
	private PrintWriter out;

	@Option(name = "-protoInit",
			usage = "specifies a file where to find the initial values of the prototypes (default: node)")
	private File protoInit;
	
	/**
	 * Filled by loadInitialPrototypes; the same array is handed to every repetition.
	 */
	private double[][] prototypes;
	
	/**
	 * A negative value selects the automatic radius derived from the map's largest distance.
	 */
	private double radius;
	private double relative;

	@Option(name = "-part",
			usage = "toggles printing of the partition at each iteration (default: false)")
	private boolean displayPartition;

	@Option(name = "-init",
			usage = "Number of initial configurations (default: 1)")
	private int init;


	@Option(name = "-outpart",
			usage = "output file for the final partition (default: none)")
	private File outCluster;
	
	@Option(name = "-verbose",
			usage = "toggles printing everything at each iteration (default: false)")
	private boolean verbose;
	
	@Option(name = "-kaski",
			usage = "toggles printing of kaski and lagus' quality criterion (path only) (default: false)")
	private boolean kaski;
	
	@Option(name = "-qmod",
			usage = "specifies a file where to find a Laplacian to compute the q-modularity of the obtained clusters (default: node)")
	private File laplacian;
	
	private QModularity qmod;
	
	/**
	 * Sets defaults before parsing; args4j then overwrites any option given on the command line.
	 */
	public RunKernelSOM() {
		try {
			strategyFactory = WinnerSelectionStrategyFactory.newInstance(DEFAULT_STRATEGY_FACTORY);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		iter = -1;
		radius = -1;
		relative = 1;
		displayPartition = false;
		init = 1;
		verbose = false;
		kaski = false;
	}
	
	private static final String DEFAULT_STRATEGY_FACTORY = "WeightedDissimilarityStrategyFactory";

	@Option(name = "-winner",
			usage = "WinnerSelectionStrategyFactory class name (default: "+DEFAULT_STRATEGY_FACTORY+")")
	public void setStrategyFactory(String className)
			throws ClassNotFoundException, InstantiationException,
			IllegalAccessException {
		strategyFactory = WinnerSelectionStrategyFactory.newInstance(className);
	}

	/**
	 * Reads one whitespace-separated row per line and skips lines starting with '#'. The first
	 * data row fixes the size n, every later row must also have n entries, and exactly n data rows
	 * are expected. For example, 3 values per row require 3 data lines.
	 */
	public KernelMatrix loadKernelMatrix() {
		KernelMatrix km = null;
		try (BufferedReader stream = new BufferedReader(new FileReader(this.data))) {
			
			String line = stream.readLine();
			int lineNumber = 0;
			
			while( line != null) {
				if( !line.startsWith("#") ) {
					String content[] = line.split("\\s");
					
					if( km == null )
						km = new KernelMatrix(content.length);
					else {
						if( content.length != km.getSize() )
							throw new RuntimeException("Incompatible size: "+content.length+"!="+km.getSize());
					}
					
					for(int i=0; i<content.length; i++) {
						// lineNumber counts only data rows, so comment lines do not shift the row
						// index.
						km.set(lineNumber, i, Double.parseDouble(content[i]));
					}

					lineNumber++;
				}
				
				line = stream.readLine();
			}
			stream.close();
			if( km == null )
				throw new RuntimeException("No data in "+this.data);
			// Runs after the whole file is read, so a row count that differs from the column count
			// is reported here.
			if( lineNumber != km.getSize() )
				throw new RuntimeException("No enough data: looking for "+km.getSize()+" lines, got only "+lineNumber);
        } catch (IOException e) {
			throw new RuntimeException("Can't read data from "+this.data, e);
		}
		return km;
	}

	@Option(name = "-outproto",
			usage = "output file for the final prototypes (default: none)")
	public void setOutProto(File outProto) throws IOException {
		this.outProto = outProto;
		out = new PrintWriter( new BufferedWriter(new FileWriter(this.outProto)));
	}
	
	@Option(name = "-outdist",
			usage = "output file for distance between final prototypes (default: none)")
	public void setOutProtoDist(File outProtoDist) throws IOException {
		this.outProtoDist = outProtoDist;
		outDist = new PrintWriter( new BufferedWriter(new FileWriter(this.outProtoDist)));
	}

	
	/**
	 * Writes one line per prototype, prefixed with the iteration index and tab-separated. Repeated
	 * calls append, so the file holds the whole trajectory of every repetition.
	 */
	public void saveProto(double[][] prototypes, int iter) {
		if( out == null)
			return;

		for(int i=0; i<prototypes.length; i++) {
			out.print(iter);
			for(int j=0; j<prototypes[i].length; j++) {
				out.print("\t"+prototypes[i][j]);
			}
			out.println();
		}		
	}
	
	/**
	 * Prints the full prototype dissimilarity matrix, one space-separated row per line. The first
	 * column is printed separately so no line starts with a space.
	 */
	public void saveProtoDist(PrototypeSelfOrganizingMap som) {
		if( this.outDist == null)
			return;

		DissimilarityMatrix dm = som.getPrototypeDissimilarities();
		for(int i=0; i<dm.getSize(); i++) {
			outDist.print(dm.get(i,0));
			for(int j=1; j<dm.getSize(); j++) {
				outDist.print(" "+dm.get(i,j));
			}
			outDist.println();
		}
	}

	/**
	 * Buffered writers lose pending output unless they are closed, so main calls this at the very
	 * end.
	 */
	public void close() {
		if( out != null)
			out.close();
		if(outDist != null)
			outDist.close();
	}

	public void loadInitialPrototypes() throws IOException {
		List<double[]> result = IO.loadDoubleArraysCSV(protoInit);
		
		double[][] data = new double[result.size()][];
		// Each CSV row becomes one prototype vector.
		prototypes = result.toArray(data);

	}

	@Option(name = "-radius",
			usage = "Radius of the initial neighborhood (default: auto)")
	public void setRadius(double radius) {
		this.radius = radius;
	}
	@Option(name = "-relativeradius",
			usage = "Radius of the initial neighborhood as a percentage of largest distance in the map (default: 1)")
	public void setRelativeRadius(double relative) {
		this.relative = relative;
	}

	/**
	 * The loaded matrix feeds QModularity, whose value() yields the two numbers printed after the
	 * errors.
	 */
	public void loadLapacian() throws IOException {
		List<double[]> values = IO.loadDoubleArraysCSV(laplacian);
		
		double[][] data = new double[values.size()][];
		double[][] L = values.toArray(data);

		qmod = new QModularity(L);
	}
	
	public static void main(String[] args) throws IOException {
		RunKernelSOM options = new RunKernelSOM();
		CmdLineParser parser = new CmdLineParser(options);

		try {
			parser.parseArgument(args);
		} catch (CmdLineException e) {
			System.err.println(e.getMessage());
			parser.printUsage(System.err);
			System.exit(1);
		}

		KernelMatrix km = options.loadKernelMatrix();
		
		double relative = options.relative;
		if( options.protoInit != null) {
			options.loadInitialPrototypes();
			
			// With given prototypes and several initial configurations, the repetitions differ in
			// relative radius rather than in starting prototypes, and the automatic radius is
			// forced on.
			if( options.init > 1) {
				System.out.println("#Iterating on the relative radius");
				//relative radius provided by the user are only used for the largest value
				options.radius = -1;
				// automatic radius is used instead of the user provided one
			} 
		} 
		
		if( options.laplacian != null) {
			options.loadLapacian();
		}

		Map map = new RectangularMapEuclidean(options.sqrtCluster, options.sqrtCluster);
		
		double bestError = Double.POSITIVE_INFINITY;
		double bestKmeans = 0.0;
		int bestSeed = -1;
		double[] bestQmod = null;
		
		BasicKernelSelfOrganizingMap bestKsom = null;
		
		// Chosen so the last repetition's radius is distanceMax * relativeMin = 0.5.
		double relativeMin = 0.5/map.getDistanceMax();

		for(int rep = 0; rep<options.init; rep++) {
			// Seeding with rep*1000 makes each repetition reproducible: rep 0 uses seed 0 and rep
			// 2 uses seed 2000.
			options.strategyFactory.setRng(new Random(rep * 1000));

			WinnerSelectionStrategy strategy = options.strategyFactory.newWinnerSelectionStrategy();

			BasicKernelSelfOrganizingMap som = new BasicKernelSelfOrganizingMap(km, map, strategy);
			
			double maxTemperature;
			
			if( options.protoInit != null && options.init > 1) {
				// log-uniform
				relative = options.relative * Math.pow(relativeMin/options.relative, rep / (double)(options.init - 1) );
			}
			
			if( options.radius < 0) {
				// For example, a largest map distance of 6 and relative 1 give radius 6 and a
				// starting temperature of 2.4.
				double radius = map.getDistanceMax() * relative;
				//initial temperature is 1/2.5 of the initial radius
				maxTemperature = radius/2.5;
				System.out.println("#Automatic radius :"+radius);
			} else {
				maxTemperature = options.radius / 2.5;
			}
			// Clamping to the final temperature of 0.2 keeps the schedule from starting below
			// where it ends.
			maxTemperature=Math.max(maxTemperature, 0.2);

			double minTemperature = 0.2;
			
			TemperatureIterator temperatures = new ExponentialTemperatureIterator(minTemperature, maxTemperature, options.step);
			if( options.iter <= 0) {
				options.iter = 20 * options.step;
			}
			som.setParameter(options.iter, temperatures);

			// Without initial prototypes, the repetition index seeds the random start; with them,
			// every repetition starts from the same prototypes.
			if( options.protoInit == null )
				som.setSeed(rep);
			else
				som.setPrototypes(options.prototypes); // TODO: reordering ?

			// The row for iteration 0 records the starting prototypes before any training.
			options.saveProto(som.getPrototypes(),0);

			int i=0;
			while(i < options.iter) {
				// A false result from a single training step is taken as convergence.
				boolean hasConverged = ! som.iteration(1);

				//FIXME: should that be i+1 or i ?
				if(options.verbose) {
					// Both errors are divided by the number of objects so runs on different data
					// sizes compare.
					System.out.print(i+" "+(som.kMeansError()/km.getSize())+" "+(som.heskesError()/km.getSize()));
					
					if( options.qmod != null)  {
						double[] qmod = options.qmod.value(som.getPartition());
						System.out.print(" "+qmod[0]+" "+qmod[1]);
					} 
					 
					if( options.kaski) {
						KaskiMeasure.Result r = KaskiMeasure.computeFull(som);
						System.out.print(" "+r.measure+" "+r.meanProtoDistance);
					}

					System.out.println(" "+som.getPartition().getNonEmptyClusterNumber());

					if(options.displayPartition) {
						Partition current = som.getPartition();
						System.out.println(current);
					}
				}

				// Saved as i+1 so the row index counts completed steps after the initial row 0.
				options.saveProto(som.getPrototypes(), i+1 );
				if( hasConverged)
				{
					System.out.print(rep+" converged "+(som.kMeansError()/km.getSize())+" "+(som.heskesError()/km.getSize()));
					
					if( options.qmod != null)  {
						double[] qmod = options.qmod.value(som.getPartition());
						System.out.print(" "+qmod[0]+" "+qmod[1]);
					} 
					
					if( options.kaski) {
						KaskiMeasure.Result r = KaskiMeasure.computeFull(som);
						System.out.print(" "+r.measure+" "+r.meanProtoDistance);
					}
					System.out.println(" "+som.getPartition().getNonEmptyClusterNumber());

					if(options.displayPartition) {
						Partition current = som.getPartition();
						System.out.println("# "+rep+" "+current);
					}
					// Stops this repetition early; the remaining iteration budget is skipped.
					break;
				}
				i++;
			}

			//FIXME: should that be iter+1 or iter ?
			options.saveProto(som.getPrototypes(), options.iter + 1 );
			
			// The selection criterion is the per-object k-means error, plus the Kaski measure when
			// -kaski is set. The strict comparison keeps the earliest repetition on ties.
			double error = som.kMeansError() / km.getSize();
			double fullError = error;
			if( options.kaski) {
				KaskiMeasure.Result r = KaskiMeasure.computeFull(som);
				fullError += r.measure;
			}
			if( fullError < bestError) {
				bestSeed = rep;
				bestError = fullError;
				bestKmeans = error;
				bestKsom = som;
				
				if( options.qmod != null)  {
					// Stored now because bestKsom may be replaced later, and the summary needs the
					// values of the winning run.
					bestQmod = options.qmod.value(som.getPartition());
				}
			}
		}
		// Summary line: best repetition index, its per-object k-means error, then the optional
		// q-modularity and Kaski values and the count of non-empty clusters.
		System.out.print("#best: "+bestSeed+" "+bestKmeans);
		if( options.qmod != null)  {
			System.out.print(" "+bestQmod[0]+" "+bestQmod[1]);
		}
		if( options.kaski) {
			KaskiMeasure.Result r = KaskiMeasure.computeFull(bestKsom);
			System.out.print(" "+r.measure+" "+r.meanProtoDistance);
		}
		System.out.println(" "+bestKsom.getPartition().getNonEmptyClusterNumber());

		// Only the best run's prototype distances are written.
		options.saveProtoDist(bestKsom);

		if( options.outCluster != null) {
			Partition current = bestKsom.getPartition();
			// buildMap gives the cluster index of each object, written as the object index, a tab,
			// then the cluster.
			int indiv2cluster[] = current.buildMap();
			PrintWriter out = new PrintWriter( new BufferedWriter(new FileWriter(options.outCluster)));
			for(int i=0; i<indiv2cluster.length; i++) {
				out.println(i+"\t"+indiv2cluster[i]);
			}
			out.close();
		}
		
		// Flushes the prototype and distance files opened during option parsing.
		options.close();
	}

}
