package fr.inria.axis.clustering.kmeans.deterministicAnnealing;

import fr.inria.axis.clustering.Partition;
import fr.inria.axis.similarity.DissimilarityMatrix;

import java.util.Arrays;
import java.util.Random;

/**
 * Soft k-means with deterministic annealing on a dissimilarity matrix. Clusters have no explicit
 * centres; costs come from dissimilarities weighted by assignment probabilities.
 */
public class DissimilaritySoftKMeans {
	
	/* recopie pour assurer la compatibilité */

    protected DissimilarityMatrix dm;
    protected int iteration, nbMaxIteration;
    protected double ratio, initialInverseTemperature, optimizationAccuracy;
    protected Random random;

    /* pour chaque objet de la population (N, le nombre total de données),
     * la probabilité d'affectation de chaque objet pour les classes avec
     * classe.nombre Pr(e_i, c | x) (dimension (N, nombreDeClasse))
     *
     */
    protected double[][] assignmentProbability;
    // les coûts d'affectation des coordonnées pour chaque classe (dimension (N, nombreDeClasse))
    protected double[][] assignmentCost;
    // U_c(e_k) : somme des dissimilarités à e_k pondérées par les probabilités d'affectation à c
    protected double[][] dataDispersion;

    public DissimilaritySoftKMeans(DissimilarityMatrix dm, int nbPrototype) {
	this.dm = dm;
	// -1 means no annealing step has run, and the getters return null until one does.
	iteration = -1;
	nbMaxIteration = 100;
	ratio = 1.1;
	initialInverseTemperature = 0.1;
	optimizationAccuracy = 0.001;
	this.assignmentProbability = new double[dm.getSize()][nbPrototype];
	this.assignmentCost = new double[dm.getSize()][nbPrototype];
	this.dataDispersion = new double[dm.getSize()][nbPrototype];
	// A fixed seed makes two instances on the same matrix start from the same costs.
	setSeed(0);
    }

    public void setParameter(int nbMaxIteration, double ratio, double initialInverseTemperature, double optimizationAccuracy) {
		this.nbMaxIteration = nbMaxIteration;
		this.iteration = -1;
		// Costs are redrawn from the current random stream without reseeding, so they differ from
		// the costs setSeed alone would give.
		assignmentCostInitialization();
		this.ratio = ratio;
		this.initialInverseTemperature = initialInverseTemperature;
		this.optimizationAccuracy = optimizationAccuracy;
	}

	public void setSeed(int seed) {
		random = new Random(seed);
		iteration = -1;
		// Reseeding also resets iteration and redraws every cost, which discards earlier progress.
		assignmentCostInitialization();
	}

	public int getIteration() {
		return iteration;
	}

	public DissimilarityMatrix getDissimilarityMatrix() {
		return dm;
	}

	public double[][] getAssignmentProbability() {
		if(this.iteration == -1)
		    return null;
		double[][] array = new double[this.assignmentProbability.length][];
		for(int i = 0; i < this.assignmentProbability.length; i++)
		    array[i] = this.assignmentProbability[i].clone();
		return array;
	}

	public Partition getPartition() {
		if(this.iteration == -1)
		    return null;
		double max;
		int cluster = 0;
		Partition p = new Partition(this.assignmentProbability[0].length);
		for(int i = 0; i < this.dm.getSize(); i++) {
		    // Probabilities are never negative, so the first cluster always beats -1. Ties go to
		    // the lowest index because only a strictly greater value replaces the maximum.
		    max = -1;
		    for(int c = 0; c < this.assignmentProbability[i].length; c++) {
			if(this.assignmentProbability[i][c] > max) {
			    max = this.assignmentProbability[i][c];
			    cluster = c;
			}
		    }
		    p.add(cluster, i);
		}
		return p;
	}

	/** Not implemented: prints a message on the error output
	 * and returns positive infinity.
	 */
	public double getOptimizedCriterion(boolean softAllocation) {
		System.err.println("not implemented");
		return Double.POSITIVE_INFINITY;
	}

	public Random getRandom() {
	    return random;
	}

	 /** Initialize the assignment costs of the soft k-means
	  * with random values.
	  */
	protected void assignmentCostInitialization() {
		for(int i = 0; i < this.dm.getSize(); i++)
		    for(int c = 0; c < this.assignmentCost[0].length; c++)
			assignmentCost[i][c] = random.nextDouble();
	}

