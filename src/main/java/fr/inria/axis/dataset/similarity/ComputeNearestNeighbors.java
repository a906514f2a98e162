/*
 * Command-line tool that loads a dissimilarity matrix through the inherited options, then either
 * computes each element's neighbor order or reads it from a file, and optionally writes it back
 * out. It prints the time taken by each stage. args4j calls the option setters while parsing, so
 * the file options open their object streams right then, and main closes each stream after its
 * single use. The timing flags replace the timer before main starts it.
 */
package fr.inria.axis.dataset.similarity;

import fr.inria.axis.knn.NearestNeighborDissimilarity;
import fr.inria.axis.similarity.DissimilarityMatrix;
import fr.inria.axis.similarity.DissimilarityMatrixOptions;
import fr.inria.axis.tools.timing.HRNativeTimer;
import fr.inria.axis.tools.timing.JavaTimer;
import fr.inria.axis.tools.timing.NativeTimer;
import fr.inria.axis.tools.timing.Timer;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.kohsuke.args4j.CmdLineException;
import org.kohsuke.args4j.CmdLineParser;
import org.kohsuke.args4j.Option;

/**
 * Computes (or loads) the nearest neighbor orders of a dissimilarity matrix
 * and optionally saves them.
 */
public class ComputeNearestNeighbors extends DissimilarityMatrixOptions {

	/**
	 * Stays null unless -knnsave is given, and main skips the save step on null.
	 */
	private ObjectOutputStream out;
	/**
	 * Null means the orders are computed from the matrix instead of read.
	 */
	private ObjectInputStream in;

	@Option(name = "-knnsave", usage = "name of the file in which knn order are saved")
	public void setOutputFileName(String outputFileName) throws IOException {
		this.out = new ObjectOutputStream(new FileOutputStream(outputFileName));
	}

	@Option(name = "-knnread", usage = "name of the file that contains knn order")
	public void setKnnFileName(String knnFileName) throws IOException {
		this.in = new ObjectInputStream(new FileInputStream(knnFileName));
	}
	/**
	 * Defaults to Java timing; the native flags swap it only when set to true.
	 */
	private Timer timer = new JavaTimer();
	@Option(name = "-native", usage = "enables native timing (linux only")
	public void setNative(boolean isnative) {
		if(isnative){
			this.timer = new NativeTimer();
		}
	}
	
	@Option(name = "-hrnative", usage = "enables high resolution native timing (linux only")
	public void setHRnative(boolean isnative) {
		if(isnative){
			this.timer = new HRNativeTimer();
		}
	}

	public static void main(String[] args) throws IOException {

		ComputeNearestNeighbors options = new ComputeNearestNeighbors();
		CmdLineParser parser = new CmdLineParser(options);
		try {
			parser.parseArgument(args);
		} catch (CmdLineException e) {
			System.err.println(e.getMessage());
			parser.printUsage(System.err);
			System.exit(1);
		}

	
		options.timer.start();
		// A null result ends the program with status 1 before any neighbor work.
		DissimilarityMatrix dm = options.load();
		
		if (dm == null) {
			System.err.println("Can't load dissimilarity matrix");
			System.exit(1);
		}
		
		System.out.println("DM loading time: "+options.timer.stop());
		// Restarting keeps the matrix loading time out of the neighbor timing.
		options.timer.restart();
		
		NearestNeighborDissimilarity nn;
		if (options.in == null) {
			nn = new NearestNeighborDissimilarity(dm);
		} else {
			// loadNN reads one list per matrix element, so the file must come from saveOrder run
			// on a matrix of the same size.
			nn = NearestNeighborDissimilarity.loadNN(dm, options.in);
			options.in.close();
		}
		
		System.out.println("NN calculation or loading time: "+options.timer.stop());
		
		
		if (options.out != null) {
			
			// Restarted here so the saving time excludes the neighbor stage.
			options.timer.restart();
			
			nn.saveOrder(options.out);
			options.out.close();
			System.out.println("Saving time: "+options.timer.stop());
		}

	}

}
