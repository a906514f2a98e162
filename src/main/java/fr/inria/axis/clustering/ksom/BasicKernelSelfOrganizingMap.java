package fr.inria.axis.clustering.ksom;

import fr.inria.axis.clustering.Partition;
import fr.inria.axis.clustering.som.ExponentialTemperatureIterator;
import fr.inria.axis.clustering.som.GaussianKernel;
import fr.inria.axis.clustering.som.Kernel;
import fr.inria.axis.clustering.som.Map;
import fr.inria.axis.clustering.som.PrototypeSelfOrganizingMap;
import fr.inria.axis.clustering.som.TemperatureIterator;
import fr.inria.axis.clustering.som.bmu.WinnerSelectionStrategy;
import fr.inria.axis.similarity.DissimilarityMatrix;
import fr.inria.axis.similarity.FullDissimilarityMatrixD;
import fr.inria.axis.tools.Arrays;

import java.util.Random;

/**
 * Kernel self-organizing map in which each node's prototype is a coefficient vector over the
 * individuals, so distances are computed only through the kernel matrix. Kprototypes caches K·p
 * and prototypesNorms caches p·K·p. Both are rebuilt, in that order, after every change to
 * prototypes. An iteration sends each individual to the node picked by the winner strategy, then
 * rebuilds every prototype from the neighborhood values of the individuals' nodes. Neighborhood
 * values come from map distance divided by a temperature that advances only after the partition
 * stays stable.
 */
public class BasicKernelSelfOrganizingMap implements PrototypeSelfOrganizingMap {
    /** Kernel Matrix */
    protected KernelMatrix K;
    
    /** Prototypes (as coordinates in K) */
    protected double[][] prototypes;
    /**
     * Entry [m][n] is K.sum(n, prototypes[m]), the kernel product of individual n with prototype
     * m.
     */
    public double[][] Kprototypes;
    /**
     * p·K·p for each prototype, its squared norm in feature space.
     */
    public double[] prototypesNorms;
    
    /** Topological map */
    protected Map map;
    
    /** Kernel */
    protected Kernel kernel;

    /** Neighborhood values */
    protected double[][] neighborhoodValues;
    
    /** Neighborhood temperature schedule */
    protected TemperatureIterator temperatureIterator;
    
    /** Number of iteration already performed */
    protected int iteration;
    
    /** Number of desired iterations */
    protected int nbMaxIteration;
    
    /** Partition induced by the assignement phase */
    protected Partition partition;
    
    /** Winner selection strategy */
    protected WinnerSelectionStrategy strategy;

    /** Cluster of each individual */
    protected int[] toCluster;

    /** Random generator */
    protected Random random;

    /**
     * Iterations spent at the current temperature; at least two are needed before the temperature
     * may advance.
     */
    protected int tempLife;
    


    /**
     * Defaults are 100 iterations, a Gaussian kernel, and an exponential schedule from
     * getDistanceMax()/2.2 down to 0.2 over 100/10 = 10 steps. setSeed then draws the initial
     * prototypes and starts the schedule.
     */
    public BasicKernelSelfOrganizingMap(KernelMatrix K, Map map, 
            WinnerSelectionStrategy strategy) {
        this.K = K;
        this.map = map;
        prototypes = new double[map.getNbNode()][K.getSize()];
        Kprototypes = new double[map.getNbNode()][K.getSize()];
        prototypesNorms =  new double[map.getNbNode()];
        partition = new Partition(map.getNbNode());
        this.strategy = strategy;
        strategy.setSOM(this);
        toCluster = new int[K.getSize()];
        nbMaxIteration = 100;
        tempLife = 0;
        kernel = new GaussianKernel();
        double maxTemperature = map.getDistanceMax() / 2.2;
        double minTemperature = 0.2;
        temperatureIterator = new ExponentialTemperatureIterator(minTemperature, maxTemperature, 
                nbMaxIteration / 10);
        neighborhoodValues = new double[map.getNbNode()][map.getNbNode()];
        setSeed(0);
    }
    
    // This could be usefull if new parameters were set.
	public void restart() {
		// Starts at -1 so the first pass of iteration(int) makes it 0; with nbMaxIteration N the
		// last index is N-1.
		iteration = -1;
		tempLife = 0;
		temperatureIterator.start();
		computeNeighborhoodValues(temperatureIterator.next());
	}
	
