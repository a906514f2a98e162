/*
 * Command-line demo that trains a kernel self-organizing map on a kernel matrix read from a text
 * file. The map is a rectangular grid of sqrtCluster by sqrtCluster nodes, trained one iteration
 * at a time under an exponential temperature schedule. The initial temperature comes from -radius,
 * or by default from -relativeradius times the largest map distance; either value is divided by
 * 2.5 and floored at 0.2. Verbose mode prints, per iteration, the index, the mean k-means and
 * Heskes errors and the number of non-empty clusters. The loop stops at the first iteration
 * reported as converged.
 */
package fr.inria.axis.clustering.ksom;

import fr.inria.axis.clustering.Partition;
import fr.inria.axis.clustering.som.ExponentialTemperatureIterator;
import fr.inria.axis.clustering.som.Map;
import fr.inria.axis.clustering.som.RectangularMapEuclidean;
import fr.inria.axis.clustering.som.TemperatureIterator;
import fr.inria.axis.clustering.som.bmu.WinnerSelectionStrategy;
import fr.inria.axis.clustering.som.bmu.WinnerSelectionStrategyFactory;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Random;

import org.kohsuke.args4j.CmdLineException;
import org.kohsuke.args4j.CmdLineParser;
import org.kohsuke.args4j.Option;

public class DemoKernelSOM {
    /**
     * Factory class used when -winner is absent.
     */
    private static final String DEFAULT_STRATEGY_FACTORY = "WeightedDissimilarityStrategyFactory";
    // strategy factory 
    private WinnerSelectionStrategyFactory strategyFactory;
    /** File containing the data */
    @Option(name="-km", usage="Kernel matrix", required=true)
    private File data;
    /** Number of iterations */
    @Option(name="-iter", usage="Number of iteration (default 20 times the number of steps)")
    private int iter;    
    /** Number of step in the simulated annealing */
    @Option(name="-step", usage="Number of steps in the annealing", required=true)
    private int step;
    /** Number of clusters = sqrtCluster * sqrtCluster */
    @Option(name="-clust", usage="square root of the number of clusters", required= true)
    private int sqrtCluster;
    /** Radius of the initial neighborhood, negative for automatic */
    private double radius;
    /** Initial radius relative to the largest distance in the map */
    private double relative;    
    /** Toggle displaying the partition */
    @Option(name="-part", usage="toggles printing of the partition at each iteration (default: false)")
    private boolean displayPartition;
    /** Toggle displaying all */
    @Option(name="-verbose", usage="toggles printing everything at each iteration (default: false)")
    private boolean verbose;

    public DemoKernelSOM() {
        // Building the default factory here means strategyFactory is set even when -winner is not
        // given; any failure is wrapped in a RuntimeException.
        try {
            strategyFactory = 
            WinnerSelectionStrategyFactory.newInstance(DEFAULT_STRATEGY_FACTORY);
        } catch (Exception e) {
        throw new RuntimeException(e);
		}
        // Non-positive iter is replaced by 20 times step in main, and negative radius selects the
        // automatic radius.
        iter = -1;
        radius = -1;
        relative = 1;        
        displayPartition = false;
        verbose = false;
    }
    
    /** Sets the strategy factory class name. */
    @Option(name="-winner", usage="WinnerSelectionStrategyFactory class name (default: WeightedDissimilarityStrategyFactory)") 
    public void setStrategyFactory(String className)
		throws ClassNotFoundException, InstantiationException, IllegalAccessException {
        strategyFactory = 
        WinnerSelectionStrategyFactory.newInstance(className);
    }    

