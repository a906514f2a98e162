/*
 * Command-line entry point that loads a dissimilarity matrix, builds a hexagonal map, creates the
 * configured map trainer and steps it one iteration at a time. The loop stops after -iter steps or
 * when iteration returns false, which happens both when no individual changed node and when the
 * -iterMax limit is reached. The final partition can be written out as one node index per line, in
 * individual order.
 */
package fr.inria.axis.clustering.dsom.relational;

import fr.inria.axis.clustering.Partition;
import fr.inria.axis.clustering.som.HexagonalMapGraphDistance;
import fr.inria.axis.clustering.som.Map;
import fr.inria.axis.similarity.DissimilarityMatrix;
import fr.inria.axis.similarity.DissimilarityMatrixIO;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Random;

import org.kohsuke.args4j.CmdLineException;
import org.kohsuke.args4j.CmdLineParser;
import org.kohsuke.args4j.Option;

public class RunRelationalDSOM extends RelationalDSOMOptions{

	
	@Option(name = "-data",
			usage = "dissimilatiry matrix dataFileName"
		, required = true
	)
	private String dataFileName;
	

	
	@Option(name = "-clust",
			usage = "square root of the number of clusters"
		, required = true
	)
	private int sqrtCluster;
	
	@Option(name = "-iter",
			usage = "Number of iterations (default: 100)")
	private int iter = 100;
	
	@Option(name = "-part",
			usage = "toggles printing of the partition at each iteration (default: false)")
	private boolean displayPartition = false;
	
	
	@Option(name = "-outpart",
			usage = "output file for the final partition (default: none)")
	private File outCluster;


	public static void main(String[] args) throws IOException {

		RunRelationalDSOM options = new RunRelationalDSOM();

		CmdLineParser parser = new CmdLineParser(options);


		try {
			parser.parseArgument(args);		

		} catch (CmdLineException e) {
			System.err.println(e.getMessage());
			parser.printUsage(System.err);

			System.exit(1);
		}
		

		DissimilarityMatrix dm = DissimilarityMatrixIO.genericLoadFromFile(new File(options.dataFileName));

		// Fixed seed, so the random initial partition and the results repeat from run to run.
		Random rng = new Random(0);
		
		// -clust is passed as both map dimensions; per its usage text, a value of 5 asks for 25
		// clusters.
		Map map = new HexagonalMapGraphDistance(options.sqrtCluster, options.sqrtCluster);
		
		// Null if the class could not be built; the reason is already printed.
		RelationalDissimilaritySelfOrganizingMap rdsom = options.createRelationalDSOM(dm, map, rng);
		if (rdsom == null)
			System.exit(1);

		
		for(int i=0; i < options.iter; i++) {
			boolean hasChanged = rdsom.iteration(1);

			if(options.displayPartition)
			{
				Partition current = rdsom.getPartition();
				System.out.println(current);
			}
			if (!hasChanged) {
				// i counts from zero, so a stop on the very first call prints 0.
				System.out.println("Converged after: "+i+" iterations");
				break;
			}

		}
		
		if(options.outCluster != null) {
			

			Partition current = rdsom.getPartition();	
			
			int [] indiv2cluster = current.buildMap();

			PrintWriter out = new PrintWriter(new BufferedWriter(new FileWriter(options.outCluster)));
			for(int i=0; i < indiv2cluster.length; i++)
				out.println(indiv2cluster[i]);
			out.close();										

		}
	}

}
