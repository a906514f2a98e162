package fr.inria.axis.clustering.kmeans.relational;

import fr.inria.axis.clustering.Partition;
import fr.inria.axis.similarity.DissimilarityMatrix;
import fr.inria.axis.similarity.DissimilarityMatrixFactory;
import fr.inria.axis.similarity.DissimilarityMatrixIO;
import fr.inria.axis.similarity.FullFlatFloatDMF;
import fr.inria.axis.tools.timing.HRNativeTimer;
import fr.inria.axis.tools.timing.JavaTimer;
import fr.inria.axis.tools.timing.NativeTimer;
import fr.inria.axis.tools.timing.Timer;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Random;

import org.kohsuke.args4j.CmdLineException;
import org.kohsuke.args4j.CmdLineParser;
import org.kohsuke.args4j.Option;

/**
 * Very generic Relational K-Mean program. The main difference with the original
 * algorithm (median K-Means or PAM) is the prototypes are not natively built
 * of the individuals.
 * Here, they are build simply as a weigthed sum of all individuals of the
 * cluster.
 * 
 */
public class RunRelationalKMeans extends RelationalKMeansOptions {
	/**
	 * The file name containing the dissimilarity matrix.
	 */
	@Option(name = "-data", usage = "dissimilarity matrix dataFileName", required = true)
	private File dataFile;

	/**
	 * Default dissimilarity matrix factory class name
	 */
	private static final String DEFAULT_DM_FACTORY = "fr.inria.axis.similarity.FullFlatFloatDMF";
	/**
	 * Factory for dissimilarity matrices: allows to set the type of dissimilarity matrix.
	 * Note that the type does not depend to the intrinsic matrix but mainly to the memory 
	 * and speed performances.
	 */
	private String DMFactoryClassName = DEFAULT_DM_FACTORY;
	/**
	 * The default instance matches DEFAULT_DM_FACTORY, so loading works without -factory.
	 */
	private DissimilarityMatrixFactory factory = new FullFlatFloatDMF();

	/**
	 * Number of clusters
	 */
	@Option(name = "-clust", usage = "number of clusters", required = true)
	private int ncluster;
	
	@Option(name = "-factory", usage = "Dissimilarity matrix factory (default: "
		+ DEFAULT_DM_FACTORY + ")")
	public void setFactory(String className)
			throws ClassNotFoundException, InstantiationException, IllegalAccessException {
		// A short name is resolved in fr.inria.axis.similarity, with the same rule as -Kmeans.
		if(className.contains("."))
			DMFactoryClassName = className;
		else
			DMFactoryClassName = "fr.inria.axis.similarity."+ className;
		// args4j calls this setter during parsing, so the factory is set before main calls load.
		factory = DissimilarityMatrixFactory.newInstance(DMFactoryClassName);
	}

	public DissimilarityMatrix load() throws IOException {
		return DissimilarityMatrixIO.genericLoadFromFile(factory,dataFile);
	}

	/**
	 * Number of iterations of the K-Means algorithm.
	 */
	@Option(name = "-iter", usage = "Number of iterations (default: 100)")
	private int iter = 100;

	/**
	 * Seed of the random number generator used to select initial prototypes.
	 */
	@Option(name = "-seed", usage = "Seed for the random number generator (default: 0)")
	private int seed = 0;

	/**
	 * number of initial prototype configurations tested.
	 */
	@Option(name = "-initTimes", usage = "number of initialisation points (default: 1)")
	private int initTimes = 1;

	/**
	 * toggles printing of the partition at each iteration (default: false)
	 */
	@Option(name = "-part", usage = "toggles printing of the partition at each iteration (default: false)")
	private boolean displayPartition = false;

	/**
	 * Output file for the final partition (optional). The file is written in
	 * text format, one line per individual holding its index and its cluster
	 * (default: none).
	 */
	@Option(name = "-outpart", usage = "output file for the final partition (default: none)")
	private File outCluster;

	/**
	 * Do we time the whole execution of the K-Means algorithm? (default: false)
	 */
	@Option(name = "-dotime", usage = "time the full run (default: false)")
	private boolean doTime = false;

	/**
	 * The timer responsible to time the execution of an entire class.
	 */
	private Timer timer = new JavaTimer();

	/**
	 * @param isnative
	 */
	@Option(name = "-native", usage = "enables native timing (linux only)")
	public void setNative(boolean isnative) {
		// false leaves the current timer. If both -native and -hrnative are true, whichever setter
		// runs last decides.
		if (isnative)
			timer = new NativeTimer();
	}

	/**
	 * @param isnative
	 */
	@Option(name = "-hrnative", usage = "enables high resolution native timing (linux only)")
	public void setHRnative(boolean isnative) {
		if (isnative) {
			timer = new HRNativeTimer();
		}
	}

	/**
	 * Main program
	 * 
	 * @param args
	 * @throws IOException
	 */
	public static void main(String[] args) throws IOException {
		// parse command line arguments
		RunRelationalKMeans options = new RunRelationalKMeans();
		CmdLineParser parser = new CmdLineParser(options);
		try {
			parser.parseArgument(args);
		} catch (CmdLineException e) {
			System.err.println(e.getMessage());
			parser.printUsage(System.err);
			System.exit(1);
		}
		// starts timer meausure if option '-dotime' is set to true
		if (options.doTime) {
			options.timer.reset();
			options.timer.start();
		}
		// initialize random number generator
		Random rng = new Random(options.seed);

		System.out.println("Options parsed");

		// load dissimilarity matrix
		DissimilarityMatrix dm = options.load();
		System.out.println("Data loaded");

		Partition bestPart = null;
		double bestError = Double.POSITIVE_INFINITY;
		for (int j = 0; j < options.initTimes; j++) {
			RelationalKMeans rkm = options.createRelationalKMeans(dm,
					options.ncluster, rng);
			for (int i = 0; i < options.iter; i++) {
				boolean hasChanged = rkm.iteration();
				if (options.displayPartition) {
					Partition current = rkm.getPartition();
					System.out.println(current);
				}
				if (!hasChanged) {
					System.out.println("Converged after: " + i + " iterations");
					break;
				}
			}
			// Recomputed from the final partition of this trial.
			double error = rkm.getKMeans();
			System.out.println(error);
			if (error < bestError) {
				bestError = error;
				// A copy, so it stays fixed while later trials run.
				bestPart = rkm.getPartition();
			}
		}
		System.out.println("Final error: " + bestError);
		// stop timer measure if option '-dotime' is set to true
		if (options.doTime) {
			System.out.println("Total running time:" + options.timer.stop());
		}
		// write on file, final partition if option is set to true
		if (options.outCluster != null) {
			int[] indiv2cluster = bestPart.buildMap();
			PrintWriter out = new PrintWriter(new BufferedWriter(new FileWriter(
					options.outCluster)));
			for (int i = 0; i < indiv2cluster.length; i++) {
				// Each line holds the individual index, a tab, then its cluster.
				out.println(i + "\t" + indiv2cluster[i]);
			}
			out.close();
		}
	}
}
