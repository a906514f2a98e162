/*
 * Command-line tool that loads a dissimilarity matrix and double-centers it. It then prints, one
 * per line, the two largest eigenvalue estimates found by the power method, using at most 2·n
 * iterations and a 1e-14 tolerance.
 */
package fr.inria.axis.pca.similarity;

import cern.colt.matrix.DoubleMatrix2D;

import fr.inria.axis.linalg.PowerMethod;
import fr.inria.axis.similarity.DissimilarityMatrix;
import fr.inria.axis.similarity.DissimilarityMatrixIO;

import java.io.File;
import java.io.IOException;

import org.kohsuke.args4j.CmdLineException;
import org.kohsuke.args4j.CmdLineParser;
import org.kohsuke.args4j.Option;

public class RunDissimilarityPCA {

	@Option(name = "-data", usage = "dissimilarity matrix dataFileName", required = true)
	private String dataFileName;

	public static void main(String[] args) throws IOException {
		RunDissimilarityPCA options = new RunDissimilarityPCA();
		CmdLineParser parser = new CmdLineParser(options);

		try {
			parser.parseArgument(args);
		} catch (CmdLineException e) {
			System.err.println(e.getMessage());
			parser.printUsage(System.err);
			System.exit(1);
		}

		DissimilarityMatrix dm = DissimilarityMatrixIO
				.genericLoadFromFile(new File(options.dataFileName));

		DissimilarityPCA pca = new DissimilarityPCA(dm);
		DoubleMatrix2D W = pca.getDoubleCentered();

		PowerMethod.EigenPair biggest = PowerMethod.apply(W, W.columns() * 2,
				1e-14);
		System.out.println(biggest.getValue());
		// Deflation writes into W, which is the matrix held by pca, so the second run sees the
		// first pair removed.
		PowerMethod.deflate(W, biggest);

		PowerMethod.EigenPair second = PowerMethod.apply(W, W.columns() * 2,
				1e-14);
		System.out.println(second.getValue());

	}
}