    /**
     * Lines starting with # are skipped. The first data line fixes the matrix size from its token
     * count, every later data line must have as many tokens, and the number of data lines must
     * equal that size.
     */
    public KernelMatrix  loadKernelMatrix() {
        KernelMatrix km = null;
        try (BufferedReader stream = new BufferedReader(new FileReader(data))) {
            String line = stream.readLine();
            int lineNumber = 0;
            while (line != null) {
                if (!line.startsWith("#")) {
                    // The split is on a single whitespace character, so repeated separators
                    // produce empty tokens that parseDouble rejects.
                    String[] content = line.split("\\s");
                    if (km == null) {
                        km = new KernelMatrix(content.length); 
                    }
                    else {
                        if (content.length != km.getSize())
                            throw new RuntimeException("Incompatible size: "+content.length+"!="+km.getSize());
                    }
                    for (int i = 0; i < content.length; i++) {
                        km.set(lineNumber, i, Double.parseDouble(content[i]));
                    }
                    // Counts data lines only, so comment lines do not shift row indices.
                    lineNumber++;
                }
                line = stream.readLine();
            }
            stream.close();
            if (km == null)
                throw new RuntimeException("No data in " + data);
            if (lineNumber != km.getSize())
                throw new RuntimeException("No enough data: looking for "+km.getSize()+
                        " lines, got only "+lineNumber);
            
        } catch (IOException e) {
            // Read failures surface as a RuntimeException naming the file.
            throw new RuntimeException("Can't read data from " + data, e);
        }
        return km;

    }
    /**
     * Sets the radius of the initial neighborhood 
     */
    @Option(name="-radius", usage="Radius of the initial neighborhood (default: auto)")
    public void setRadius(double radius) {
    		this.radius = radius;
    }

    /**
     * Sets the radius of the initial neighborhood relative to the largest distance in the map 
     */
    @Option(name="-relativeradius", usage="Radius of the initial neighborhood as a percentage of largest distance in the map (default: 1)")
    public void setRelativeRadius(double relative) {
		this.relative = relative;
    }

	public static void main(String[] args) throws IOException {
        DemoKernelSOM options = new DemoKernelSOM();
        CmdLineParser parser = new CmdLineParser(options);
        try {
            parser.parseArgument(args);
        } catch (CmdLineException e) {
            // Display help if an error occurred
            System.err.println(e.getMessage());
            parser.printUsage(System.err);
            System.exit(1);
        }
        // build all the pieces
        KernelMatrix km = options.loadKernelMatrix();
		double relative = options.relative;
        // The map has sqrtCluster squared nodes; -clust 5 gives 25.
        Map map = new RectangularMapEuclidean(options.sqrtCluster , options.sqrtCluster);
        // Seed 0 makes the strategy's random choices repeat across runs.
        options.strategyFactory.setRng(new Random (0));
        WinnerSelectionStrategy strategy = options.strategyFactory.newWinnerSelectionStrategy();

		BasicKernelSelfOrganizingMap som = new BasicKernelSelfOrganizingMap(km, map, strategy);
		double maxTemperature;
		// Example: with relative 1 the radius is the largest map distance and the top temperature
		// is that distance over 2.5; -radius 0.3 gives 0.12, which the floor raises to 0.2 so the
		// top never falls below the minimum.
		if (options.radius < 0) {
			double radius = map.getDistanceMax() * relative;
			maxTemperature = radius / 2.5;
			System.out.println("#Automatic radius :" + radius);
		}
		else {
			maxTemperature = options.radius / 2.5;
		}
		maxTemperature = Math.max(maxTemperature, 0.2);
		double minTemperature = 0.2 ;
		
    	TemperatureIterator temperatures = new ExponentialTemperatureIterator(minTemperature , maxTemperature, options.step);
		if (options.iter <= 0) {
			// Example: -step 10 with no -iter gives 200 iterations.
			options.iter = 20 * options.step;
		}
    	// setParameter installs the schedule and restarts it; setSeed then redraws the prototypes
    	// and restarts the same schedule again.
    	som.setParameter(options.iter, temperatures);
    	som.setSeed(0);
    	for (int i = 0 ; i < options.iter ; i++) {
			// iteration(1) returns false when converged or when the budget is spent, so the loop
			// can end before iter passes.
			boolean hasConverged = !(som.iteration(1));
			if (options.verbose) {
				System.out.print( i  + " " + (som.kMeansError() / km.getSize()) +
						" " + (som.heskesError() / km.getSize()) );
				System.out.println( " " + som.getPartition().getNonEmptyClusterNumber() );
				if (options.displayPartition) {
					Partition current = som.getPartition();
					System.out.println( current );
				}
			}
			if (hasConverged) {
	    		// The convergence line starts with 0 and the word converged, followed by the same
	    		// two mean errors and the non-empty cluster count.
	    		System.out.print( 0  + " " + "converged " + (som.kMeansError() / km.getSize()) +
	    				" " + (som.heskesError() / km.getSize()) );
	    		System.out.println( " " + som.getPartition().getNonEmptyClusterNumber() );
	    		if (options.displayPartition) {
	    			Partition current = som.getPartition();
	    			System.out.println( "# " + 0 + " " + current );
	    		}
	    		break;
			}
    	}
	}
}