	/** Expectation step of the Expectation Maximization algorithm
	 * 1) assignment probabilities computation
	 * Pr(c|x_t) = p(c) * p(x_t|e_i,c) / [sum_c' ( p(c') * p(x_t|e_i,c') ]
	 * Note : p(x_t|e_i,c) = exp( - assignmentCost[i][c] * inverseTemperature )
	 * 2) posterior probabilities normalization and assignment
	 * p(c|x_t ) <- p(c|x_t) / sum(p(ip|x_t))
	 */
	protected void expectationStep(double inverseTemperature) {
		for(int i = 0; i < this.dm.getSize(); i++) {
		    double sum = 0;
		    for(int n = 0; n < this.assignmentProbability[0].length; n++) {
				// A larger inverseTemperature sharpens the choice. Costs 1 and 2 give about
				// 0.525/0.475 at 0.1, but about 0.99995/0.00005 at 10.
				this.assignmentProbability[i][n] = Math.exp(- inverseTemperature * assignmentCost[i][n]);
				sum += this.assignmentProbability[i][n];
		    }
		    // If every exponential underflows to 0, sum is 0 and the row becomes NaN.
		    double invSum = 1./sum;
		    for(int n = 0; n < this.assignmentProbability[0].length; n++) {
		    	this.assignmentProbability[i][n] *= invSum;
		    }
		}
	}

	/** Maximization step of the Expectation Maximization algorithm
	 * 1) Dispersion computation
	 * U_r(k) = sum_l ( p(r|x_l) * d(l, k) )
	 * 2) assignment cost computation
	 * cost_r(k) = ( U_r(k) - 0.5 * (lambda_r - 2 p(r|x_k) U_r(k)) / (sigma_r - p(r|x_k)) ) / (sigma_r - p(r|x_k) + 1)
	 * Returns the maximal modification of a cost.
	 */
	protected double maximizationStep() {

	    double sigma, lambda, at;

	    for(int k = 0; k < this.dm.getSize(); k++) {
	    	// Row k is cleared because the loop below adds into it.
	    	Arrays.fill(dataDispersion[k],0);
		    for(int l= 0; l < this.dm.getSize(); l++) {
		    	// d(l,k) is read once and reused for every cluster.
		    	double d= this.dm.get(l, k);
		    	for(int r= 0; r < this.assignmentProbability[0].length; r++) {
		    		this.dataDispersion[k][r] += this.assignmentProbability[l][r] * d;
		    	}
		    }
		}

	    double maxDiff=0;
	    for (int r=0;r<this.assignmentProbability[0].length;r++){
		    // sigma = sum_k p(r|x_k), lambda = sum_k p(r|x_k) * U_r(k)
		    sigma = 0.;
		    lambda = 0.;
		    for (int k=0;k<this.dm.getSize();k++)
		    {
				sigma+= this.assignmentProbability[k][r];
				lambda+= this.assignmentProbability[k][r] * dataDispersion[k][r];
		    }
		    for (int k=0;k<this.dm.getSize();k++)
		    {
				double ap=this.assignmentProbability[k][r]; 
			    
				// sigma-ap is cluster r's probability mass without individual k.
				at=(dataDispersion[k][r]-0.5*(lambda-2*ap * dataDispersion[k][r])/(sigma-ap))/(sigma-ap+1.);
			    
				//valeur maximale de modification d'un coût
				maxDiff=Math.max(maxDiff, Math.abs(at-this.assignmentCost[k][r]));
			    
				this.assignmentCost[k][r]=at;
		    }
	    }
	    return maxDiff;
	}

	public boolean iterate(int nbIteration) {
		// iteration runs from 0 to nbMaxIteration-1; once it reaches the end, no step runs and
		// false is returned.
		if(this.iteration >= nbMaxIteration - 1)
		    return false;
		if(iteration + nbIteration >= nbMaxIteration)
		    nbIteration = nbMaxIteration - iteration - 1;
		
		double maxDiff;
		
		for (int it=0; it<nbIteration;it++)
		{
			iteration ++;
			// Geometric cooling: with defaults 0.1 and 1.1, step 0 uses 0.1 and step 10 uses about
			// 0.259.
			double inverseTemperature = initialInverseTemperature * Math.pow(ratio, iteration);
			// EM repeats at a fixed temperature until no cost changes by more than
			// optimizationAccuracy. There is no inner cap, so this loop ends only on convergence.
			do{
			    expectationStep(inverseTemperature);
			    maxDiff = maximizationStep();
			}	while(maxDiff > optimizationAccuracy);
	    }
		// Returns true even when the request was clamped.
		return true;
	}
}
