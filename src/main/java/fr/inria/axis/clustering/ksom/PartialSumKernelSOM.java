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
import fr.inria.axis.tools.Arrays;

import java.util.Random;

/**
 * Kernel SOM implementation based on partial sums of the kernel matrix over clusters.
 */

public class PartialSumKernelSOM implements PrototypeSelfOrganizingMap {
    /**
     * Matrix to run the class with.
     */
    protected KernelMatrix K;
    /**
     * Kernel values between each prototype and every input.
     */
    public double[][] Kprototypes;
    public double[] prototypesNorms;
    /**
     * The network.
     */
    protected Map map;
    /**
     * The kind of kernel used.
     */
    protected Kernel kernel;
    /**
     * The neighbor relation between nodes.
     */
    protected double[][] neighborhoodValues;
    /**
     * To give temperature to algorithm.
     */
    protected TemperatureIterator temperatureIterator;
    /**
     * Current algorithm loop
     */
    protected int iteration;
    /**
     * Max number of loop.
     */
    protected int nbMaxIteration;
    /**
     * The current Partition.
     */
    protected Partition partition;
    protected WinnerSelectionStrategy strategy;
    /**
     * Array for fast search of cluster affectation.
     */
    protected int[] toCluster;
    /**
     * Instance of java.util.Random for initialization.
     */
    protected Random random;
    /**
     * Algorithm loop number since last temperature decrement.
     */
    protected int tempLife;
    public double[] neighborhoodSum;
    protected double[][] partialSumList;
    protected double[][] withinSums;

    /**
     * Construct an object in accord with the parameter.
     *
     * @param K         The matrix internally used
     * @param map       The network itself.
     * @param strategy  object used to select winner.
     */
    public PartialSumKernelSOM(KernelMatrix K, Map map, WinnerSelectionStrategy strategy) {
        this.K = K;
        this.map = map;
        Kprototypes = new double[map.getNbNode()][K.getSize()];
        prototypesNorms = new double[map.getNbNode()];
        partition = new Partition(map.getNbNode());
        this.strategy=strategy;
        strategy.setSOM(this);
        toCluster = new int[K.getSize()];
        nbMaxIteration = 100;
        tempLife = 0;
        kernel = new GaussianKernel();
        // For example, a largest map distance of 11 gives a starting temperature of 5. The
        // iterator receives nbMaxIteration / 10, which is 10 for the default of 100.
        double maxTemperature = map.getDistanceMax() / 2.2;
        double minTemperature = 0.2;
        temperatureIterator = new ExponentialTemperatureIterator(minTemperature, maxTemperature, nbMaxIteration / 10);
        neighborhoodValues = new double[map.getNbNode()][map.getNbNode()];
        neighborhoodSum = new double[map.getNbNode()];
        partialSumList = new double[K.getSize()][map.getNbNode()];
        withinSums = new double[map.getNbNode()][map.getNbNode()];
        // This runs last because it needs the temperature iterator, the neighborhood arrays,
        // Kprototypes and the partition to exist already.
        setSeed(0);
    }

    /**
     * Initialize the state of the object to run algorithm from scratch (calling {@link #iteration(int)} will then start over).
     */
    public void restart() {
        // Starts at -1 so the first loop step in iteration brings the counter to 0.
        iteration = -1;
        tempLife = 0;
        temperatureIterator.start();
        // This also recomputes neighborhoodSum from the current partition, which is still empty
        // right after construction.
        computeNeighborhoodValues(temperatureIterator.next());
    }

    /**
     * Instantiate random object by seed, use it to initialize Prototypes and call {@link #restart()}.
     *
     * @param seed seed to initialize random.
     */
    public void setSeed(int seed) {
        random = new Random(seed);
        // Prototypes are set before restart, because restart only resets the schedule and
        // neighborhood values.
        prototypeUniformInitialization();
        restart();
    }
    /**
     * Initialize Prototypes with random individuals.
     */
    public void prototypeUniformInitialization() {
        int[] selected = Arrays.randomIndexArray(map.getNbNode(), random, K.getSize());
        System.out.println(java.util.Arrays.toString(selected));
        int size = K.getSize();
        for(int i=0;i<map.getNbNode();i++){
            // Each prototype starts as a single input. Its kernel row equals that input's row of
            // K, and its squared norm is K[proto][proto].
            double[] Kproto = Kprototypes[i];
            int proto = selected[i];
            for(int n=0;n<size;n++)
                Kproto[n]= K.get(proto,n);
            prototypesNorms[i]=K.get(proto,proto);
        }
    }


