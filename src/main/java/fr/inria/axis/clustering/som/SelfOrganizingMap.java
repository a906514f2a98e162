package fr.inria.axis.clustering.som;

import fr.inria.axis.clustering.Partition;
import fr.inria.axis.clustering.som.bmu.WinnerSelectionStrategy;
import fr.inria.axis.similarity.DissimilarityMatrix;
import fr.inria.axis.similarity.FullDissimilarityMatrixD;
import fr.inria.axis.tools.Arrays;

import java.util.Random;

/**
 * Batch self-organizing map: each iteration assigns every individual to a winner node, then
 * recomputes all prototypes as kernel-weighted means. The kernel widens neighborhoods at high
 * temperature, and the temperature is lowered once assignments settle.
 */
public class SelfOrganizingMap implements PrototypeSelfOrganizingMap {
	
	protected double[][] data;
	protected Map map;
	protected Kernel kernel;
	protected double[][] prototypes;
	protected double[][] neighborhoodValues;
	protected int iteration;
	protected int nbMaxIteration;
	protected java.util.Random random;
	protected Partition partition;
	protected TemperatureIterator temperatureIterator;
	protected int[] toCluster;
	
	protected int[][] neighborhoodSizeList;
	protected int[][] neighborhoodCumulatedSizeList;
	protected int[][] neighborhoodNodeList;
	protected WinnerSelectionStrategy strategy;
	
	/**
	 * Number of iteration since the latest temperature change.
	 */
	protected int tempLife;
	
	public SelfOrganizingMap(Map map, double[][] data, WinnerSelectionStrategy strategy) {
		
		this.map = map;
		this.data = data;
		this.strategy = strategy;
		strategy.setSOM(this);
		
		partition = new Partition(map.getNbNode());
		
		prototypes = new double[map.getNbNode()][];
		
		toCluster = new int[data.length];
		
		// -1 means no step has run yet. iteration() increments before each step, so the first step
		// is numbered 0 and the last is nbMaxIteration-1.
		iteration = -1; // used to know if we already started
		nbMaxIteration = 100;
		tempLife = 0;
		kernel = new GaussianKernel();
		
		// Example: a 23-node line map has distance max 22, so the start temperature is 10. The
		// number of temperatures is fixed here from the default 100 iterations, and
		// setParameter(int) does not change it.
		double maxTemperature = map.getDistanceMax()/2.2;
		double minTemperature = 0.2;
		temperatureIterator = new ExponentialTemperatureIterator(
				minTemperature, 
				maxTemperature,
				nbMaxIteration/10);
		
		neighborhoodValues = new double[map.getNbNode()][map.getNbNode()];
		neighborhoodSizeList = new int[map.getNbNode()][];
		neighborhoodCumulatedSizeList = new int[map.getNbNode()][];
		neighborhoodNodeList= new int[map.getNbNode()][];
		
		for(int node = 0; node<map.getNbNode(); ++node) {
			neighborhoodSizeList[node] = map.getNeighborhoodSizeList(node);
			neighborhoodCumulatedSizeList[node] = map.getNeighborhoodCumulatedSizeList(node);
			neighborhoodNodeList[node] = map.getNeighborhoodNodeList(node);
		}
		// Must stay last: it draws the prototypes and calls restart(), which needs the
		// neighborhood lists and the temperature iterator already built. Seed 0 makes a fresh map
		// reproducible.
		setSeed(0);
	}
	
	/**
	 * Compute the neighborhoodValues array.
	 * @param temperature
	 */
	protected void computeNeighborhoodValues(double temperature) {
		// A temperature of 0 would divide every distance by zero.
		for(int node1 = 0; node1<map.getNbNode(); ++node1) {
			for(int node2 = 0; node2<map.getNbNode(); ++node2) {
				neighborhoodValues[node1][node2] = 
					kernel.getNeighborhoodValue(
							map.getDistance(node1, node2)/temperature);
			}
		}
	}
	
	public void setSeed(int seed) {
		random = new java.util.Random(seed);
		// initialize the prototypes
		prototypeUniformInitialization();
		restart();
	}
	
	/**
	 * Prototypes are copies of distinct-index data rows, so representation() can overwrite them in
	 * place without touching the data.
	 */
	public void prototypeUniformInitialization() {
		int selected[] = 
			Arrays.randomIndexArray(
					map.getNbNode(),
					random,
					data.length);
		for(int i = 0; i<map.getNbNode(); ++i) {
			prototypes[i] = data[selected[i]].clone();
		}
	}

	/**
	 * Does not restart; selected needs at least one index per node.
	 */
	public void setPrototypes(int[] selected) {
		for(int i = 0; i<map.getNbNode(); ++i) {
			prototypes[i] = data[selected[i]].clone();
		}
	}
	public void setPrototypes(double[][] protos) {
		for(int i = 0; i<map.getNbNode(); ++i) {
			prototypes[i] = protos[i].clone();
		}
	}
	/**
	 * Prototypes and toCluster are kept as they are; the iteration count, tempLife and the
	 * temperature schedule start over.
	 */
	public void restart() {
		iteration = -1;
		tempLife = 0;
		temperatureIterator.start();
		computeNeighborhoodValues(temperatureIterator.next());
	}
	
