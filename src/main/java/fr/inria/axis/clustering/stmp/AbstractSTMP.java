/*
 * Clusters the items of a dissimilarity matrix onto the nodes of a map by annealing: iterate
 * raises an inverse temperature geometrically and, at each level, alternates expectationStep,
 * which turns each item's node costs into softmax probabilities, with maximizationStep, which lets
 * a subclass derive weighting factors and new costs from those probabilities until the largest
 * cost change is at most optimizationAccuracy. All item-by-node arrays are shared with subclasses
 * and sized once from the constructor's matrix and map. Every setter resets iteration to -1 and
 * redraws random costs, so results read as absent until iterate runs again.
 */
package fr.inria.axis.clustering.stmp;

import cern.colt.matrix.DoubleFactory2D;
import cern.colt.matrix.DoubleMatrix1D;
import cern.colt.matrix.DoubleMatrix2D;
import cern.colt.matrix.linalg.EigenvalueDecomposition;

import fr.inria.axis.clustering.Partition;
import fr.inria.axis.clustering.som.GaussianKernel;
import fr.inria.axis.clustering.som.Kernel;
import fr.inria.axis.clustering.som.Map;
import fr.inria.axis.similarity.DissimilarityMatrix;

import java.util.Random;

public abstract class AbstractSTMP { 
	protected DissimilarityMatrix dm;
	protected Map map;
	protected Kernel kernel;
	protected double neighborhoodFunctionDispersion;
	/**
	 * Row-normalized kernel weights between nodes: entry [r][s] is the kernel of
	 * distance(r,s)/neighborhoodFunctionDispersion divided by row r's sum, so each row sums to 1.
	 */
	protected double[][] neighborhoodValues;
	/**
	 * -1 means no level has run since construction or the last setter; the result getters then
	 * return null or positive infinity.
	 */
	protected int iteration;
	protected int nbMaxIteration;
	protected double ratio;
	protected double initialInverseTemperature;
	protected double optimizationAccuracy;
	protected Random random;
	/**
	 * Rows are items and columns are nodes; after each expectationStep every probability row sums
	 * to 1.
	 */
	protected double[][] assignmentProbability;
	protected double[][] weightingFactor;
	protected double[][] dataDispersion;
	protected double[] dataDispersionMean;
	protected double[][] assignmentCost;
	public static enum AssignmentCostScheme { OPTIMAL, SUBOPTIMAL };
	AssignmentCostScheme assignmentCostScheme;

	public AbstractSTMP(DissimilarityMatrix dm, Map map) {
		this.dm = dm;
		this.map = map;
		iteration=-1;
		nbMaxIteration = 100;
		ratio = 1.1;
		initialInverseTemperature = 0.1;
		optimizationAccuracy = 0.001;
		kernel = new GaussianKernel();
		// Must be set before computeNeighborhoodValues below, which divides every node distance by
		// it.
		neighborhoodFunctionDispersion = map.getDistanceMax() / 2.2;
		neighborhoodValues = new double[map.getNbNode()][map.getNbNode()];
		computeNeighborhoodValues();
		assignmentProbability = new double[dm.getSize()][map.getNbNode()];
		weightingFactor = new double[dm.getSize()][map.getNbNode()];
		assignmentCost = new double[dm.getSize()][map.getNbNode()];
		dataDispersion = new double[dm.getSize()][map.getNbNode()];
		dataDispersionMean = new double[map.getNbNode()];
		assignmentCostScheme = AssignmentCostScheme.OPTIMAL;
		// setSeed fills assignmentCost with random values, so the arrays above must already exist
		// when it runs.
		setSeed(0);
	}

	/**
	 * The random cost redraw uses the current generator, and the neighborhood weights are rebuilt
	 * last because they depend on the new dispersion.
	 */
	public void setParameter(int nbMaxIteration, double ratio, double initialInverseTemperature, 
			AssignmentCostScheme assignmentCostScheme,
			double neighborhoodFunctionDispersion, double optimizationAccuracy) {
		this.nbMaxIteration = nbMaxIteration;
		iteration = -1;
		assignmentCostInitialization();
		this.ratio = ratio;
		this.initialInverseTemperature = initialInverseTemperature;
		this.assignmentCostScheme = assignmentCostScheme;
		this.neighborhoodFunctionDispersion = neighborhoodFunctionDispersion;
		this.optimizationAccuracy = optimizationAccuracy;
		computeNeighborhoodValues();
	}

