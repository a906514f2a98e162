/*
 * Trains a self-organizing map from a dissimilarity matrix alone, with each node's prototype being
 * a kernel-weighted combination of all individuals. Starting from a random partition, each step
 * computes kernel values for the current temperature, rebuilds per-node weight sums and
 * corrections from the current assignment, then moves every individual to the node with the
 * smallest dissimilarity. partition and toCluster hold the same assignment. Because diss reads
 * neighborhoodSum and correction, representation must run after the kernel update and before
 * assignment.
 */
package fr.inria.axis.clustering.dsom.relational;

import fr.inria.axis.clustering.Partition;
import fr.inria.axis.clustering.som.ExponentialCompletion2Temperature;
import fr.inria.axis.clustering.som.GaussianKernel;
import fr.inria.axis.clustering.som.IterationBasedTemperatureEvolution;
import fr.inria.axis.clustering.som.Kernel;
import fr.inria.axis.clustering.som.Map;
import fr.inria.axis.clustering.som.TemperatureEvolution;
import fr.inria.axis.similarity.DissimilarityMatrix;

import java.util.Arrays;
import java.util.Random;

public class NaiveRelationalDSOM implements RelationalDissimilaritySelfOrganizingMap {


	protected DissimilarityMatrix dm;
	
	
	
	protected Map map;
	
	
	
	protected Kernel kernel;
	
	
	
	protected double [][] neighborhoodValues;
	
	
	protected int [] prototypeIndex;

	protected int iteration;
	
	protected int nbMaxIteration;
	
	protected Random random;
	
	
	protected TemperatureEvolution temperatureEvolution;
	
	protected Partition partition;
	
	/**
	 * Node of each individual, kept in step with partition; assignment writes toClusterTmp and
	 * then swaps the two arrays.
	 */
	protected int [] toCluster;
	protected int [] toClusterTmp;
	
	/**
	 * For each node, minus half the weighted sum of all pairwise dissimilarities under that node's
	 * prototype weights; it is added to every diss result for the node.
	 */
	protected double [] correction;
	
	
	protected double [] neighborhoodSum; //\sum_{k \in neigh(r)} h_{kr}(t)

	
	public NaiveRelationalDSOM(DissimilarityMatrix dm, Map map, Random rng, int iterMax) {
		
		nbMaxIteration = iterMax;
		this.dm = dm;
		this.map = map;
		partition = Partition.buildRandomPartition(dm.getSize(), map.getNbNode(), rng);
		toCluster = partition.buildMap();
		toClusterTmp = new int[toCluster.length];
		kernel = new GaussianKernel();
		// The temperature goes from the map's largest node distance divided by 2.2 down to 0.2
		// across nbMaxIteration steps.
		double maxTemperature = map.getDistanceMax()/2.2;
		double minTemperature = 0.2;
		temperatureEvolution = new IterationBasedTemperatureEvolution(new ExponentialCompletion2Temperature(minTemperature, maxTemperature), nbMaxIteration);
		
		temperatureEvolution.startIteration(0);
		
		neighborhoodValues = new double[map.getNbNode()][map.getNbNode()];
		
		correction = new double[map.getNbNode()];
		
		neighborhoodSum = new double[map.getNbNode()];
		
	
	}

	protected void computeNeighborhoodValues(double temperature) {
		for (int node1 = 0; node1 < map.getNbNode(); node1++) {
			for (int node2 = 0; node2 < map.getNbNode(); node2++) {
			
				neighborhoodValues[node1][node2] = kernel.getNeighborhoodValue(map.getDistance(node1, node2) / temperature);

			}
		}		
	}
	
	
	// classical dissimilarity matrix	
	
	// neighborhoodSum[l] = sum over clusters c of h_{lc} * |c|
	protected void computeNeighborhoodSumsOptim() {
		
		// Relies on partition matching toCluster. Example: clusters of sizes 3 and 2 with h_00 = 1
		// and h_01 = 0.5 give neighborhoodSum[0] = 3 + 1 = 4.
		Arrays.fill(neighborhoodSum,0);
		
		int nb = partition.getClusterNumber();
		for(int c = 0; c < nb; c++) {
			
			int csize = partition.getCluster(c).size();
			
			for(int l = 0; l  < nb; l++) {				
				neighborhoodSum[l] += neighborhoodValues[l][c] * csize;
			}
		}
	}

	
	

	protected void computeNeighborhoodSums() {
		int nb = partition.getClusterNumber();
		int size = dm.getSize();

		for(int c = 0; c < nb; c++) {
			double tmp=0;
			double [] neigh = neighborhoodValues[c];
			for(int i = 0; i < size; i++) {
				int icluster = toCluster[i];
				tmp+=neigh[icluster];
			}
			neighborhoodSum[c] = tmp;
		}
	}
	
	
	/**
	 * With weights w_i = h(c, node of i) / neighborhoodSum[c], computes -1/2 times the sum over
	 * all pairs of w_i w_j d(i,j), in time quadratic in the number of individuals for each node.
	 */
	protected void computeCorrection() {
		for(int c=0; c < partition.getClusterNumber(); c++) {

			double tmp = 0.0;
			double [] neigh = neighborhoodValues[c];

			for(int i = 0; i < toCluster.length; i++) {
				double part = 0.0;
				for(int j = 0; j < toCluster.length; j++)					
					part += dm.get(i,j) * neigh[toCluster[j]] / neighborhoodSum[c];
				tmp += part * neigh[toCluster[i]] / neighborhoodSum[c];
			}
			correction[c] = - tmp * 0.5;

		}
	}

	
	