	/**
	 * @param nbMaxIteration maximum number of iterations
	 * Set the maximum number of iterations
	 */
	public void setParameter(int nbMaxIteration) {
		this.nbMaxIteration = nbMaxIteration;
		restart();
	}
	
	/**
	 * Set the maximum number of iterations and the temperature iterator
	 * @param nbMaxIteration
	 * @param iterator
	 */
	public void setParameter(int nbMaxIteration, TemperatureIterator iterator) {
		this.nbMaxIteration = nbMaxIteration;
		this.temperatureIterator = iterator;
		restart();
	}

	/**
	 * Get the node prototypes.
	 * @return the node prototypes.
	 */
	public double[][] getPrototypes() {
		// Returns the live array; changes made by callers move the map's prototypes.
		return prototypes;
	}

	/**
	 * Get the map used in the SOM.
	 * @return map used in the SOM.
	 */
	public Map getMap() {
		return map;
	}

	/**
	 * The node -> individuals partitioned is a byproduct 
	 *  of the algorithm - one can have access to it with
	 *  this method.
	 * @return the node -> individuals partition.
	 */
	public Partition getPartition() {
		return partition;
	}

	/**
	 * Get the weighted (by kernel values) squared Euclidean distance between
	 * an individual (input) and the prototype of a node. In other words, the less the value,
	 * the closer the individual to the node. 
	 * @param individual Index of the individual
	 * @param node Index of the node the individual is compared with
	 * @return Weighted (by kernel values) squared Euclidean distance between the individual 
	 * and the prototype of the node
	 */
	public double getWeightedDissimilarity(int individual, int node) {
		// Sums over every prototype k, weighting its distance by the kernel value between node and
		// k, not only the node's own prototype.
		double tmp = 0;
		double[] x = data[individual];
		double[] neigh = neighborhoodValues[node];
		for(int k = 0; 
		    k < prototypes.length; 
		    ++k) {
			double[] proto = prototypes[k];
			double curr = 0;
			for(int i = 0; i < x.length; ++i) {
				curr += 
					(x[i] - proto[i]) *
					(x[i] - proto[i]) ;
			}
			tmp += curr * neigh[k]; 
		}
		return tmp;
	}
	
	

	/**
	 * Get the heskes error. It is the sum of all dissimilarities (using getWeightedDissimilarity).
	 * @return Heskes error.
	 */
	public double heskesError() {
		double result = 0;
		// Uses toCluster from the last assignment; before any assignment every entry is 0.
		int size = toCluster.length;
		
		for(int i=0; i < size; i++) {
			result += getWeightedDissimilarity(i, toCluster[i]);
		}	
		return result;
	}
	
	/**
	 * Get the kMeans error. It is the sum of all dissimilarities (using getDissimilarity).
	 * @return kMeans error.
	 */
	public double kMeansError() {
		double result = 0;
		int size = toCluster.length;
		
		for(int i=0; i < size; i++) {
			result += getDissimilarity(i, toCluster[i]);
		}	
		
		return result;
	}
	
	/**
	 * Get the squared Euclidean distance between an individual and the prototype of a node.
	 * @param individual Index of the individual
	 * @param node Index of the node the individual is compared with
	 * @return Squared Euclidean distance between the individual and the prototype of the node
	 */
	public double getDissimilarity(int individual, int node) {
		double tmp = 0;
		double[] proto = prototypes[node];
		double[] x = data[individual];
		for(int i = 0; i < x.length; ++i) {
			tmp += (x[i] - proto[i]) * (x[i] - proto[i]);
		}
		return tmp;
	}
	
	
	/**
	 * Get the normalized weighted (by kernel values) squared Euclidean distance between an individual (input) and the 
	 * prototype of a node.
	 * @param individual Index of the individual
	 * @param node Index of the node the individual is compared with
	 * @return Normalized weighted (by kernel values) squared Euclidean distance between an individual (input) and the 
	 * prototype of a node
	 */
	public double getNormalizedWeightedDissimilarity(int individual, int node) {
		double tmp = 0;
		double weight = 0;
		double[] x = data[individual];
		double[] neigh = neighborhoodValues[node];
		for(int k = 0; 
		    k < prototypes.length; 
		    ++k) {
			double[] proto = prototypes[k];
			double curr = 0;
			for(int i = 0; i < x.length; ++i) {
				curr += 
					(x[i] - proto[i]) *
					(x[i] - proto[i]) ;
			}
			tmp += curr * neigh[k];
			weight += neigh[k];
		}
		// If the whole kernel row is zero, this divides by zero.
		return tmp/weight;
	}	