	/**
	 * Keeps the current dispersion, so neighborhoodValues are not recomputed here.
	 */
	public void setParameter(int nbMaxIteration, double ratio, double initialInverseTemperature, 
			AssignmentCostScheme assignmentCostScheme) {
		this.nbMaxIteration = nbMaxIteration;
		iteration = -1;
		assignmentCostInitialization();
		this.ratio = ratio;
		this.initialInverseTemperature = initialInverseTemperature;
		this.assignmentCostScheme = assignmentCostScheme;
	}

	public void setKernel(Kernel kernel) {
		this.kernel = kernel;
		computeNeighborhoodValues();
		iteration=-1;
		assignmentCostInitialization();
	}

	public void setSeed(int seed) { 
		random = new Random(seed);
		iteration=-1;
		assignmentCostInitialization();
	}

	public int getIteration() { 
		return iteration;
	}

	public DissimilarityMatrix getDissimilarityMatrix() { 
		return dm;
	}

	public Map getMap() { 
		return map;
	}

	/**
	 * Row-by-row clone, so changes to the returned array do not reach the weights used by iterate.
	 */
	public double[][] getNeighborhoodValues() { 
		double[][] array = new double[neighborhoodValues.length][];
		for (int i=0; i<neighborhoodValues.length; i++) { 
			array[i] = neighborhoodValues[i].clone();
		}
		return array;
	}

	public double[][] getAssignmentProbability() {
		if (iteration == -1) return null;
		double[][] array = new double[assignmentProbability.length][];
		for (int i=0; i<assignmentProbability.length; i++) { 
			array[i] = assignmentProbability[i].clone();
		}
		return array;
	}

	/**
	 * Each item goes to its highest-probability node; since probabilities are non-negative, the
	 * start at -1 makes node 0 the first candidate, and only a strictly greater value replaces it,
	 * so ties go to the lowest index.
	 */
	public Partition getPartition() { 
		if (iteration == -1)
			return null;
		double maxProb;
		int cluster = 0;
		Partition partition = new Partition(map.getNbNode());
		for (int i=0; i<dm.getSize(); i++) {
			maxProb = -1.;
			for (int c=0; c<map.getNbNode(); c++) { 
				if (assignmentProbability[i][c] > maxProb) {
					maxProb = assignmentProbability[i][c];
					cluster = c;
				}
			}
			partition.add(cluster, i);
		}
		return partition;
	}

	/**
	 * For each node s, every item gets a weight (its probabilities spread through the neighborhood
	 * to s when soft, or the neighborhood value from its argmax node to s when hard); the node's
	 * term is the weighted sum of dissimilarities over pairs i>j divided by the total weight, and
	 * the terms are added over nodes.
	 */
	public double getOptimizedCriterion(boolean softAssignment) { 
		if (iteration == -1)
			return Double.POSITIVE_INFINITY;
		if (softAssignment) { 
			double [] probNeighborhood = new double[dm.getSize()];
			double quotient, value, criterion = 0.;
			for (int s=0; s<map.getNbNode(); s++) {
				quotient = 0;
				for (int k=0; k<dm.getSize(); k++) {
					probNeighborhood[k] = 0.;
					for (int r=0; r<map.getNbNode(); r++)
						probNeighborhood[k] += assignmentProbability[k][r] * neighborhoodValues[r][s];
					quotient += probNeighborhood[k];
				}
				value = 0.;
				for (int i=1; i<dm.getSize(); i++)
					for (int j=0; j<i; j++)
						value += dm.get(i, j) * probNeighborhood[i] * probNeighborhood[j];
				criterion += value / quotient;
			}
			return criterion;
		}
		else {
			// Argmax per item with ties to the lowest node index, as in getPartition.
			int []toCluster = new int[dm.getSize()];
			for (int k=0; k<dm.getSize(); k++) {
				int index = 0;
				for (int r=1; r<map.getNbNode(); r++)
					if (assignmentProbability[k][r] > assignmentProbability[k][index])
						index = r;
				toCluster[k] = index;
			}
			double [] probNeighborhood = new double[dm.getSize()];
			double quotient, value, criterion = 0.;
			for (int s=0; s<map.getNbNode(); s++) {
				quotient = 0;
				for (int k=0; k<dm.getSize(); k++) {
					probNeighborhood[k] = neighborhoodValues[toCluster[k]][s];
					quotient += probNeighborhood[k];
				}
				value = 0.;
				for (int i=1; i<dm.getSize(); i++)
					for (int j=0; j<i; j++) 
						value += dm.get(i, j) * probNeighborhood[i] * probNeighborhood[j];

				criterion += value / quotient;
			}
			return criterion;
		}
	}

