package fr.inria.axis.clustering.kmeans.median;

import fr.inria.axis.clustering.Partition;
import fr.inria.axis.similarity.DissimilarityMatrix;
import fr.inria.axis.similarity.DissimilarityMatrixOptions;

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
 * K-medians algorithm. The K-medians algorithm may be applied to any
 * dissimilarity matrix loaded from file.
 * 
 */
public class RunMedianKMeans extends DissimilarityMatrixOptions {
	/**
	 * Number of clusters.
	 */
	@Option(name = "-clust", usage = "number of clusters", required = true)
	private int ncluster;

	/**
	 * Maximum number of iterations of the k-means algorithm.
	 */
	@Option(name = "-iter", usage = "Number of iterations (default: 100)")
	private int iter = 100;

	/**
	 * Number of differents initial configurations tested. At the end, the
	 * configuration minimizing the k-means criterion is kept.
	 */
	@Option(name = "-init", usage = "Number of initial configurations (default: 1)")
	private int init = 1;

	/**
	 * toggles printing of the prototypes at each iteration (default: false)
	 */
	@Option(name = "-proto", usage = "toggles printing of the prototypes at each iteration (default: false)")
	private boolean displayPrototypes = false;

	/**
	 * toggles printing of the partition at each iteration (default: false)
	 */
	@Option(name = "-part", usage = "toggles printing of the partition at each iteration (default: false)")
	private boolean displayPartition = false;

	/**
	 * Output file for the final partition (optional). The file is written in
	 * text format, one cluster index per individual and per line (default:
	 * none).
	 */
	@Option(name = "-outpart", usage = "output file for the final partition (default: none)")
	private File outCluster;

	/**
	 * Output file for the final prototypes (optional). Each line holds the
	 * cluster index and the index of its prototype individual in the original
	 * data matrix (default: none).
	 */
	@Option(name = "-outproto", usage = "output file for the final prototypes (default: none)")
	private File outProto;

	/**
	 * Main program
	 * 
	 * @param args
	 * @throws IOException
	 */
	public static void main(String[] args) throws IOException {
		// parse command line arguments
		RunMedianKMeans options = new RunMedianKMeans();
		CmdLineParser parser = new CmdLineParser(options);
		try {
			parser.parseArgument(args);
		} catch (CmdLineException e) {
			System.err.println(e.getMessage());
			parser.printUsage(System.err);
			System.exit(1);
		}

		DissimilarityMatrix dm = options.load();

		// some information required to returns the best configuration
		double bestError = Double.POSITIVE_INFINITY;
		// If -init is 0 no trial runs, and these keep their initial values.
		int bestSeed = -1;
		MedianKMeans bestMkm = null;

		for (int rep = 0; rep < options.init; rep++) {
			// random number generator initialize with a different seed at each
			// trial; this allows reproducibility
			Random rng = new Random(rep);
			MedianKMeans mkm = new MedianKMeans(dm, options.ncluster, rng);
			for (int i = 0; i < options.iter; i++) {
				boolean hasChanged = mkm.iteration();
				// display intermediate partition is option '-part' is set to
				// true
				if (options.displayPartition) {
					Partition current = mkm.getPartition();
					System.out.println(current);
				}
				// display prototypes if option '-proto' is set to true
				if (options.displayPrototypes) {
					int[] prototypes = mkm.getPrototypeIndexReference();
					for (int j = 0; j < options.ncluster; j++) {
						System.out.print(prototypes[j] + " ");
					}
					System.out.println();
				}
				// The loop stops at the first pass where no individual changed cluster. i counts
				// from zero, so stopping on the first pass prints 0.
				if (!hasChanged) {
					// Checks for convergence and exit main loop if the
					// partition has not changed between two iterations.
					System.out.println("Converged after: " + i + " iterations");
					break;
				}
			}
			// Error of the current configuration
			double currentError = mkm.getKmeans();
			System.out.println(rep + "\t" + currentError);
			// update of best solution found
			if (currentError < bestError) {
				bestError = currentError;
				bestSeed = rep;
				bestMkm = mkm;
			}
		}
		System.out.println("best: " + bestSeed + " " + bestError);

		// write on file, final prototype configuration if option is set to true
		if (options.outProto != null) {
			// One line per cluster: the cluster index, a tab, then the index of its prototype
			// individual.
			int[] prototypes = bestMkm.getPrototypeIndexReference();
			PrintWriter out = new PrintWriter(new BufferedWriter(new FileWriter(
					options.outProto)));
			for (int i = 0; i < prototypes.length; i++) {
				out.println(i + "\t" + prototypes[i]);
			}
			out.close();
		}
		// write on file, final partition if option is set to true
		if (options.outCluster != null) {
			Partition current = bestMkm.getPartition();
			// One cluster index per line, in individual order.
			int[] indiv2cluster = current.buildMap();
			PrintWriter out = new PrintWriter(new BufferedWriter(new FileWriter(
					options.outCluster)));
			for (int i = 0; i < indiv2cluster.length; i++) {
				out.println(indiv2cluster[i]);
			}
			out.close();
		}
	}
}
