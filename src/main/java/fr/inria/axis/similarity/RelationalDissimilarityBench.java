/*
 * Command-line check that parses args4j options and loads a dissimilarity matrix. For each of nb
 * random weight vectors, it prints the rows whose weighted sum falls below half the weighted
 * total.
 */
package fr.inria.axis.similarity;

import java.io.IOException;
import java.util.Random;

import org.kohsuke.args4j.CmdLineException;
import org.kohsuke.args4j.CmdLineParser;
import org.kohsuke.args4j.Option;

public class RelationalDissimilarityBench extends DissimilarityMatrixOptions {

	@Option(name = "-nb", usage = "Number of tests", required = true)
	private int nb;
	
	
	/**
	 * Draws uniform values in [0, 1) and divides each by their total, so the result sums to 1.
	 */
	public static double[] randomNormalized(int size, Random rng) {
		double[] result = new double[size];
		double sum = 0;
		for(int i = 0; i < result.length; i++) {
			result[i] = rng.nextDouble();
			sum += result[i];
		}
		
		for(int i = 0; i < result.length; i++) {
			result[i] /= sum;
		}
		
		return result;
	}
	
	public static void main(String[] args) throws IOException {
		RelationalDissimilarityBench options = new RelationalDissimilarityBench();
		CmdLineParser parser = new CmdLineParser(options);		
		try {
			parser.parseArgument(args);
		} catch (CmdLineException e) {
			System.err.println(e.getMessage());
			parser.printUsage(System.err);
			System.exit(1);
		}	
		
		Random rng = new Random();
				
		DissimilarityMatrix dm = options.load();
		
		// Reused across tests; every slot is overwritten before it is read.
		double[] sums = new double[dm.getSize()];
		
		for(int i = 0; i < options.nb; i++) {
			double[] weights = randomNormalized(dm.getSize(), rng);
		
			
			// Standard
			double fullSum = 0;
			for(int j = 0; j < dm.getSize(); j++) {
				sums[j] = dm.sum(j, weights);
				fullSum += sums[j] * weights[j];
			}
			// Half of the weights-by-matrix-by-weights product; with two rows, weights 0.5, zero
			// diagonal and off-diagonal 2, sums is [1, 1] and fullSum is 0.5, so nothing prints.
			fullSum *= .5;
			
			for(int j = 0; j < dm.getSize(); j++) {
				if(sums[j] < fullSum) {
					System.out.println(i + ": " + sums[j] + " " + fullSum);
				}
			}
		}
		
	}
		
}