	/* Classical dissimilarity matrix
	*/
	protected double diss(int indiv, int clust) {
		// Weighted sum of the individual's dissimilarities to all others under those same weights,
		// plus the correction; the assertion requires a non-negative result.
		double tmp = 0.0;

		double [] neigh = neighborhoodValues[clust];

		for(int i = 0; i < toCluster.length; i++) {
			tmp += dm.get(indiv, i) * neigh[toCluster[i]];
		}
		tmp /= neighborhoodSum[clust];

		assert tmp >= - correction[clust] : indiv+" "+clust+" "+tmp+" "+correction[clust]+" "+partition.getCluster(clust);
		return tmp + correction[clust];
	}
	

	
	/* Classical dissimilarity matrix
	*/
	protected double slowDiss(int indiv, int clust) {
		// Gives the value of diss by building an explicit weight vector, and asserts that the
		// weights sum to one within 1e-13.
		double [] weights = new double[toCluster.length];
		double validation = 0.0;
		double sum=0.0;
		for(int i = 0; i < weights.length; i++) {
			{
				weights[i] = neighborhoodValues[clust][toCluster[i]] / neighborhoodSum[clust];
				sum += neighborhoodValues[clust][toCluster[i]];
				validation += weights[i];
			}
		}
		assert Math.abs(validation-1) < 1e-13 : validation+" "+sum+" "+neighborhoodSum[clust];
		double tmp = dm.sum(indiv, weights);


		assert tmp >= - correction[clust] : indiv+" "+clust+" "+tmp+" "+correction[clust]+" "+partition.getCluster(clust);

		return tmp + correction[clust];
	}
	
	
	
	/**
	 * Returns false once the limit is reached or an assignment moves no one. Requests are clipped
	 * so the counter stops at nbMaxIteration - 1: with a limit of 100, counter 98 and a request of
	 * 5, only one step runs, reaching 99.
	 */
	public boolean iteration(int nbIteration) {
		if(iteration >= nbMaxIteration-1)
			return false;
		if(iteration + nbIteration >= nbMaxIteration)
			nbIteration = nbMaxIteration - iteration - 1;
		
		for(int it=0; it < nbIteration; it++) {
			iteration++;
			
			double neighborhoodParameter;


			// update temperature
			temperatureEvolution.startIteration(iteration);
			neighborhoodParameter = temperatureEvolution.getTemperature();

			// update kernel	
			computeNeighborhoodValues(neighborhoodParameter);
			
			
			temperatureEvolution.beforeRepresentation();
			// update the representation
			
			representation();
			
			temperatureEvolution.afterRepresentation(0);
			temperatureEvolution.beforeAssignement();

			
			// update the assignment
			if(!assignment())
				return false;
			
		}
		
		// On reaching the last iteration, the representation is rebuilt from the new assignment and
		// one more assignment runs with it; its change flag is dropped.
		if(iteration==nbMaxIteration-1) {
			representation();
			assignment();
		}
		
		return true;
	}
	
	public Partition getPartition() {
		return new Partition(partition);
	}
	
	public DissimilarityMatrix getDissimilarityMatrix() {
		return dm;
	}

	public Map getMap() {
		return map;
	}


	/**
	 * Each individual goes to its lowest diss, and only a strictly smaller value replaces the
	 * winner, so ties keep the lowest node. diss still reads the old toCluster throughout, so
	 * moves made in this pass do not affect later individuals.
	 */
	protected boolean assignment() {
		int size = dm.getSize();
		int nclust = partition.getClusterNumber();
		partition.clear();
		boolean hasChanged = false;
		for (int i = 0; i < size; i++) {
			int winner = 0;
			double minCriterion = diss(i, winner);
			assert minCriterion >= 0.0 : Double.toString(minCriterion);
			for (int p = 1; p < nclust; p++) {
				double criterion = diss(i, p);
				assert criterion >= 0.0 : Double.toString(criterion);
				if (criterion < minCriterion) {
					minCriterion = criterion;
					winner = p;
				}
			}
			partition.add(winner, i);
			toClusterTmp[i] = winner;
			if (toCluster[i] != winner) {
				hasChanged = true;
			}
		}
		int[] tmp = toCluster;
		toCluster = toClusterTmp;
		toClusterTmp = tmp;
		return hasChanged;
	}
	/**
	 * The sums come first because the correction divides by them.
	 */
	protected void representation() {
		computeNeighborhoodSumsOptim();
		computeCorrection();	
	}

	

}