    /**
     * Update {@link #neighborhoodSum} in O(nbCluster^2) from the current cluster sizes.
     * To be used after {@link #computeNeighborhoodValues(double)}.
     */
    protected void computeNeighborhoodSumsOptim(){
        // neighborhoodSum[l] is the total weight sum_c h(l,c)*|c|. For example, with h(l,l)=1,
        // h(l,other)=0.5 and cluster sizes 3 and 5, the total is 1*3 + 0.5*5 = 5.5.
        java.util.Arrays.fill(neighborhoodSum, 0);
        int nb = partition.getClusterNumber();
        for (int c = 0; c < nb; c++) {
            int csize = partition.getCluster(c).size();
            for (int l = 0; l < nb; l++)
                neighborhoodSum[l] += neighborhoodValues[l][c] * csize;
        }
    }

    /**
     * Set the maximum number of loops used by {@link #iteration(int)} and restart.
     *
     * @param nbMaxIteration     See {@link #nbMaxIteration}.
     */
    public void setParameter(int nbMaxIteration) {
        // Only the loop count changes. The temperature iterator keeps the step count it was built
        // with.
        this.nbMaxIteration = nbMaxIteration;
        restart();
    }

    /**
     * same as {@link #setParameter(int)}
     *
     * @param iterator set {@link #temperatureIterator}.
     */
    public void setParameter(int nbMaxIteration, TemperatureIterator iterator) {
        this.nbMaxIteration = nbMaxIteration;
        this.temperatureIterator = iterator;
        restart();
    }

    /**
     * Get value of the heskes error for an individual in a node
     *
     * @param individual Individual.
     * @param node       Prototype.
     * @return Heskes error.
     */
    public double getNormalizedWeightedDissimilarity(int individual, int node) {
        double tmp = 0;
        final double[] neigh = neighborhoodValues[node];
        int nb = partition.getClusterNumber();
        for (int k = 0; k < nb; k++) {
            // Dissimilarity to every node, weighted by its neighborhood value from node, then
            // divided by neighborhoodSum[node]. A zero sum yields NaN or infinity.
            tmp += this.getDissimilarity(individual, k) * neigh[k];
        }
        return tmp / neighborhoodSum[node];
    }

    @Override
    public double getPartialDissimilaritySum(int individual, int node, int radius) {
        throw new UnsupportedOperationException("getPartialDissimilaritySum");

    }

    public double getWeightedDissimilarity(int individual, int node) {
        double tmp = 0;
        final double[] neigh = neighborhoodValues[node];
        int nb = partition.getClusterNumber();
        for (int k = 0; k < nb; k++) {
            tmp += this.getDissimilarity(individual, k) * neigh[k];
        }
        return tmp;
    }

    @Override
    public Map getMap() {
        return map;
    }

    @Override
    public Partition getPartition(){return partition;}



    /**
     * Compute the influence coef for making assignation
     *
     * @param temperature Parameter of kernelization of the domain.
     */
    protected void computeNeighborhoodValues(double temperature) {
        for (int node1 = 0; node1 < map.getNbNode(); node1++) {
            for (int node2 = 0; node2 < map.getNbNode(); node2++) {
                neighborhoodValues[node1][node2] = kernel.getNeighborhoodValue(map.getDistance(node1, node2) / temperature);
            }
        }
        computeNeighborhoodSumsOptim();
    }

    protected void computePartialSum(){
        int size = K.getSize();
        int nclust = partition.getClusterNumber();
        for(int p=0;p<size;p++){
            // ps[c] is the sum of row p of K over the members of cluster c. An empty cluster gives
            // 0.
            double[] ps = partialSumList[p];
            for(int c=0;c<nclust;c++)
                ps[c]= K.sum(p,partition.getCluster(c));
        }
    }

    protected void computeWithinSum(){
        int size = K.getSize();
        int nclust = partition.getClusterNumber();
        for(int c=0;c<nclust;c++)
            java.util.Arrays.fill(withinSums[c],0);
        for(int i=0;i<size;i++){
            double[] ps = partialSumList[i];
            double[] ws = withinSums[toCluster[i]];
            for(int c=0;c<nclust;c++){
                ws[c] += ps[c];
            }
        }
    }
    protected void computeNorms(){
        int nbClust = map.getNbNode();
        for(int m=0;m<nbClust;m++) {
            double tmp = 0;
            double norm = neighborhoodSum[m];
            double[] neigh = neighborhoodValues[m];
            for (int p = 0; p < nbClust; p++) {
                double[] sums = withinSums[p];
                double part = 0;
                for (int q = 0; q < nbClust; q++) {
                    part += neigh[q] * sums[q];
                }
                tmp += neigh[p] * part/norm;
            }
            prototypesNorms[m]=tmp/norm;
        }
    }