	/**
	 * Get the sum of the squared Euclidean distances between an individual 
	 * and the prototypes of the nodes located at exactly "radius" of the given node.
	 * The nodes are visited in the order given by the map neighborhood lists.
	 * @param individual
	 * @param node
	 * @param radius
	 * @return the sum, or -1 if the radius exceeds the neighborhood of the node.
	 */
	public double getPartialDissimilaritySum(int individual, int node, int radius) {
		assert (radius >= 0);
		if(radius >= neighborhoodCumulatedSizeList[node].length) return -1.0;
		int index = 0;
		// Skips the rings closer than radius. Example: node 2 of a 5-node line has sizes {1,2,2}
		// and cumulated {1,3,5}, so radius 1 starts at index 1 and reads nodes 1 and 3.
		if(radius > 0) index = neighborhoodCumulatedSizeList[node][radius - 1];
		double result = 0;
		for(int n=0; n<neighborhoodSizeList[node][radius]; ++n) {
			result += getDissimilarity(individual, neighborhoodNodeList[node][index]);
			index++;
			
		}
		return result;
	}
	
	
	/**
	 * Assign all individuals to the Best Matching Unit (BMU). Uses the winner selection strategy to 
	 * know which is the BMU of each individual.
	 * @return true if at least one individual changed of node
	 */
	public boolean assignment() {
		int size = data.length;
		
		// The partition is rebuilt from scratch. A change is measured against the previous
		// toCluster, which starts at all zeros, so on the first call winners equal to node 0 do
		// not count as changes.
		partition.clear();
		boolean hasChanged = false;
		for(int i=0; i < size; i++) {
			int bmu = strategy.selectWinner(i);
			partition.add(bmu, i);
			if(bmu != toCluster[i]) {
				hasChanged = true;
			}
			toCluster[i] = bmu;
		}
		
		return hasChanged;
	}
	
	/**
	 * Compute the optimal prototypes assuming the partition fixed (e.g. using the assignment method).
	 */
	public void representation() {
		int size = data.length;
		
		for(int node = 0; node<prototypes.length; ++node) {
			double norm = 0;
			double[] neigh = neighborhoodValues[node];
			double[] proto = prototypes[node];
			// Overwrites the prototype in place. If every coefficient is zero, norm stays 0 and
			// the division gives NaN.
			java.util.Arrays.fill(proto, 0);
			for(int i = 0; i<size; ++i) {
				// The weight of an individual is the kernel value between this node and the node
				// it was assigned to.
				double coeff = neigh[toCluster[i]];
				norm += coeff;
				double[] vect = data[i];
				for(int j = 0; j<proto.length; ++j) {
					proto[j] += coeff*vect[j];
				}
			}
			for(int j = 0; j<proto.length; ++j) {
				proto[j] /= norm;
			}
		}
	}
	
	/**
	 * Iterate the SOM for nbIterations iterations.
	 * @param nbIteration Number of iterations
	 * @return true if the iteration was done, false otherwise
	 * @note the number of iterations can be truncated if the maximum number of iterations is reached.
	 */
	public boolean iteration(int nbIteration) {
		if(iteration >= nbMaxIteration - 1) return false;
		
		// Truncates to the remaining budget. Example: with a maximum of 100 at iteration 95, a
		// request for 10 runs 4 steps, ending at 99.
		if(iteration+nbIteration >= nbMaxIteration) nbIteration=nbMaxIteration-iteration-1;
		
		boolean hasChanged = false;
		
		for(int it = 0; it<nbIteration; ++it) {
			iteration++;
			tempLife++;
			
			hasChanged = assignment();
			
			representation();
			
			// change temperature if:
			//  - the minimum life of the temperature is over
			//  - and the algorithm already converged
			//  - and only if there is some remaining temperatures
			if(tempLife >= 2 && !hasChanged && temperatureIterator.hasNext()) {
				computeNeighborhoodValues(temperatureIterator.next());
				// Forces a true return so callers keep iterating at the new temperature.
				hasChanged = true;
				tempLife=0;
			}
				
		}

		// at the last iteration, update the partition
		// note : partition and prototypes match only after
		//          an assignment step
		if(iteration == nbMaxIteration-1) assignment();
		
		// While temperatures remain, a converged step lowers the temperature and sets hasChanged.
		// A false result here therefore means convergence at the final temperature.
		if(tempLife >= 2 && !hasChanged) return false;
		return true;
	}
	
	/**
	 * Return the nodes (in the map) dissimilarity matrix:
	 * if prototypeA is the prototype of the node A and prototypeB the one
	 * of the node B, then the dissimilarity(A, B) = dissimilarity(prototypeA, prototypeB). 
	 * @return nodes dissimilarity matrix
	 */
	public DissimilarityMatrix getPrototypeDissimilarities() {
		int m = map.getNbNode();
		FullDissimilarityMatrixD result = new FullDissimilarityMatrixD(m);
		// Only pairs with j < i are computed; values are squared Euclidean distances between
		// prototypes.
		for(int i=1; i<m; ++i) {
			double[] a = prototypes[i];
			for(int j=0; j<i; ++j) {
				double tmp = 0;
				double[] b = prototypes[j];
				for(int k=0; k<a.length; ++k) {
					tmp += 
						(a[k] - b[k]) *
						(a[k] - b[k]) ;
				}
				result.set(i,j,tmp);
			}
		}
		return result;
	}

	public WinnerSelectionStrategy getWinnerSelectionStrategy() {
		return strategy;
	}

}
