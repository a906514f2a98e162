/*
 * Clusters vector data by deterministic annealing. Prototypes start at random data points drawn
 * with a seeded generator. Each annealing step raises the inverse temperature geometrically, then
 * alternates an expectation step and a maximization step until no prototype moves more than
 * optimizationAccuracy. The expectation step turns squared distances into per-point assignment
 * probabilities, and the maximization step moves each prototype to a probability-weighted mean.
 * While iteration is -1 the result getters return null or infinity. Progress is printed to
 * standard output.
 */
package fr.inria.axis.clustering.kmeans.deterministicAnnealing;

import fr.inria.axis.clustering.Partition;
import fr.inria.axis.tools.Arrays;

import java.util.Random;

public class SoftKMeans {
	/* recopie pour assurer la compatibilité */
    protected double[][] data;
    protected double[][] prototypes;

    protected int iteration, nbMaxIteration;
    protected double ratio, initialInverseTemperature, optimizationAccuracy;

    protected Random random;
    protected double[][] assignmentProbability;

    /**
     * The data must have at least one row, because the prototype dimension is taken from data[0];
     * setSeed(0) makes a fresh instance reproducible.
     */
    public SoftKMeans(double[][] data, int nbPrototype) {
		this.data = data;
		prototypes = new double[nbPrototype][data[0].length];
		iteration = -1;
		nbMaxIteration = 100;
		ratio = 1.1;
		initialInverseTemperature = 0.1;
		optimizationAccuracy = 0.001;
		this.assignmentProbability = new double[data.length][nbPrototype];
		setSeed(0);
    }

    /** Initialize the prototypes of the soft k-means.
     * Each prototypes is initialized with a randomly chosen data point.
     */
    protected void prototypeInitialization() {
		// Draws are with replacement, so two prototypes may start on the same point; clone keeps
		// later updates out of data.
		for(int p = 0; p < prototypes.length; p++)
		    prototypes[p] =  data[random.nextInt(data.length)].clone();
    }

    public void setParameter(int nbMaxIteration, double ratio, double initialInverseTemperature, double optimizationAccuracy) {
		this.nbMaxIteration = nbMaxIteration;
		iteration = -1;
		this.ratio = ratio;
		this.initialInverseTemperature = initialInverseTemperature;
		this.optimizationAccuracy = optimizationAccuracy;
		// Reseeds with 0 and reinitializes the prototypes, discarding any seed set earlier.
		setSeed(0);
    }

    public void setSeed(int seed) {
		random = new Random(seed);
		iteration = -1;
		// Resetting iteration to -1 makes the result getters return null until iterate runs again.
		prototypeInitialization();
    }

    public int getIteration() {
		return iteration;
    }

    public double[][] getData() {
		return data;
    }

    public double[][] getAssignmentProbability() {
		if(iteration == -1)
		    return null;
		double[][] array = new double[assignmentProbability.length][];
		for(int i = 0; i < assignmentProbability.length; i++)
		    array[i] = assignmentProbability[i].clone();
		return array;
    }

    public Partition getPartition() {
		if(iteration == -1)
		    return null;
		
		double max;
		int cluster = 0;
		Partition p = new Partition(prototypes.length);
		for(int i = 0; i < data.length; i++) {
		    // Probabilities are never negative, so the first prototype always beats -1; the strict
		    // comparison gives ties to the lowest index.
		    max = -1;
		    for(int proto = 0; proto < prototypes.length; proto++)
			if(assignmentProbability[i][proto] > max) {
			    max = assignmentProbability[i][proto];
			    cluster = proto;
			}
		    p.add(cluster, i);
		}
		return p;
    }

    public double[][] getPrototypes() {
		double[][] proto = new double[prototypes.length][];
		for(int p = 0; p < prototypes.length; p++)
	   	 	proto[p] = prototypes[p].clone();
	   	return proto;
    }

    public double getKMeans(boolean softAssignment) {
		if(iteration == -1)
		    return Double.POSITIVE_INFINITY;
		double criterion = 0, tmp, d2;
		// Soft mode sums probability times squared distance over every prototype. Hard mode keeps
		// only the most probable one, still weighted by its probability. Probabilities 0.7 and 0.3
		// at squared distances 4 and 9 give 5.5 in soft mode and 2.8 in hard mode.
		if(softAssignment) {
		    for(int i = 0; i < data.length; i++)
			for(int p = 0; p < prototypes.length; p++) {
			    d2 = 0;
			    for(int d = 0; d < prototypes[0].length; d++) {
				tmp = prototypes[p][d] - data[i][d];
				d2 += tmp * tmp;
			    }
			    criterion += assignmentProbability[i][p] * d2;
			}
		}
		else
		    for(int i = 0; i < data.length; i++) {
				int indexMax = 0;
				for(int c = 1; c < prototypes.length; c++) {
			    	if(assignmentProbability[i][c] > assignmentProbability[i][indexMax]) {
						indexMax = c;
			    	}
				}
				d2 = 0;
				for(int d = 0; d < prototypes[0].length; d++) {
				    tmp = prototypes[indexMax][d] - data[i][d];
				    d2 += tmp * tmp;
				}
				criterion += assignmentProbability[i][indexMax] * d2;
	    	}
		    // Reached after either branch.
		    return criterion;
    }