    protected void computeNorms2(){
        int size = K.getSize();
        int nbClust = map.getNbNode();
        for(int m=0;m<nbClust;m++) {
            final double[] Kproto = Kprototypes[m];
            final double[] neigh = neighborhoodValues[m];
            double tmp = 0;
            // Squared prototype norm, taken as the mean of Kprototypes[m][n] weighted by h(m,
            // cluster of n). Kprototypes must already be updated, and toCluster must match the
            // partition.
            for(int n=0;n<size;n++) {
                tmp+=neigh[toCluster[n]]*Kproto[n];
            }
            prototypesNorms[m]=tmp/neighborhoodSum[m];
        }
    }

    protected void computeKprototypes(){
        int size = K.getSize();
        int nbClust = map.getNbNode();
        // Kprototypes[m][n] is the kernel between input n and prototype m, the
        // neighborhood-weighted mean of all inputs. It is the sum over clusters p of h(m,p) times
        // the partial sum, divided by neighborhoodSum[m]. computePartialSum must run first.
        for(int m=0;m<nbClust;m++) {
            double[] neigh = neighborhoodValues[m];
            final double[] Kproto = Kprototypes[m];
            for(int n=0;n<size;n++) {
                double tmp = 0;
                double[] ps = partialSumList[n];
                for(int p=0;p<nbClust;p++){
                    tmp += ps[p]*neigh[p];
                }
                Kproto[n]=tmp/neighborhoodSum[m];
            }
        }
    }
    @Override
    public double getDissimilarity(int individual, int prototype) {
        // Squared feature-space distance between the individual and the prototype: K(x,x) +
        // |m|^2 - 2<x,m>.
        return K.get(individual, individual) + prototypesNorms[prototype] - 2 * Kprototypes[prototype][individual];
    }

    public void representation() {
        // Order matters: partial sums feed Kprototypes, and Kprototypes feed the norms.
        computePartialSum();
        computeKprototypes();
        computeNorms2();
    }

    public boolean assignment() {
        int size = K.getSize();
        // The partition is rebuilt from scratch, with winners picked against the prototypes of the
        // last representation.
        partition.clear();
        boolean hasChanged = false;
        for (int i = 0; i < size; i++) {
            final int bmu = strategy.selectWinner(i);
            partition.add(bmu, i);
            // The previous assignment is still held in toCluster at this point.
            if (bmu != toCluster[i]) {
                hasChanged = true;
            }
            toCluster[i] = bmu;
        }
        return hasChanged;
    }

    public boolean iteration(int nbIteration) {
        if (iteration >= nbMaxIteration - 1) return false;
        // Clamps so the counter never passes nbMaxIteration - 1. For example, with a maximum of
        // 100, a counter of 95 and a request for 10, only 4 steps run.
        if (iteration + nbIteration >= nbMaxIteration) {
            nbIteration = nbMaxIteration - iteration - 1;
        }
        boolean hasChanged = false;
        for (int it = 0; it < nbIteration; it++) {
            iteration++;
            tempLife++;
            hasChanged = this.assignment();
            // neighborhoodSum depends only on cluster sizes, so it needs recomputing only when
            // some individual moved, or at the first iteration, whose partition it has not seen.
            if(hasChanged || iteration == 0)
                computeNeighborhoodSumsOptim();
            this.representation();

            // Temperature drops only after at least two loops at this temperature with a stable
            // assignment. hasChanged is then forced to true so the caller keeps iterating.
            if (tempLife >= 2 && !hasChanged && temperatureIterator.hasNext()) {
                computeNeighborhoodValues(temperatureIterator.next());
                hasChanged = true;
                tempLife = 0;
            }
        }
        // A final assignment aligns the partition with the prototypes from the last
        // representation.
        if (iteration == nbMaxIteration - 1) {
            this.assignment();
        }
        // Returns false only when the assignment is stable and the temperature can no longer
        // decrease.
        if (tempLife >= 2 && !hasChanged) return false;
        return true;
    }


    public double heskesError() {
        double result = 0;
        int size = K.getSize();
        for (int i = 0; i < size; i++) {
            // Each individual adds its unnormalized, neighborhood-weighted dissimilarity to its
            // own node.
            result += getWeightedDissimilarity(i, toCluster[i]);
        }
        return result;
    }

    public double kMeansError(){
        double result = 0;
        int size = K.getSize();
        for (int i = 0; i < size; i++) {
            // Plain sum of squared feature-space distances to the assigned prototype, ignoring
            // neighboring nodes.
            result += getDissimilarity(i, toCluster[i]);
        }
        return result;
    }

    public DissimilarityMatrix getPrototypeDissimilarities() {
        return null;
    }

    @Override
    public WinnerSelectionStrategy getWinnerSelectionStrategy() {
        return strategy;
    }
}
