/*
 * Parses the command line, loads the dissimilarity matrix through the inherited matrix options,
 * and runs sampled relational k-means. The options cover cluster count, sample size, iteration
 * cap, partition display and output file. A generator with a fixed seed drives the run, which
 * stops once an iteration moves no individual or the cap is reached. Afterwards it prints the
 * k-means criterion and, if -outpart is given, writes the final cluster of each individual.
 */
package fr.inria.axis.clustering.kmeans.relational;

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

public class RunSampledRelationalKMeans extends DissimilarityMatrixOptions {
    @Option(name = "-clust", usage = "number of clusters", required = true)
    private int ncluster;

    @Option(name = "-samp", usage = "sample size", required = true)
    private int sampleSize;

    @Option(name = "-iter", usage = "Number of iterations (default: 100)")
    private int iter = 100;

    @Option(name = "-part", usage = "toggles printing of the partition at each iteration (default: false)")
    private boolean displayPartition = false;

    @Option(name = "-outpart", usage = "output file for the final partition (default: none)")
    private File outCluster;

    public static void main(String[] args) throws IOException {
        RunSampledRelationalKMeans options = new RunSampledRelationalKMeans();
        CmdLineParser parser = new CmdLineParser(options);
        try {
            // On a parse error the message and usage go to stderr and the process exits with
            // status 1, so load() never runs with incomplete options.
            parser.parseArgument(args);
        } catch (CmdLineException e) {
            // Display help if an error occurred
            System.err.println(e.getMessage());
            parser.printUsage(System.err);
            System.exit(1);
        }
        DissimilarityMatrix dm = options.load();
        // Seed 0 makes repeated runs on the same matrix and options give identical samples and
        // partitions.
        Random rng = new Random( 0 );
        // create the algorithm
        SampledRelationalKMeans rkm = new SampledRelationalKMeans(dm, options.ncluster, rng , options.sampleSize);
        
        int i = 0;
        for ( ; i < options.iter ; i++) {
            boolean hasChanged = rkm.iteration();
            if (options.displayPartition) {
                Partition current = rkm.getPartition();
                System.out.println(current);
            }
            // iteration() returns false when no individual changed cluster; the printed count is
            // the zero-based index of that stable iteration.
            if (!hasChanged) { // has converged
                System.out.println("Converged after: "+i+" iterations");
                break;
            }
        }
        // Half the partition's total within variance over the full clusters, as computed by
        // getKMeans.
        System.out.println(rkm.getKMeans());
        if (options.outCluster != null) {
            Partition current = rkm.getPartition();
            // The file gets one line per entry of this array, in index order.
            int[] indiv2cluster = current.buildMap();
            PrintWriter out = new PrintWriter(new BufferedWriter(new FileWriter(options.outCluster)));
            for (int j = 0; j < indiv2cluster.length; j++) {
                out.println(indiv2cluster[j]);
            }
            // Closing flushes the buffered writer; without it the tail of the file could be lost.
            out.close();
        }
    }
}
