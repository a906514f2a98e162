/*
 * Command-line driver that trains self-organizing maps on a data file and reports their quality.
 * args4j fills the annotated fields and setters. main then loads the data and any initial
 * prototypes or Laplacian, and builds a square Euclidean grid. It then trains init maps that
 * differ by seed, or by relative radius when prototypes are given. Each map uses an exponential
 * temperature schedule from radius/2.5 down to 0.2. After each run it prints the errors and
 * optional measures and keeps the run with the lowest score. At the end it writes the best map's
 * prototype distances and partition, then closes the writers opened by the -outproto and -outdist
 * setters.
 */
package fr.inria.axis.clustering.som;

import fr.inria.axis.clustering.Partition;
import fr.inria.axis.clustering.dsom.quality.KaskiMeasure;
import fr.inria.axis.clustering.som.bmu.WinnerSelectionStrategy;
import fr.inria.axis.clustering.som.bmu.WinnerSelectionStrategyFactory;
import fr.inria.axis.dataset.graph.QModularity;
import fr.inria.axis.similarity.DissimilarityMatrix;
import fr.inria.axis.tools.IO;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.kohsuke.args4j.CmdLineException;
import org.kohsuke.args4j.CmdLineParser;
import org.kohsuke.args4j.Option;

/**
 * 
 *  Class to run the SOM from the command line
 */
public class RunSOM{
            
    /**
     * Resolved in the constructor; -winner replaces it with another factory class.
     */
    private static final String DEFAULT_STRATEGY_FACTORY = "GrowingNeighborhoodStrategyFactory";

    /**
     * main reseeds this factory's random generator before each run.
     */
    private WinnerSelectionStrategyFactory strategyFactory;
    @Option(name = "-data", usage = "Data file", required = true)
    private File data;
    /**
     * If iteration is not positive, the number of iteration used will be 20 times the number of steps.
     */
    @Option(name = "-iter", usage = "Number of iteration (default 20 times the number of steps)")
    private int iterations;
    /**
     * Length of the temperature schedule; when -iter is not positive, the iteration count defaults
     * to 20 times this value.
     */
    @Option(name = "-step", usage = "Number of steps in the annealing", required = true)
    private int steps;
    /**
     * The grid is sqrtCluster by sqrtCluster, so 5 gives 25 nodes.
     */
    @Option(name = "-clust", usage = "square root of the number of clusters", required = true)
    private int sqrtCluster;
    /**
     * Set together with out by setOutProto; while out is null, no prototypes are written.
     */
    private File outProto;
    private File outProtoDist;
    private PrintWriter out;
    private PrintWriter outDist;
    @Option(name = "-protoInit", usage = "specifies a file where to find the initial values of the prototypes (default: node)")
    private File protoInit;
    /**
     * Filled by loadInitialPrototypes and used only when protoInit is set.
     */
    private double[][] prototypes;
    /**
     * If radius is negative, the radius used is automatically computed
     */
    private double radius;
    
    /**
     * Fraction of the map's largest distance used as the automatic radius; the default is 1.
     */
    private double relative;
    @Option(name = "-part", usage = "toggles printing of the partition at each iteration (default: false)")
    private boolean displayPartition;
    @Option(name = "-outpart", usage = "output file for the final partition (default: none)")
    private File outCluster;

    /**
     * Number of training runs, indexed 0..init-1. At least one run is needed, because bestSom is
     * dereferenced after the loop.
     */
    @Option(name = "-init", usage = "Number of initial configurations (default: 1)")
    private int init;
    @Option(name = "-verbose", usage = "toggles printing everything at each iteration (default: false)")
    private boolean verbose;
    /**
     * toggles print kaski and lagus' measure (at path approximation level)
     */
    @Option(name = "-kaski", usage = "toggles printing of kaski and lagus' quality criterion (path only) (default: false)")
    private boolean kaski;
    /**
     * specifies a file where to find a Laplacian to compute the q-modularity
     * of the obtained clusters
     */
    @Option(name = "-qmod", usage = "specifies a file where to find a Laplacian to compute the q-modularity of the obtained clusters (default: node)")
    private File laplacian;
    /**
     * Stays null unless -qmod is given; null turns off every q-modularity output.
     */
    private QModularity qmod;

