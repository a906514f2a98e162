/*
 * Runs DSOM from parsed command-line options: args4j fills the fields, validateAndLoad reads the
 * dissimilarity matrix, labels and optional fixed initial prototypes, and main then builds a
 * square map and repeats training once per seed 0 to init-1. Each run gets an exponential
 * temperature schedule and performs iter single iterations while optionally printing the
 * criterion, partition and prototypes and logging prototypes to the -outproto file; the run with
 * the lowest getKmeans value is kept. The best run's partition is finally written to the -outpart
 * file if one was given.
 */
package fr.inria.axis.clustering.dsom;

import fr.inria.axis.clustering.Partition;
import fr.inria.axis.clustering.initialization.FixedPrototypeSubsetFactory;
import fr.inria.axis.clustering.som.ExponentialCompletion2Temperature;
import fr.inria.axis.clustering.som.IterationBasedTemperatureEvolution;
import fr.inria.axis.clustering.som.Map;
import fr.inria.axis.clustering.som.RectangularMapEuclidean;
import fr.inria.axis.clustering.som.TemperatureEvolution;
import fr.inria.axis.similarity.DissimilarityMatrix;
import fr.inria.axis.similarity.DissimilarityMatrixIO;

import it.unimi.dsi.fastutil.ints.IntArrayList;
import it.unimi.dsi.fastutil.ints.IntList;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

import org.kohsuke.args4j.CmdLineException;
import org.kohsuke.args4j.CmdLineParser;
import org.kohsuke.args4j.Option;

/**
 * Program to run DSOM from command line.
 *
 */
@SuppressWarnings("unchecked")
public class RunDSOM extends DSOMBuilder {

	@Option(name="-data",usage="dissimilarity matrix dataFileName", required=true)
	private String dataFileName;

	/**
	 * Side length of the square map; the cluster count is its square, for example 4 gives 16
	 * nodes.
	 */
	@Option(name="-clust",usage="square root of the number of clusters", required=true)
	private int sqrtCluster;

	@Option(name="-labels",usage="labels for data points (default none)")
	private String labelFileName=null;

	@Option(name="-part",usage="toggles printing of the partition at each iteration (default: false)")
	private boolean displayPartition=false;

	@Option(name="-proto",usage="toggles printing of the prototypes at each iteration (default: false)")
	private boolean displayPrototypes=false;

	@Option(name="-error",usage="toggles printing of the error criterion at each iteration (default: false)")
	private boolean displayError=false;
	
	/**
	 * Length of the temperature schedule, passed to setParameter and the temperature evolution;
	 * also spaces the step numbers of saved prototypes.
	 */
	@Option(name="-maxiter",usage="Maximal number of iterations (default: 100)")
	private int iterMax=100;

	/**
	 * Number of single iterations actually run per initialization, independent of iterMax.
	 */
	@Option(name="-iter",usage="Number of iterations (default: 100)")
	private int iter=100;

	@Option(name="-init",usage="Number of initial configurations (default: 1)")
	private int init=1;
	
	/**
	 * A negative value means the radius is derived from the map's largest distance times relative.
	 */
	private double radius=-1;

	@Option(name="-radius",usage="Radius of the initial neighborhood (default: auto)")
	public void setRadius(double radius) {
		this.radius = radius;
	}

	private double relative=1;
	
	private File outProto;
	
	@Option(name="-outpart",usage="output file for the final partition (default: none)")
	private File outCluster;
	
	@Option(name="-protoInit",usage="specifies a file where to find the indexes of the initial values of the prototypes (default: node")
	private File protoInit;
	
	private int[] prototypes;
	

	@Option(name="-relativeradius",usage="Radius of the initial neighborhood as a percentage of largest distance in the map (default: 1)")
	public void setRelativeRadius(double relative) {
		this.relative = relative;
	}
	
	@Option(name="-outproto",usage="output file for the final prototypes (default: none)")
	public void setOutProto(File outProto) throws IOException {
		this.outProto = outProto;
		// The writer is opened as soon as the option is parsed, so saveProto writes from the first
		// run on.
		out = new PrintWriter(new BufferedWriter(new FileWriter(this.outProto)));
	}
	
