package fr.inria.axis.clustering.dsom;

import fr.inria.axis.clustering.SubsetPrototypeClusteringAlgorithm;
import fr.inria.axis.clustering.dsom.statistics.RepresentationStatisticsCollector;
import fr.inria.axis.clustering.initialization.InitialPrototypeSubset;
import fr.inria.axis.clustering.som.Kernel;
import fr.inria.axis.clustering.som.PrototypeSelfOrganizingMap;
import fr.inria.axis.clustering.som.TemperatureEvolution;
import fr.inria.axis.clustering.som.bmu.WinnerSelectionStrategy;

import it.unimi.dsi.fastutil.ints.IntArrayList;

/**
 * Interface of algorithm which perform Dissimilarity Self-Organizing Map
 * algorithm.
 * 
 * 
 */
public interface DSOM extends DissimilaritySelfOrganizingMap,
		PrototypeSelfOrganizingMap, SubsetPrototypeClusteringAlgorithm {
	/**
	 * The maximum number of iteration.
	 */
	public final int MAX_ITERATION = 100;

	/**
	 * Affect a new value to the neighborhood kernel function
	 * 
	 * @param kernel
	 *            the new kernel
	 */
	void setKernel(Kernel kernel);

	/**
	 * Change the parameters of the algorithm
	 * 
	 * @param nbMaxIteration
	 *            the new maximum number of iterations
	 * @param evolution
	 *            the new evolution scheme for the neighborhood propagation
	 *            parameter
	 */
	void setParameter(int nbMaxIteration, TemperatureEvolution evolution);

	/**
	 * Changing the number of iteration of the algorithm
	 * 
	 * @param nbMaxIteration
	 *            the new maximum number of iterations.
	 */
	void setMaxIteration(int nbMaxIteration);
	/**
	 * @return Returns the current iteration of the algorithm.
	 */
	int getIteration();

	/**
	 * Return a reference to the array of the prototype index.
	 * 
	 * @return the array of prototype index
	 */
	int[] getPrototypeIndexReference();

	WinnerSelectionStrategy getWinnerSelectionStrategy();

	/**
	 * Incremental neighborhood mean: sizes[pos] carries the running count between calls; returns
	 * -1.0 past the last ring.
	 */
	double getNeighborhoodPartialDistance(int i, int node, int rayon,
			double base, int pos, IntArrayList sizes);

	/**
	 * Compute the batch algorithm criterion
	 * 
	 * @return the batch algorithm criterion
	 */
	double getKmeans();

	/**
	 * Runs up to nbIteration more iterations, returning the last representation criterion or -1.0
	 * when nothing runs.
	 */
	double iteration(int nbIteration);

	void setRepresentationStatisticsCollector(
			RepresentationStatisticsCollector collector);

	/**
	 * Replaces the initializer, rebuilds the prototypes and then restarts.
	 */
	public void reInit(InitialPrototypeSubset initializer);

	public void reInit();

	/**
	 * Resets the iteration counter and temperature schedule but keeps the current prototypes.
	 */
	public void restart();
}