    /**
     * Defaults are set here, before parsing, so any option given on the command line overwrites
     * them.
     */
    public RunSOM()
    {
        try {
            strategyFactory = WinnerSelectionStrategyFactory.newInstance(DEFAULT_STRATEGY_FACTORY);
        } catch (Exception e) {
            // A factory that cannot be created makes construction fail unchecked.
            throw new RuntimeException( e );
        }
        // -1 means main derives the iteration count; a radius of -1 means an automatic radius.
        iterations = -1;
        radius = -1;
        relative = 1;

        displayPartition = false;
        init = 1;
        verbose = false;
        kaski = false;

    }
    
    /**
     * args4j calls this setter with the class name given to -winner.
     */
    @Option(name = "-winner", usage = "WinnerSelectionStrategyFactory class name (default: " + DEFAULT_STRATEGY_FACTORY + ")")
    public void setStrategyFactory( String className ) throws ClassNotFoundException, InstantiationException, IllegalAccessException
    {
        this.strategyFactory = WinnerSelectionStrategyFactory.newInstance( className );
    }
    
    /**
     * 
     * A read error stops the program with an exception.
     * @return table of Data
     */
    public double[][] loadData(){

        ArrayList<double[]> result = new ArrayList<double[]>();
        try (BufferedReader stream = new BufferedReader(new FileReader(data))){

            for (String line = stream.readLine(); line != null; line = stream.readLine()){
                // Lines starting with # are comments and are skipped.
                if (!line.startsWith("#")){
                    // Fields are split on single whitespace characters, so two separators in a row
                    // give an empty field. Double.parseDouble then rejects it with a
                    // NumberFormatException, which is not wrapped.
                    String[] content = line.split("\\s");
                    double[] vals = new double[content.length];
                    for (int i = 0; i < vals.length; i++){
                        vals[i] = Double.parseDouble(content[i]);
                    }

                    result.add(vals);
                }
            }

            stream.close();
        }catch (IOException e){
            throw new RuntimeException("Can't read data from " + data, e);
        }
        // The local array hides the data field; it is sized to the row count so toArray fills it
        // in place.
        double[][] data = new double[result.size()][];
        return result.toArray(data);
    }

    /**
     * The file is opened and truncated as soon as the option is parsed, before any training.
     */
    @Option(name = "-outproto", usage = "output file for the final prototypes (default: none)")
    public void setOutProto( File out ) throws IOException
    {
        this.outProto = out;
        this.out = new PrintWriter(new BufferedWriter(new FileWriter(outProto)));
    }
    
    @Option(name = "-outdist", usage = "output file for distance between final prototypes (default: none)")
    public void setOutProtoDist( File out ) throws IOException
    {
        this.outProtoDist = out;
        this.outDist = new PrintWriter(new BufferedWriter(new FileWriter(outProtoDist)));
    }


    /**
     * @param prototypes prototypes of a SOM 
     * @param iter number of iteration that generated this prototypes
     */
    public void saveProto(double[][] prototypes, int iter){
        // Each prototype becomes one line: the iteration tag followed by tab-separated components.
        // Every run appends its lines to the same file.
        if (out != null){
            for(int i=0; i< prototypes.length;i++){
                out.print(iter);
                for(int j=0; j<prototypes[i].length; j++){
                    out.print("\t" + prototypes[i][j]);
                }

                out.println();
            }
        }
    }
    
    /**
     * 
     * @param som some trained SOM for computing prototypes
     */
    public void saveProtoDist(PrototypeSelfOrganizingMap som ){
        // Writes the full square prototype dissimilarity matrix, one space-separated row per line.
        if (outDist != null){
            DissimilarityMatrix dm = som.getPrototypeDissimilarities();
            for(int i=0; i< dm.getSize();i++){
                outDist.print(dm.get(i, 0));
                for(int j=1; j< dm.getSize();j++){
                    outDist.print(" " + dm.get(i, j));
                }
                outDist.println();
            }
        }
    }
    
    /**
     * Closing flushes the buffered writers; output may stay in the buffers until then.
     */
    public void close(){
        if (out != null){
            out.close();
        }

        if (outDist != null){
            outDist.close();        
        }


    }