	private PrintWriter out;
	
	/**
	 * Writes one tab-separated line per node: the step number, then that node's prototype index.
	 */
	public void saveProto(int[] prototypes, int iter){
		if (out!=null){
			for(int i=0;i<prototypes.length;i++){
				out.println(iter+"\t"+prototypes[i]);
			}
		}
	}
	
	public void close() {
		if (out!=null){
			out.close();
		}
	}

	private DissimilarityMatrix dm;
	private String[] labels;

	/**
	 * Labels are read one per line, in data order; lines after the first dm.getSize() are ignored,
	 * and a short file or a read error sets labels to null, which makes displayProto print indexes
	 * instead.
	 */
	public void loadLabels(){
		int nb = dm.getSize();	
		labels = new String[nb];			
		if (labelFileName == null) {
			for(int i =0; i < nb; i++)
				labels[i] = String.valueOf(i);
		} else
			try {
				BufferedReader stream = new BufferedReader(new FileReader(labelFileName));
				String line = stream.readLine();
				int pos=0;
				for (; pos < nb && line != null; pos++, line = stream.readLine()){
					labels[pos] = line;
				}
				if (pos < nb) {					
					System.err.println("Can't load enough labels from " + labelFileName + " (" + (nb - pos) + " are missing");
					labels=null;
				}
				stream.close();
			} catch (IOException e) {
				e.printStackTrace();
				System.err.println("Can't load labels from " + labelFileName );
				labels = null;
			}
	}

	/**
	 * Lines starting with # are skipped and every other line is trimmed and parsed as one index; a
	 * blank line makes Integer.parseInt throw NumberFormatException, and read errors are reported
	 * and rethrown.
	 */
	public void loadInitialPrototypes() throws IOException{
	
		IntList prototypesTmp=new IntArrayList();
		
		try {
			BufferedReader stream = new BufferedReader(new FileReader(protoInit));
			String line = stream.readLine();
			while(line!=null) {
				if (!line.startsWith("#")) {
					int val=Integer.parseInt(line.trim());
					prototypesTmp.add(val);
				}
				line = stream.readLine();
			}
			stream.close();
		} catch (IOException e) {
			e.printStackTrace();
			System.err.println("Can't load initial prototypes from " + protoInit);
			throw e;
		}
		prototypes=prototypesTmp.toIntArray();
	}
	
	public void validateAndLoad() throws IOException{
		// The matrix is loaded first because the prototype factory and loadLabels both need its
		// size.
		dm=DissimilarityMatrixIO.genericLoadFromFile(new File(dataFileName));
		if (protoInit!=null){
			if (init!=1)
				System.err.println("Warning: loading prototypes from "+ protoInit.getName() +" initialization is fixed");
			if (isInitializerSpecified()) {
				System.err.println("Warning: loading prototypes from "+ protoInit.getName() +" initializer "+getInitializerFactoryName()+" not used");
			}
			loadInitialPrototypes();
			// The file must list exactly sqrtCluster squared indexes, one per node.
			if (prototypes.length != sqrtCluster*sqrtCluster){	
				throw new RuntimeException("Incompatible sizes: "+
					prototypes.length + " prototypes for "+sqrtCluster*sqrtCluster+" clusters");
			}
			// Replaces whatever initializer was selected, which is why the warnings above are
			// printed.
			setInitializerfactory(new FixedPrototypeSubsetFactory(dm.getSize(), prototypes));
		}
		loadLabels();
	}
	
	
	public void displayProto(int[] prototypes){
		// Nodes are row-major: with sqrtCluster 3, node 5 prints at row 1, column 2. Without
		// labels (the file could not be loaded) the indexes are printed.
		for(int j=0;j<sqrtCluster;j++)
		{
			for(int k=0;k<sqrtCluster;k++)	
				System.out.print((labels==null ? String.valueOf(prototypes[j*sqrtCluster+k])
						: labels[prototypes[j*sqrtCluster+k]])+" ");
			System.out.println();
		}
		System.out.println("-----");
	}

