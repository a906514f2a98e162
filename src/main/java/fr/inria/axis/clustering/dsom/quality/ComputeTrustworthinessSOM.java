/*
 * Same pipeline as the matrix-to-matrix trustworthiness tool, except that the projected side comes
 * from a clustering. A partition file and a square rectangular map yield a
 * PartitionMapBasedNearestNeighbors, which ranks individuals by where their clusters sit on the
 * map. The original side still comes from a dissimilarity matrix, and the getM1 and getM2 arrays
 * are printed as tab-separated pairs.
 */
package fr.inria.axis.clustering.dsom.quality;

import fr.inria.axis.clustering.Partition;
import fr.inria.axis.clustering.som.Map;
import fr.inria.axis.clustering.som.RectangularMapEuclidean;
import fr.inria.axis.dataset.graph.ComputeQModularity;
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
public class ComputeTrustworthinessSOM {
	@Option(name="-data", usage="dissimilarity matrix file name for the original data", required=true)
	private File data;
	@Option(name="-part", usage="partition file name", required=true)
	private File partition;
	@Option(name="-clust", usage="square root of the number of clusters", required = true)
	private int sqrtCluster;
	@Option(name="-knn", usage="maximal number of neighbors to consider", required=true)
	private int  knn;

	public static void main(String[] args) throws IOException {
		ComputeTrustworthinessSOM options = new ComputeTrustworthinessSOM();
		CmdLineParser parser = new CmdLineParser(options);
		try {
			// On a bad or missing option, usage is printed and the process exits with status 1.
			parser.parseArgument(args);
		} catch (CmdLineException e) {
			System.err.println(e.getMessage());
			parser.printUsage(System.err);
			System.exit(1);
		}

		DissimilarityMatrix orig = DissimilarityMatrixIO.genericLoadFromFile(options.data);
		Partition part = ComputeQModularity.loadPartition(options.partition);
		// The map has sqrtCluster squared nodes, e.g. -clust 4 gives a 4 by 4 grid of 16 nodes;
		// PartitionMapBasedNearestNeighbors uses cluster number i of the partition as map node i.
		Map map = new RectangularMapEuclidean(options.sqrtCluster, options.sqrtCluster);
		NearestNeighbors nnOrig = new NearestNeighborDissimilarity(orig);
		NearestNeighbors nnProj = new PartitionMapBasedNearestNeighbors(part, map);
		Trustworthiness quality = new Trustworthiness(nnOrig,nnProj);
		double[] trust = quality.getM1(options.knn);
		double[] cont  = quality.getM2(options.knn);
		
		for (int i =0; i < trust.length; i++) {
			System.out.println(trust[i] + "\t" + cont[i]);
		}
	}

}
