/*
 * Command-line tool that loads one dissimilarity matrix for the original data and one for its
 * projection, and wraps each in a dissimilarity-based nearest-neighbor structure. Both go to
 * Trustworthiness, and its getM1 and getM2 results, bounded by the -knn option, are printed side
 * by side.
 */
package fr.inria.axis.clustering.dsom.quality;

import fr.inria.axis.knn.NearestNeighborDissimilarity;
import fr.inria.axis.knn.NearestNeighbors;
import fr.inria.axis.similarity.DissimilarityMatrix;
import fr.inria.axis.similarity.DissimilarityMatrixIO;

import java.io.File;
import java.io.IOException;

import org.kohsuke.args4j.CmdLineException;
import org.kohsuke.args4j.CmdLineParser;
import org.kohsuke.args4j.Option;

/**
 * Compute trustworthiness and continuity.
 * 
 *
 */
public class ComputeTrustworthiness {
	@Option(name="-data", usage="dissimilarity matrix file name for the original data", required=true)
	private File data;
	@Option(name="-proj", usage="dissimilarity matrix file name for the projected data", required=true)
	private File proj;
	@Option(name="-knn", usage="maximal number of neighbors to consider", required=true)
	private int  knn;

	public static void main(String[] args) throws IOException {
		ComputeTrustworthiness options = new ComputeTrustworthiness();
		CmdLineParser parser = new CmdLineParser(options);
		try {
			// args4j fills the annotated fields; a parse error or a missing required option prints
			// usage and exits with status 1, so later code can rely on all three values.
			parser.parseArgument(args);
		} catch (CmdLineException e) {
			System.err.println(e.getMessage());
			parser.printUsage(System.err);
			System.exit(1);
		}

		DissimilarityMatrix orig = DissimilarityMatrixIO.genericLoadFromFile(options.data);
		DissimilarityMatrix proj = DissimilarityMatrixIO.genericLoadFromFile(options.proj);
		NearestNeighbors nnOrig = new NearestNeighborDissimilarity(orig);
		NearestNeighbors nnProj = new NearestNeighborDissimilarity(proj);
		// Order matters: original neighbors first, projected neighbors second.
		Trustworthiness quality = new Trustworthiness(nnOrig,nnProj);
		double[] trust = quality.getM1(options.knn);
		double[] cont  = quality.getM2(options.knn);
		
		// One tab-separated line per entry of the getM1 array, paired with the getM2 value at the
		// same index.
		for (int i =0; i < trust.length; i++) {
			System.out.println(trust[i] + "\t" + cont[i]);
		}
	}

}