    /**
     * Reseeding also redraws the prototypes and restarts the schedule, so calling it after
     * setParameter gives fresh prototypes under the new settings.
     */
    public void setSeed(int seed) {
        random = new Random( seed );
        prototypeUniformInitialization();
        restart();
    }
    
    public void prototypeUniformInitialization() {
        int[] selected = Arrays.randomIndexArray(map.getNbNode(), random, K.getSize());
        System.out.println(java.util.Arrays.toString( selected ));
        for (int i = 0 ; 
        i < map.getNbNode() ; 
        i++) {
            java.util.Arrays.fill(prototypes[i], 0);
            // Node i starts as the indicator of individual selected[i], so its cached K·p is that
            // individual's column of K and its norm is K(s,s).
            prototypes[i][selected[i]] = 1;
        }
        computeKprototypes();  
        computeNorms();
    }
    
    public void setPrototypes( double[][] protos ) {
        for (int i = 0 ; 
        i < map.getNbNode() ; 
        i++) {
            // Rows are cloned, so later edits to protos do not reach the map; each row needs at
            // least K.getSize() entries.
            prototypes[i] = protos[i].clone();
        }
        computeKprototypes();  
        computeNorms();
    }
    
    protected void computeKprototypes() {
        int size = K.getSize();
        for (int m = 0 ; m < prototypes.length ; m++) {
            double[] proto = prototypes[m];
            double[] Kproto = Kprototypes[m];
            for (int n = 0 ; n < size ; n++) {
                Kproto[n] = K.sum(n, proto);
            }            
        }
    }
    
    protected void computeNorms() {
        int size = K.getSize();

        for (int m = 0 ; m < prototypes.length ; m++) {
            double[] proto = prototypes[m];
            double[] Kproto = Kprototypes[m];
            double tmp =  0;
            for (int n = 0 ; n < size ; n++) {
                tmp += proto[n] * Kproto[n];
            }  
            prototypesNorms[m] = tmp;
        }
    }
    
    public double getDissimilarity(int individual, int prototype) {

        // Squared feature-space distance K(i,i) + p·K·p - 2(K·p)_i; for an indicator prototype of
        // j it reduces to K(i,i) + K(j,j) - 2K(i,j).
        return K.get( individual , individual ) + prototypesNorms[prototype] - 
                2 * Kprototypes[prototype][individual];
        
    }
    
    public double getNormalizedWeightedDissimilarity( int individual, int node ) {
        double tmp = 0;
        double weight = 0;
        double[] neigh = neighborhoodValues[node];
        for (int k = 0 ; k < prototypes.length ; k++) {
            tmp += getDissimilarity(individual, k) * neigh[k];
            weight += neigh[k];
        }
        // Divides by the sum of this node's neighborhood values, making the result a weighted mean
        // over all prototypes.
        return tmp/weight;
    }
    
    public double getPartialDissimilaritySum( int individual, int node, int radius ) {
    	throw new UnsupportedOperationException("getPartialDissimilaritySum");
    }
    
    public double getWeightedDissimilarity( int individual, int node ) {
        double tmp = 0;
        double[] neigh = neighborhoodValues[node];
        for (int k = 0 ; k < prototypes.length ; k++) {
            tmp += getDissimilarity(individual, k) * neigh[k];
        }
        return tmp;        
    }
    
    public Map getMap() {
        return map ;
    }
    
    public Partition getPartition() {
        return partition;
    }
    
    public double[][] getPrototypes() {
        return prototypes;
    }


    
    
    protected void computeNeighborhoodValues(double temperature) {
        for (int node1 = 0 ; node1 < map.getNbNode() ; node1++) {
            for (int node2 = 0 ; node2 < map.getNbNode() ; node2++) {
                // Each entry is the kernel value at map distance over temperature; it is
                // recomputed whenever the temperature changes.
                neighborhoodValues[node1][node2] = kernel.getNeighborhoodValue(map.getDistance(node1, node2) / temperature);
            }
        }
    }
    
    /**
     * This form keeps the existing temperature iterator, whose step count was fixed at
     * construction.
     */
    public void setParameter(int nbMaxIteration) {
        this.nbMaxIteration = nbMaxIteration;
        restart();
    }