    public Random getRandom() {
    	return random;
    }

    /** Expectation step of the Expectation Maximization algorithm
     * 1) assignment probabilities computation
     * Pr(p|x_i) = p(p) * p(x_i|p) / [sum_p' ( p(p') * p(x_i|p') ]
     * Note : p(x_i|p) = exp( - inverseTemperature * ||prototypes[p] - x||^2 )
     * 2) posterior probabilities normalization and assignment
     * p(p|x_i ) <- p(p|x_i) / sum(p(p|x_i))
     */
    protected void expectationStep(double inverseTemperature) {
		double sum, tmp;
		int p, d;
		// Each point gets exp(-beta * squaredDistance) per prototype, normalized to sum to 1. With
		// beta 0.1 and squared distances 0 and 10 this gives 1 and 0.368, normalized to 0.731 and
		// 0.269.
		for(int i = 0; i < data.length; i++) {
	    	sum = 0;
	    	for(p = 0; p < prototypes.length; p++) {
				double d2=0;
				for(d = 0; d < prototypes[0].length; d++) {
		    		tmp = prototypes[p][d] - data[i][d];
		    		d2= d2 + tmp * tmp;
				}
				assignmentProbability[i][p] = Math.exp(-inverseTemperature * d2);
				sum += assignmentProbability[i][p];
	    }
	    
	    for(p = 0; p < prototypes.length; p++) {
		assignmentProbability[i][p] /= sum;
	    }
	}
	// Row 51 is shown only when the data has that many rows.
	System.out.println("ind 0 : "+Arrays.toString(assignmentProbability[0]));
	if(assignmentProbability.length > 51)
	    System.out.println("ind 51 : "+Arrays.toString(assignmentProbability[51]));
    }

    /** Maximization step of the Expectation Maximization algorithm
     * Compute new positions of the prototypes according to their
     * probabilistic responsibilities for the data point.
     */
    protected double maximizationStep() {
		double dist, sum, tmp;
		int p, d, i;
		double maxDiff = 0;
		double[] pt = new double[prototypes[0].length];
		// Each prototype moves to the mean of all points weighted by their probability for it.
		for(p = 0; p < prototypes.length; p++) {
	    	sum = 0;
	    	java.util.Arrays.fill(pt, 0);
		    // pt : weighted mean of the data using expectation step results
		    for(i = 0; i < data.length; i++) {
				for(d = 0; d < prototypes[0].length; d++)
		    		pt[d] += assignmentProbability[i][p] * data[i][d];
				sum += assignmentProbability[i][p];
		    }
		    dist = 0;
		    for(d = 0; d < prototypes[0].length; d++) {
				pt[d] /= sum;
				// dist : ||p - pt(p)||²
				tmp = prototypes[p][d] - pt[d];
				dist += tmp * tmp;
				prototypes[p][d] = pt[d];
		    }
		    // Taking the square root makes maxDiff a Euclidean displacement, which iterate
		    // compares against optimizationAccuracy.
		    dist = Math.sqrt(dist);
		    maxDiff = Math.max(maxDiff, dist);
		}
		// Shows the first four prototypes, or all of them when there are fewer.
		for(p = 0; p < Math.min(4, prototypes.length); p++)
			System.out.println("prot "+p+" : "+Arrays.toString(prototypes[p]));
		
		return maxDiff;
    }

    public boolean iterate(int nbIteration) {
		if(iteration >= nbMaxIteration - 1)
		    return false;
		// Clamps the request so iteration never passes nbMaxIteration - 1. With 100 maximum,
		// iteration 95 and a request of 10, only 4 steps run (96 to 99), and the next call returns
		// false.
		if(iteration + nbIteration >= nbMaxIteration)
		    nbIteration = nbMaxIteration - iteration - 1;
		
		double maxDiff;
		
		for (int it=0; it<nbIteration;it++){
			iteration ++;
			// With the defaults 0.1 and 1.1, step 0 uses 0.1 and step 10 uses about 0.259.
			double inverseTemperature = initialInverseTemperature * Math.pow(ratio, iteration);
			// The count of expectation/maximization rounds has no cap; it depends only on the
			// shift dropping to optimizationAccuracy or below.
			do{
		    	expectationStep(inverseTemperature);
	  	  		maxDiff = maximizationStep();
	  	  		System.out.println("iteration = "+iteration+" invTemp = "+inverseTemperature+" maxDiff = "+maxDiff);
			}	while(maxDiff > optimizationAccuracy);
	  	}
		return true;
	 }
}