	public Random getRandom() {
		return random;
	}

	/**
	 * Values in [0,1) that feed the first expectationStep and the first maxDiff comparison.
	 */
	protected void assignmentCostInitialization() { 
		for (int i=0; i<dm.getSize(); i++)
			for (int c=0; c<map.getNbNode(); c++)
				assignmentCost[i][c] = random.nextDouble();
	}

	/**
	 * Static so getInitialInverseTemperature can build weights without an instance. Example:
	 * kernel values 1, 0.5, 0.5 in a row sum to 2 and become 0.5, 0.25, 0.25.
	 */
	protected static void computeNeighborhoodValues(Map map, Kernel kernel,
			double neighborhoodFunctionDispersion, double[][] neighborhoodValues) { 
		double sum;
		for (int node1=0; node1<map.getNbNode(); node1++) { 
			sum = 0.;
			for (int node2=0; node2<map.getNbNode(); node2++) { 
				neighborhoodValues[node1][node2] = kernel.getNeighborhoodValue(
						map.getDistance(node1, node2) / neighborhoodFunctionDispersion);
				sum += neighborhoodValues[node1][node2];
			}
			for (int node2=0; node2<map.getNbNode(); node2++) { 
				neighborhoodValues[node1][node2] /= sum;
			}
		}
	}

	protected void computeNeighborhoodValues() { 
		computeNeighborhoodValues(map, kernel, neighborhoodFunctionDispersion, neighborhoodValues);
	}
	
	/**
	 * maximizationStep calls the first hook, then the third; each shown subclass calls
	 * dataDispersionComputation at the start of assignmentCostComputation, which must return the
	 * largest absolute cost change.
	 */
	protected abstract void weightingFactorComputation();
	protected abstract void dataDispersionComputation();
	protected abstract double assignmentCostComputation();

	/**
	 * A larger inverse temperature concentrates probability on the cheapest node. Example: costs 0
	 * and 1 at inverse temperature 2 give terms 1 and about 0.135, so probabilities about 0.881
	 * and 0.119.
	 */
	protected void expectationStep(double inverseTemperature) { 
		double sum, inverseSum, minCost;
		for (int i=0; i<dm.getSize(); i++) {
			sum = 0.;
			// Costs are taken relative to the row's smallest, which leaves the softmax unchanged
			// but keeps the largest term at 1, so the sum cannot underflow to 0.
			minCost = assignmentCost[i][0];
			for (int n=1; n<map.getNbNode(); n++)
				minCost = Math.min(minCost, assignmentCost[i][n]);
			for (int n=0; n<map.getNbNode(); n++) {
				assignmentProbability[i][n] = Math.exp(-inverseTemperature * (assignmentCost[i][n] - minCost));
				sum += assignmentProbability[i][n];
			}
			inverseSum = 1. / sum;
			for (int n=0; n<map.getNbNode(); n++) { 
				assignmentProbability[i][n] *= inverseSum;
			}
		}
	}

	protected double maximizationStep() { 
		weightingFactorComputation();
		return assignmentCostComputation();
	}