	public void setParameter(int nbMaxIteration, TemperatureIterator iterator) {
		this.nbMaxIteration = nbMaxIteration;
		temperatureIterator = iterator;
		restart();
	}
    
    public void representation() {
        for (int node = 0 ; node < prototypes.length ; node++) {
            double[] neigh = neighborhoodValues[node];
            double[] proto = prototypes[node];
            double norm = 0;
            for (int i = 0 ; i < proto.length ; i++) {
                // Coefficient i is the neighborhood value between this node and individual i's
                // node, then normalized to sum to 1. Example: two individuals in node a and one in
                // b, with values 1 and 0.5, give 1, 1, 0.5 over 2.5, that is 0.4, 0.4, 0.2. It
                // reads toCluster, so assignment must run first.
                proto[i] = neigh[toCluster[i]];
                norm += proto[i];
            }
            for (int i = 0 ; i < proto.length ; i++) {
                proto[i] /= norm;
            }
        }
        computeKprototypes();
        computeNorms();
    }
    
    public boolean assignment() {
        int size = K.getSize();
        partition.clear();
        boolean hasChanged = false;
        for (int i = 0 ; i < size ; i++) {
            int bmu = strategy.selectWinner(i);
            partition.add(bmu, i);
            if (bmu != toCluster[i]) {
                hasChanged = true;
            }
            toCluster[i] = bmu;
        }
        return hasChanged;
    }
    
    /* (non-Javadoc)
     * @see fr.inria.axis.clustering.som.SelfOrganizingMap#iteration(int)
     */
    public boolean iteration(int nbIteration) {
        // Clamps the request so the counter never passes N-1; with N=100, iteration 95 and a
        // request of 10, only 4 iterations run.
        if (iteration >= nbMaxIteration-1) {
            return false;
        }
        else if (iteration+nbIteration >= nbMaxIteration) {
            nbIteration = nbMaxIteration - iteration -1;
        }
        boolean hasChanged = false;
        for (int it = 0 ; it < nbIteration ; it++) {
            iteration++;
            tempLife++;

            hasChanged = assignment();
            representation();
            // move to the next temperature if the partition is stable prematurely
            if (tempLife >= 2 && (!hasChanged && temperatureIterator.hasNext())) {
                computeNeighborhoodValues(temperatureIterator.next());
                hasChanged = true;
                tempLife = 0;                
            }
            
        }
        // One more assignment makes the final partition match the final prototypes; its change
        // flag is ignored.
        if (iteration == nbMaxIteration - 1) { // final iteration
            // make an assignment step 
            assignment();
        }
        // converged if the partition stayed stable at the last temperature
        return !(tempLife >= 2 && !hasChanged);

    }
    
    public double heskesError() {
        double result = 0;
        int size = K.getSize();
        for (int i = 0 ; i < size ; i++ ) {
            // Each individual is weighted by the neighborhood row of its own node over all
            // prototypes.
            result += getWeightedDissimilarity(i, toCluster[i]);
        }
        return result;
    }
    public double kMeansError() {
        double result = 0;
        int size = K.getSize();
        for (int i = 0 ; i < size ; i++ ) {
            result += getDissimilarity(i, toCluster[i]);
        }
        return result;
    }

    public DissimilarityMatrix getPrototypeDissimilarities() {
        int m = map.getNbNode();
        FullDissimilarityMatrixD result = new FullDissimilarityMatrixD(m); 
        for (int i = 1 ; i < m ; i++) {
            double[] a = Kprototypes[i];
            for (int j = 0 ; j < i ; j++) {
                double tmp = 0;
                double[] b = prototypes[j];
                for (int k = 0 ; k < a.length ; k++) {
                    // tmp is (K·p_i)·p_j = p_i·K·p_j, so the stored value is the squared
                    // feature-space distance between prototypes i and j; only pairs with j < i are
                    // set.
                    tmp += a[k] * b[k];
                }
                
                result.set(i, j, prototypesNorms[i] + prototypesNorms[j] 
                        - 2 * tmp);
            }                           
        }
        return result;
    }

	@Override
	public WinnerSelectionStrategy getWinnerSelectionStrategy() {
		return strategy;
	}
}