    /**
     * Each row returned by IO.loadDoubleArraysCSV becomes one prototype row, in order.
     */
    public void loadInitialPrototypes() throws IOException{
        List<double[]> result = IO.loadDoubleArraysCSV(protoInit); 
        double[][] data = new double[result.size()][];
        prototypes = result.toArray(data);
    }

    /**
     * Absolute radius of the initial neighbourhood; a negative value means the radius is computed
     * automatically.
     */
    @Option(name = "-radius", usage = "Radius of the initial neighborhood (default: auto)")
    public void setRadius(double radius)
    {
        this.radius = radius;
    }

    @Option(name = "-relativeradius", usage = "Radius of the initial neighborhood as a percentage of largest distance in the map (default: 1)")
    public void setRelativeRadius(double relative)
    {
        this.relative = relative;
    }

    /**
     * Builds the q-modularity evaluator from the loaded matrix.
     */
    public void loadLapacian() throws IOException{

        List<double[]> values = IO.loadDoubleArraysCSV(laplacian); 
        double[][] data = new double[values.size()][];
        double [][] L = values.toArray(data);
        
        qmod = new QModularity(L);
    }
    
    /**
     * @param args the options
     * @throws IOException 
     */
    public static void main(String[] args) throws IOException {
        
        // On a parse error, the usage is printed and the program exits with status 1.
        RunSOM options = new RunSOM();
        CmdLineParser parser = new CmdLineParser(options);
        try {
            parser.parseArgument(args);
        } catch( CmdLineException e ) {
            System.err.println(e.getMessage());
            parser.printUsage(System.err);
            System.exit(1);
        }
        
        //STEP 1 : Read data
        double[][] data = options.loadData();
        // Local copy, recomputed for each run when the relative radius is swept.
        double relative = options.relative;
        
        if (options.protoInit != null){
            options.loadInitialPrototypes();
            // With fixed initial prototypes and several runs, runs differ by relative radius
            // instead of by initialization seed, so any -radius value is discarded.
            if (options.init > 1){
                System.out.println("#Iterating on the relative radius");
                options.radius = -1;
            }
        }


        if (options.laplacian != null){
            options.loadLapacian();
        }

        // Square grid, so getDistanceMax is the diagonal, for example √32 ≈ 5.657 for 5x5.
        Map map = new RectangularMapEuclidean(options.sqrtCluster,
                options.sqrtCluster);

        double bestError = Double.POSITIVE_INFINITY;
        double bestKmeans = 0;
        int bestSeed = -1;
        double[] bestQmod = null;
        SelfOrganizingMap bestSom = null;
        
        // The smallest relative radius, which makes the automatic radius 0.5 grid units; on a 5x5
        // grid it is about 0.0884.
        double relativeMin = 0.5 / map.getDistanceMax();

        for (int rep = 0; rep < options.init; rep++){

          
            // Deterministic seed per run: run 2 seeds its generator with 2000.
            options.strategyFactory.setRng(new Random(rep*1000));

            WinnerSelectionStrategy strategy = options.strategyFactory.newWinnerSelectionStrategy();
            SelfOrganizingMap som = new SelfOrganizingMap(map, data,
                    strategy);



            if (options.protoInit != null && options.init > 1){

                // Geometric sweep from options.relative at the first run to relativeMin at the
                // last. For example, 1 and 0.1 over 3 runs give 1, 0.316 and 0.1.
                relative = options.relative * Math.pow(relativeMin / options.relative, (double) rep / (options.init-1));
            }

            double maxTemperature;
            if (options.radius < 0){
                double radius = map.getDistanceMax() * relative;
                // Radius 5.657 gives a starting temperature of about 2.263.
                maxTemperature = radius / 2.5;
                System.out.println("#Automatic radius :" + radius);
            }else{
                maxTemperature = options.radius / 2.5;
            }
           

            // The floor keeps the starting temperature from falling below the final temperature of
            // 0.2.
            maxTemperature = Math.max(maxTemperature, 0.2);
            double minTemperature = 0.2;
            
            TemperatureIterator temperatures = new ExponentialTemperatureIterator(minTemperature,maxTemperature,options.steps );

            // Only the first run can change iterations; later runs see the value already derived.
            if (options.iterations <= 0){
                options.iterations = 20*options.steps;
            }

            som.setParameter(options.iterations, temperatures);
            
            // Without a prototype file, the run index seeds the random initialization; otherwise
            // every run starts from the same loaded prototypes.
            if (options.protoInit == null){
                som.setSeed(rep);
            } else {
                som.setPrototypes(options.prototypes);
            }
            // Starting prototypes are tagged as iteration 0.
            options.saveProto(som.getPrototypes(), 0);
            
            boolean hasConverged = false;
            for(int i = 0 ; i< options.iterations;i++){
                // A false result from iteration is taken as convergence; the loop saves the
                // prototypes and then stops.
                hasConverged = !som.iteration(1);

                if(options.verbose){
                    // Both errors are divided by the number of data rows, to give a mean per
                    // individual.
                    System.out.print( i + " " + som.kMeansError() / data.length 
                            + " " + som.heskesError() / data.length);

                    if (options.qmod != null){
                        double[] qmod = options.qmod.value(som.getPartition());
                        System.out.print(" " + qmod[0] + " " + qmod[1]);
                    }
                    if (options.kaski){
                        KaskiMeasure.Result r = KaskiMeasure.computeFull(som);
                        System.out.print(" " + r.measure + " " + r.meanProtoDistance);
                    }

                    System.out.println(" "  + som.getPartition().getNonEmptyClusterNumber());

                    if (options.displayPartition){
                        Partition current = som.getPartition();
                        System.out.println(current);
                    }
                }

                options.saveProto(som.getPrototypes(), i + 1);

                if (hasConverged) break;
            }
            // Per-run summary: run index, convergence flag, mean k-means and Heskes errors, the
            // optional q-modularity and Kaski pairs, and the count of non-empty clusters.
            System.out.print( rep);
            if (hasConverged){
                System.out.print( " converged ");
            }else{
                System.out.print( " notconverged ");
            }

            System.out.print( som.kMeansError()/ data.length
                    + " " + som.heskesError()/ data.length);

            if (options.qmod != null){
                double[] qmod = options.qmod.value(som.getPartition());
                System.out.print(" " + qmod[0] + " " + qmod[1]);
            }
            if (options.kaski){
                KaskiMeasure.Result r = KaskiMeasure.computeFull(som);
                System.out.print(" " + r.measure + " " + r.meanProtoDistance);
            }

            System.out.println( " "  + som.getPartition().getNonEmptyClusterNumber());

            if (options.displayPartition){
                Partition current = som.getPartition();
                System.out.println("# " + rep + " " + current);
            }

            // The final prototypes are tagged iterations+1 even after an early stop, so the same
            // prototypes can appear under two tags.
            options.saveProto(som.getPrototypes(), options.iterations + 1);

            // The selection score is the mean k-means error, plus the Kaski measure when enabled.
            // Only a strict improvement replaces the best run, so the earliest run wins ties.
            double error = som.kMeansError() / data.length;
            double fullError = error; 
            if (options.kaski){
                KaskiMeasure.Result r = KaskiMeasure.computeFull(som);
                fullError += r.measure;
            }
            if (fullError < bestError){
                bestSeed = rep;
                bestError = fullError;
                bestKmeans = error;
                bestSom = som;
                if (options.qmod != null){
                    bestQmod = options.qmod.value(som.getPartition());
                }
            }
        }

        // Reports the index of the best run and its mean k-means error without the Kaski term.
        System.out.print("#best: " + bestSeed +   " " + bestKmeans);
        if (options.qmod != null){
            System.out.print(" " + bestQmod[0] + " " + bestQmod[1]);
        }
        if (options.kaski){
            KaskiMeasure.Result r = KaskiMeasure.computeFull(bestSom);
            System.out.print(" " + r.measure + " " + r.meanProtoDistance);
        }

        System.out.println(" "  + bestSom.getPartition().getNonEmptyClusterNumber());

        options.saveProtoDist(bestSom);

        if (options.outCluster != null){
            Partition current = bestSom.getPartition();
            // buildMap gives each individual's cluster index, written one per line in data order.
            int[] indiv2cluster = current.buildMap();

            PrintWriter out = new PrintWriter(new BufferedWriter(new FileWriter(options.outCluster)));
            for(int i = 0 ; i < indiv2cluster.length;i++){
                
                out.println(indiv2cluster[i]);
            }
            out.close();
        }

        options.close();
    }


}
