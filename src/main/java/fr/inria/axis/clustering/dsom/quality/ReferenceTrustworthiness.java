/*
 * Command-line tool that scores a random placement of data points on a map. It loads a
 * dissimilarity matrix and gets the original nearest-neighbor order, either from a saved file or
 * by computing it. It then assigns the points at random to the cells of a square rectangular map
 * and writes trustworthiness and continuity for each k from 1 to the -knn value. args4j fills the
 * options while parsing, so the factory and the saved-neighbor stream are ready before main reads
 * the data.
 */
package fr.inria.axis.clustering.dsom.quality;

import fr.inria.axis.clustering.Partition;
import fr.inria.axis.clustering.som.Map;
import fr.inria.axis.clustering.som.RectangularMapEuclidean;
import fr.inria.axis.knn.NearestNeighborDissimilarity;
import fr.inria.axis.knn.NearestNeighbors;
import fr.inria.axis.similarity.DissimilarityMatrix;
import fr.inria.axis.similarity.DissimilarityMatrixFactory;
import fr.inria.axis.similarity.DissimilarityMatrixIO;
import fr.inria.axis.similarity.FullFlatFloatDMF;

import it.unimi.dsi.fastutil.ints.IntOpenHashSet;
import it.unimi.dsi.fastutil.ints.IntSet;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.PrintStream;
import java.util.Random;

import org.kohsuke.args4j.CmdLineException;
import org.kohsuke.args4j.CmdLineParser;
import org.kohsuke.args4j.Option;

public class ReferenceTrustworthiness {
  
    @Option(name="-data", usage="dissimilarity matrix dataFileName",required=true)
    private File dataFile;

  /**
   * Fully qualified default; setFactory replaces factory only when -factory is given, otherwise
   * the FullFlatFloatDMF instance below is used.
   */
  private final static String DEFAULT_DM_FACTORY="fr.inria.axis.similarity.FullFlatFloatDMF";
  private String DMFactoryClassName=DEFAULT_DM_FACTORY;
  private DissimilarityMatrixFactory factory=new FullFlatFloatDMF();

  /**
   * Side of the square map; the map and the random partition both use sqrtCluster*sqrtCluster
   * clusters, e.g. 4 gives 16.
   */
  @Option(name="-clust", usage="square root of the number of clusters",required=true)
  private int sqrtCluster;

  @Option(name="-knn", usage="maximal number of neighbors to consider",required=true)
  private int knn;

  @Option(name="-factory",usage="Dissimilarity matrix factory (default: "+DEFAULT_DM_FACTORY+")")
  public void setFactory(String className) throws ClassNotFoundException, InstantiationException, IllegalAccessException {
	// A name without a dot is taken as a class of fr.inria.axis.similarity, so FullFlatFloatDMF
	// becomes fr.inria.axis.similarity.FullFlatFloatDMF.
	if (className.contains(".")) {
	    DMFactoryClassName=className;
	} else {
	    DMFactoryClassName="fr.inria.axis.similarity."+className;
	}
	factory=DissimilarityMatrixFactory.newInstance(DMFactoryClassName);
  }

  public DissimilarityMatrix load() throws IOException {
      return DissimilarityMatrixIO.genericLoadFromFile(factory, dataFile);
  }
  
  private ObjectInputStream in;
  @Option(name="-savedknn", usage="name of the file that contains knn order")
  public void setKnnFileName(String knnFileName) throws IOException {
      // The stream is opened while arguments are parsed and stays open until main has read the
      // neighbor order from it and closes it.
      in=new ObjectInputStream(new FileInputStream(knnFileName));
  }

  /** Contains the prefix that will be used for the output files
   */
  @Option(name="-prefix", usage="prefix for the output files",required=true)
  private String prefix;

  /**
   * Counts distinct values by inserting them into a hash set, e.g. {3, 1, 3} gives 2 and an empty
   * array gives 0.
   */
  public static int nbDistinct(int[] p) {
      IntSet set=new IntOpenHashSet();
      for (int i=0; i<p.length; i++) set.add(p[i]);
      return set.size();
  }

  public static void main(String[] args) throws IOException {
    ReferenceTrustworthiness options=new ReferenceTrustworthiness();
    CmdLineParser parser=new CmdLineParser(options);
    try {
        parser.parseArgument(args);
    } catch(CmdLineException e) {
          // if there's a problem in the command line,
          // you'll get this exception. this will report
          // an error message.
	System.err.println(e.getMessage());
	parser.printUsage(System.err);
	// print the list of available options
	System.exit(1);
    }

    DissimilarityMatrix dm=options.load();

    PrintStream outQual=new PrintStream(new FileOutputStream(options.prefix+"-qual.txt"));

    Map map=new RectangularMapEuclidean(options.sqrtCluster, options.sqrtCluster);
    NearestNeighbors nnOrig;
    // Without -savedknn, in stays null and the neighbor order is computed from the matrix instead.
    if (options.in!=null) {
	try {
	    nnOrig=NearestNeighborDissimilarity.loadNN(dm,options.in);
	} finally {
	    options.in.close();
	}
    } else {
	nnOrig=new NearestNeighborDissimilarity(dm);
    }

    // The fixed seed 0 gives the same partition on each run over a matrix of the same size, so
    // repeated runs produce identical scores.
    Partition p=Partition.buildRandomPartition(dm.getSize(), options.sqrtCluster*options.sqrtCluster, new Random(0));
    NearestNeighbors nnMap=new PartitionMapBasedNearestNeighbors(p,map);
    Trustworthiness quality=new Trustworthiness(nnOrig, nnMap);
    // getM1 gives trustworthiness and getM2 continuity, each an array of knn values where entry j
    // is the score for k = j+1.
    double[] trust=quality.getM1(options.knn);
    double[] cont=quality.getM2(options.knn);
    // One tab-separated line per k, so the file holds knn lines with trustworthiness first.
    for (int i=0; i<trust.length; i++) outQual.println(trust[i]+"\t"+cont[i]);
    outQual.close();
  }
};