	public static void main(String[] args) throws IOException {
		RunDSOM options=new RunDSOM();
		CmdLineParser parser=new CmdLineParser(options);
		
		try {
			parser.parseArgument(args);
		} catch (CmdLineException e) {
			// if there's a problem in the command line,
			// you'll get this exception. this will report
			// an error message.
			System.err.println(e.getMessage());
			parser.printUsage(System.err);
			System.exit(1);
		}
		
		options.validateAndLoad();
		
		// Caps the side length so the map has no more nodes than points: 50 points give
		// floor(7.07) = 7, so -clust 10 becomes 7.
		int maxSqrtCluster=(int) Math.floor(Math.sqrt(options.dm.getSize()));
		
		if (maxSqrtCluster<options.sqrtCluster) {
			System.out.println("sqrtCluster adjusted from "+options.sqrtCluster+" to "+maxSqrtCluster);
			options.sqrtCluster=maxSqrtCluster;
		}
				
		// One map is built and shared by every run.
		Map map = new RectangularMapEuclidean(options.sqrtCluster, options.sqrtCluster);

		DSOM bestDsom=null;
		double bestError=Double.POSITIVE_INFINITY;
		int bestSeed=-1;
		
		for(int rep = 0; rep<options.init; rep++) {

			// Run rep uses seed rep, so each initialization can be reproduced from its printed
			// number.
			options.setSeed(rep);

			DSOM dsom = options.createDSOM(options.dm, map);
			
			double maxTemperature;
			if (options.radius<0) {// automatic 
				double radius=map.getDistanceMax() * options.relative;
				// The radius is divided by 2.5 to get the starting temperature: radius 5 gives
				// 2.0.
				maxTemperature=radius/2.5;
				System.out.println("Automatic radius :"+radius);
			} else {
				maxTemperature=options.radius/2.5;
			} 

				// Fix for negative temperature.
            	maxTemperature = Math.max(maxTemperature, 0.2);
            	// Minimum temperature is not specified, it does not depend on
            	// the radius but preferably on the dissimilarity values.
            	double minTemperature=0.2;
            	TemperatureEvolution temperatureEvolution = new IterationBasedTemperatureEvolution(new ExponentialCompletion2Temperature(minTemperature,maxTemperature), options.iterMax);
				dsom.setParameter(options.iterMax, temperatureEvolution);

			// Initial prototypes are logged as step rep*(iterMax+1); with iterMax 100, run 2 logs
			// them as step 202 and its first iteration as 203.
			options.saveProto(dsom.getPrototypeIndexReference(),rep*(options.iterMax+1));

			if (options.displayPrototypes) options.displayProto(dsom.getPrototypeIndexReference());

				for (int i=0; i<options.iter; i++) {
					// One iteration per call so the results can be printed and saved after every
					// step.
					double criterion=dsom.iteration(1);
					if (options.displayError){
					System.out.println(""+i+" "+criterion+" "+dsom.getKmeans());
					}
					if (options.displayPartition) {
						Partition current = dsom.getPartition();
						System.out.println(current);
						}
					if (options.displayPrototypes) {
							options.displayProto(dsom.getPrototypeIndexReference());
						}
					options.saveProto(dsom.getPrototypeIndexReference(),rep*(options.iterMax+1)+i+1);
					}
			System.out.println(""+rep+" "+dsom.getKmeans());
			// A strict comparison keeps the earlier run when two runs reach the same value.
			if (dsom.getKmeans()<bestError) {
				bestDsom=dsom;
				bestError=dsom.getKmeans();
				bestSeed=rep;
			}
		}
		
		options.close();
		
		System.out.println("best: "+bestSeed+" "+bestError);
		
		if (options.outCluster!=null) {
			Partition current = bestDsom.getPartition();
			// One line is written per entry of the array buildMap returns.
			int[] indiv2cluster = current.buildMap();
			
			PrintWriter out;
			out = new PrintWriter(new BufferedWriter(new FileWriter(options.outCluster)));
			for(int i=0;i<indiv2cluster.length;i++){
				out.println(indiv2cluster[i]);
			}
			out.close();

			
		}


	}
}