	/**
	 * Runs up to nbIteration more levels, never beyond index nbMaxIteration-1, and returns false
	 * without work once that level has run. Example: nbMaxIteration 100, iteration 95 and a
	 * request of 10 give 100-95-1=4 levels, ending at iteration 99.
	 */
	public boolean iterate(int nbIteration) {
		if (iteration >= nbMaxIteration-1)
			return false;
		if (iteration + nbIteration >= nbMaxIteration) { 
			nbIteration = nbMaxIteration - iteration - 1;
		}
		double inverseTemperature;
		double maxDiff;
		for (int it=0; it<nbIteration; it++) { 
			iteration++;
			// With the defaults 0.1 and 1.1, level 0 uses 0.1 and level 10 about 0.259.
			inverseTemperature = initialInverseTemperature * Math.pow(ratio, iteration);
			// The inner loop has no count limit; it repeats until the cost change is at most
			// optimizationAccuracy.
			do { 
				expectationStep(inverseTemperature);
				maxDiff = maximizationStep();
				System.out.println(maxDiff);
			}
			while (maxDiff > optimizationAccuracy);
		}
		return true;
	}

	/**
	 * Largest entry, first index on ties; index 0 is read unconditionally, so the vector needs at
	 * least one entry.
	 */
	private static double getMaxValue(DoubleMatrix1D vector) {
		int index = 0;
		for (int i=1; i<vector.size(); i++)
			if (vector.get(i) > vector.get(index))
				index = i;
		return vector.get(index);
	}

	/**
	 * Returns 1 over the product of two largest eigenvalues: one of an n-by-n matrix with entry
	 * (rowSum_i+rowSum_j)/n² − d(i,j)/n − total/n³, and one of a node matrix of normalized
	 * neighborhood weights centered by 1/nbNode, multiplied once more by the weights under the
	 * OPTIMAL scheme.
	 */
	public static double getInitialInverseTemperature(DissimilarityMatrix dm, Map map,
			AssignmentCostScheme assignmentCostScheme, Kernel kernel, 
			double neighborhoodFunctionDispersion) {
		DoubleMatrix2D dataMatrix = DoubleFactory2D.dense.make(dm.getSize(), dm.getSize());
		double sum = 0;
		double[] rowSum = new double[dm.getSize()];
		for (int i=0; i<dm.getSize(); i++) {
			for (int j=0; j<dm.getSize(); j++)
				rowSum[i] += dm.get(i, j);
			sum += rowSum[i];
		}
		for (int i=0; i<dm.getSize(); i++)
			for (int j=0; j<dm.getSize(); j++)
				dataMatrix.set(i, j, (rowSum[i] + rowSum[j]) / Math.pow(dm.getSize(), 2) -
						dm.get(i,j) / dm.getSize() - sum / Math.pow(dm.getSize(), 3));
		EigenvalueDecomposition dataEigen = new EigenvalueDecomposition(dataMatrix);
		DoubleMatrix1D dataEigenValues = dataEigen.getRealEigenvalues();
		double maxDataEigenValue = getMaxValue(dataEigenValues);
		DoubleMatrix2D neighborhoodMatrix = DoubleFactory2D.dense.make(map.getNbNode(), map.getNbNode());
		double[][] neighborhoodValues = new double[map.getNbNode()][map.getNbNode()];
		computeNeighborhoodValues(map, kernel, neighborhoodFunctionDispersion, neighborhoodValues);
		for (int i=0; i<map.getNbNode(); i++) { 
			for (int j=0; j<map.getNbNode(); j++) { 
				if (assignmentCostScheme == AssignmentCostScheme.OPTIMAL) {
					double value = 0;
					for (int k=0; k<map.getNbNode(); k++)
						value += neighborhoodValues[i][k] * (neighborhoodValues[j][k] - 1./map.getNbNode());
					neighborhoodMatrix.set(i, j, value);
				}
				else
					neighborhoodMatrix.set(i, j, neighborhoodValues[i][j] - 1. / map.getNbNode());
			}
		}
		EigenvalueDecomposition neighborhoodEigen = new EigenvalueDecomposition(neighborhoodMatrix);
		DoubleMatrix1D neighborhoodEigenValues = neighborhoodEigen.getRealEigenvalues();
		double maxNeighborhoodEigenValue = getMaxValue(neighborhoodEigenValues);
		// A zero eigenvalue product makes this infinite, and a negative product makes it negative.
		return 1. / (maxDataEigenValue * maxNeighborhoodEigenValue);
	}
}
