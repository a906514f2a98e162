/*
 * Trains a DSOM on a loaded dissimilarity matrix over a square hexagonal map and records its
 * progress and map quality. main parses the options, loads the matrix and the original
 * nearest-neighbor order, then runs one DSOM iteration at a time. After each iteration it writes
 * the error figures, the partition, the grid of prototype labels and the count of distinct
 * prototypes to their own files. When -period is set, it also writes the trustworthiness and
 * continuity of the current partition. After the last iteration the final partition is scored the
 * same way into -qual.txt.
 */
package fr.inria.axis.clustering.dsom.quality;

import fr.inria.axis.clustering.dsom.DSOM;
import fr.inria.axis.clustering.dsom.DSOMBuilder;
import fr.inria.axis.clustering.som.HexagonalMapGraphDistance;
import fr.inria.axis.clustering.som.Map;
import fr.inria.axis.knn.NearestNeighborDissimilarity;
import fr.inria.axis.knn.NearestNeighbors;
import fr.inria.axis.similarity.DissimilarityMatrix;
import fr.inria.axis.similarity.DissimilarityMatrixFactory;
import fr.inria.axis.similarity.DissimilarityMatrixIO;
import fr.inria.axis.similarity.FullFlatFloatDMF;

import it.unimi.dsi.fastutil.ints.IntOpenHashSet;
import it.unimi.dsi.fastutil.ints.IntSet;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.PrintStream;

import org.kohsuke.args4j.CmdLineException;
import org.kohsuke.args4j.CmdLineParser;
import org.kohsuke.args4j.Option;

/*
 * Options are provided in args4j format: they are declared on fields
 * and setters, parsed in main, and then read directly or through
 * methods such as createDSOM.
 */

public class TrustworthinessDemo extends DSOMBuilder {
  /**
   * Side of the square map: the map has sqrtCluster*sqrtCluster cells, and the prototype grid
   * printed each iteration has sqrtCluster rows of sqrtCluster labels.
   */
  @Option(name="-clust", usage="square root of the number of clusters",required=true)
  private int sqrtCluster;

  /**
   * Largest k scored; each quality run writes knn lines, one per k from 1 to knn.
   */
  @Option(name="-knn", usage="maximal number of neighbors to consider",required=true)
  private int knn;

  @Option(name="-data", usage="dissimilarity matrix dataFileName",required=true)
  private File dataFile;

  /**
   * Fully qualified default; setFactory replaces factory only when -factory is given, otherwise
   * the FullFlatFloatDMF instance below is used.
   */
  private final static String DEFAULT_DM_FACTORY="fr.inria.axis.similarity.FullFlatFloatDMF";
  private String DMFactoryClassName=DEFAULT_DM_FACTORY;
  private DissimilarityMatrixFactory factory=new FullFlatFloatDMF();
  @Option(name="-verbose",usage="turns on some debugging messages")
  private boolean verbose;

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
  
  @Option(name="-labels", usage="labels for data points (default none)")
  private String labelFileName=null;

  /**
   * Number of training iterations; main runs exactly this many single iterations and also passes
   * the count to setMaxIteration.
   */
  @Option(name="-iter",usage="Number of iterations (default: 100)")
  private int iter=100;

  private ObjectInputStream in;
  
  /** Contains the prefix that will be used for the output files
   */
  @Option(name="-prefix", usage="prefix for the output files",required=true)
  private String prefix;

  @Option(name="-savedknn", usage="name of the file that contains knn order")
  public void setKnnFileName(String knnFileName) throws IOException {
      // The stream is opened during argument parsing and is closed by main right after loadNN has
      // read the neighbor order from it.
      in=new ObjectInputStream(new FileInputStream(knnFileName));
  }

  /**
   * Zero or a negative value turns off the intermediate quality runs, leaving only the final one.
   */
  @Option(name="-period", usage="compute quality measure every period (default none)")
    private int period=0;

  /**
   * Counts distinct values by inserting them into a hash set, e.g. {3, 1, 3} gives 2 and an empty
   * array gives 0.
   */
  public static int nbDistinct(int[] p) {
      IntSet set=new IntOpenHashSet();
      for (int i=0; i<p.length; i++) set.add(p[i]);
      return set.size();
  }

