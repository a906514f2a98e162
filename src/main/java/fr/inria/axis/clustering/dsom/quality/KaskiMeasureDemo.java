/*
 * Loads a dissimilarity matrix and builds a DSOM on a hexagonal map of sqrtCluster squared nodes,
 * through the inherited createDSOM called on the parsed instance. It runs the DSOM for 100 single
 * iterations while printing progress, then prints the Kaski measure of the result.
 */
package fr.inria.axis.clustering.dsom.quality;

import fr.inria.axis.clustering.dsom.DSOM;
import fr.inria.axis.clustering.dsom.DSOMBuilder;
import fr.inria.axis.clustering.som.HexagonalMapGraphDistance;
import fr.inria.axis.clustering.som.Map;
import fr.inria.axis.similarity.DissimilarityMatrix;
import fr.inria.axis.similarity.DissimilarityMatrixIO;

import java.io.File;
import java.io.IOException;

import org.kohsuke.args4j.CmdLineException;
import org.kohsuke.args4j.CmdLineParser;
import org.kohsuke.args4j.Option;

/**
 * A simple example demontrating the puprose of the Kaski measure.
 * 
 *
 */
public class KaskiMeasureDemo extends DSOMBuilder {
	@Option(name="-data",usage="dissimilatiry matrix dataFileName",required=true)
	private String dataFileName;
	@Option(name="-clust", usage="square root of the number of clusters", required = true)
	private int sqrtCluster;
	
	public static void main(String[] args) throws  IOException{
		KaskiMeasureDemo options = new KaskiMeasureDemo();
		CmdLineParser parser = new CmdLineParser(options);
		try {
			parser.parseArgument(args);
		} catch (CmdLineException e) {
			System.err.println(e.getMessage());
			parser.printUsage(System.err);
			System.exit(1);
		}

		// Load dissimilarity matrix.
		DissimilarityMatrix dm = DissimilarityMatrixIO.genericLoadFromFile(new File(options.dataFileName));
		// Create map 
		Map map = new HexagonalMapGraphDistance(options.sqrtCluster,options.sqrtCluster); 
		// Create DSOM
		DSOM som = options.createDSOM(dm, map);
		for (int i = 0; i < 100 ; i++) {
			// Each call performs one iteration and returns the criterion printed as Heskes;
			// getKmeans is read afterwards.
			double criterion = som.iteration(1);
			System.out.print("it : "+som.getIteration());
			System.out.print("\tHeskes = "+criterion);
			System.out.println("\t Kmeans = "+som.getKmeans());
			System.out.println();
		}
		// For a DSOM this averages, over dm.getSize() individuals, the dissimilarity to the
		// individual's own prototype plus the cheapest map-path cost to a second winner.
		System.out.println("\tKaski : "+KaskiMeasure.compute(som));
		
	}
}