  /**
   * Returns nb labels, one per data point: the indexes as strings when no file is given, otherwise
   * the first nb lines of the file, with any extra lines ignored. It returns null when the file
   * has fewer than nb lines or cannot be read.
   */
  public static String[] loadLabels(String labelFileName, int nb) {
      String[] labels=new String[nb];
      if (labelFileName==null) {
	  // Default labels are the indexes
	  for (int i=0; i<nb; i++) labels[i]=String.valueOf(i);
	  return labels;
      }
      try {
      BufferedReader stream=new BufferedReader(new FileReader(labelFileName));
      String line=stream.readLine();
      int pos=0;
      while (pos<nb && line!=null) {
	  labels[pos++]=line;
	  line=stream.readLine();
      }
      if (pos<nb) {
	  // The count reported is the number of labels still unfilled, e.g. nb 100 and a 97-line file
	  // reports 3 missing.
	  System.err.println("Can't load enough labels from "+labelFileName+" ("+(nb-pos)+" are missing");
	  labels=null;
      }
      stream.close();
      } catch (IOException e) {
	  e.printStackTrace();
	  System.err.println("Can't load labels from "+labelFileName);
	  labels=null;
      }
      return labels;
  }

  public static void main(String[] args) throws IOException {
    TrustworthinessDemo options=new TrustworthinessDemo();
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

    PrintStream outProtoNB=new PrintStream(new FileOutputStream(options.prefix+"-proto-nb.txt"));
    PrintStream outProto=new PrintStream(new FileOutputStream(options.prefix+"-proto.txt"));
    PrintStream outError=new PrintStream(new FileOutputStream(options.prefix+"-error.txt"));
    PrintStream outPart=new PrintStream(new FileOutputStream(options.prefix+"-part.txt"));
    PrintStream outQual=new PrintStream(new FileOutputStream(options.prefix+"-qual.txt"));

    Map map=new HexagonalMapGraphDistance(options.sqrtCluster, options.sqrtCluster);
    DSOM dsom=options.createDSOM(dm, map);
    NearestNeighbors nnOrig;
    if (options.in!=null) {
	try {
	    nnOrig=NearestNeighborDissimilarity.loadNN(dm,options.in);
	} finally {
	    options.in.close();
	}
    } else {
	nnOrig=new NearestNeighborDissimilarity(dm);
    }

    if (options.verbose) System.out.println("#Data loaded, starting DSOM training");

    String[] labels=loadLabels(options.labelFileName, dm.getSize());
    // Labels that cannot be loaded are replaced by the indexes, as without -labels.
    if (labels==null) labels=loadLabels(null, dm.getSize());
    // Passes the total iteration count to the DSOM before the loop, which then drives it one
    // iteration at a time.
    dsom.setMaxIteration(options.iter);

    for (int i=0; i<options.iter; i++) {
	// Runs a single iteration; its return value becomes the second column of -error.txt, after the
	// iteration number and before getKmeans.
	double d=dsom.iteration(1);
	outError.println(i+" "+d+" "+dsom.getKmeans());
	outPart.println(dsom.getPartition());
	int[] prototypes=dsom.getPrototypeIndexReference();
	for (int j=0; j<options.sqrtCluster; j++) {
	    for (int k=0; k<options.sqrtCluster; k++) {
		// prototypes is read row by row: with sqrtCluster 3, row j=1 and column k=2 is entry 5,
		// and each entry is a data index turned into its label.
		outProto.print(labels[prototypes[j*options.sqrtCluster+k]]+" ");
	    }
	    outProto.println();
	}
	// A count below sqrtCluster*sqrtCluster means some cells share the same prototype point.
	outProtoNB.println(nbDistinct(dsom.getPrototypeIndex()));
	// Runs at iterations where i%period==1%period, e.g. period 10 gives 1, 11, 21, and period 1
	// every iteration. Each run appends knn lines to the same -qual.txt as the final measure.
	if (options.period>0 && i%options.period==1%options.period) {
	    if (options.verbose) System.out.println("#Computing intermediate quality");
	    // Scores the partition of this iteration against the original neighbor order, which was
	    // loaded once before the loop.
	    NearestNeighbors nnMap=new PartitionMapBasedNearestNeighbors(dsom.getPartition(), map);
	    Trustworthiness quality=new Trustworthiness(nnOrig, nnMap);
	    double[] trust=quality.getM1(options.knn);
	    double[] cont=quality.getM2(options.knn);
	    for (int j=0; j<trust.length; j++) outQual.println(trust[j]+"\t"+cont[j]);
	    System.gc();
	}
    }

    if (options.verbose) System.out.println("#DSOM training done, starting neighborhood calculations");

    // The final scores use the partition left after the last iteration.
    NearestNeighbors nnMap=new PartitionMapBasedNearestNeighbors(dsom.getPartition(), map);
    Trustworthiness quality=new Trustworthiness(nnOrig, nnMap);

    if (options.verbose) System.out.println("#Neighborhood calculations done, computing trustworthiness");
    double[] trust=quality.getM1(options.knn);
    if (options.verbose) System.out.println("#Trustworthiness calculations done, computing continuity");
    double[] cont=quality.getM2(options.knn);
    for (int i=0; i<trust.length; i++) outQual.println(trust[i]+"\t"+cont[i]);

    outProtoNB.close();
    outProto.close();
    outPart.close();
    outError.close();
    outQual.close();
  }
};
