package fr.inria.axis.clustering.dsom;

import fr.inria.axis.clustering.Partition;
import fr.inria.axis.clustering.dsom.statistics.RepresentationStatisticsCollector;
import fr.inria.axis.clustering.initialization.InitialPrototypeSubset;
import fr.inria.axis.clustering.som.ExponentialCompletion2Temperature;
import fr.inria.axis.clustering.som.GaussianKernel;
import fr.inria.axis.clustering.som.IterationBasedTemperatureEvolution;
import fr.inria.axis.clustering.som.Kernel;
import fr.inria.axis.clustering.som.Map;
import fr.inria.axis.clustering.som.TemperatureEvolution;
import fr.inria.axis.clustering.som.bmu.WinnerSelectionStrategy;
import fr.inria.axis.similarity.DissimilarityMatrix;
import fr.inria.axis.similarity.FullDissimilarityMatrixD;

import it.unimi.dsi.fastutil.ints.IntArrayList;

/**
 * Base for DSOM variants whose prototypes are individuals, stored as row indexes into the
 * dissimilarity matrix. Subclasses provide assignment() and representation(); this class keeps the
 * neighborhood kernel table in step with the temperature schedule.
 */
public abstract class AbstractDSOM implements DSOM {
	protected DissimilarityMatrix dm;
	protected Map map;
	protected Kernel kernel;
	protected double[][] neighborhoodValues;

	/**
	 * The list of the prototypes (index of the individual)
	 */
	protected int[] prototypeIndex;

	/**
	 * iteration number
	 */
	protected int iteration;

	/**
	 * number of iteration
	 */
	protected int nbMaxIteration;

	/**
	 * size of the neighborhood at different ray
	 */
	protected int[][] neighborhoodSizeList;

	/**
	 * cumulated size of the neighborhood at different ray
	 */
	protected int[][] neighborhoodCumulatedSizeList;

	/**
	 * liste of nodes in a neighborhood
	 */
	protected int[][] neighborhoodNodeList;
	protected WinnerSelectionStrategy affectationStrategy;
	protected TemperatureEvolution temperatureEvolution;
	protected RepresentationStatisticsCollector repCollector;
	protected InitialPrototypeSubset initializer;

	public AbstractDSOM(DissimilarityMatrix dm, Map map,
			WinnerSelectionStrategy strategy, InitialPrototypeSubset initializer) {
		super();

		this.dm = dm;
		this.map = map;
		this.initializer = initializer;

		// One entry per map node; each value is the index of an individual in dm.
		prototypeIndex = this.initializer.build(dm, map.getNbNode());

		// Starts at -1 so the first call to iteration() runs iteration 0.
		iteration = -1;

		nbMaxIteration = MAX_ITERATION;
		kernel = new GaussianKernel();
		// The starting temperature scales with the widest node distance on the map, e.g. a maximum
		// distance of 11 gives 11 / 2.2 = 5.0.
		double maxTemperature = map.getDistanceMax() / 2.2;
		double minTemperature = 0.2;

		temperatureEvolution = new IterationBasedTemperatureEvolution(
				new ExponentialCompletion2Temperature(minTemperature,
						maxTemperature), nbMaxIteration);
		temperatureEvolution.startIteration(0);

		neighborhoodValues = new double[map.getNbNode()][map.getNbNode()];
		// The kernel table must be filled before any winner selection, so it is computed here for
		// the temperature of iteration 0.
		computeNeighborhoodValues(temperatureEvolution.getTemperature());

		neighborhoodSizeList = new int[map.getNbNode()][];
		neighborhoodCumulatedSizeList = new int[map.getNbNode()][];
		neighborhoodNodeList = new int[map.getNbNode()][];

		for (int node = 0; node < map.getNbNode(); node++) {
			neighborhoodSizeList[node] = map.getNeighborhoodSizeList(node);
			neighborhoodCumulatedSizeList[node] = map
					.getNeighborhoodCumulatedSizeList(node);
			neighborhoodNodeList[node] = map.getNeighborhoodNodeList(node);
		}

		affectationStrategy = strategy;
		// Called last, once the prototypes and all neighborhood tables are filled.
		affectationStrategy.setSOM(this);
	}

	/**
	 * Re-initializes the DSOM state given a new initializer.
	 * 
	 * @param initializer
	 *            the prototypes initializer
	 */
	public void reInit(InitialPrototypeSubset initializer) {
		this.initializer = initializer;
		reInit();
	}

	/**
	 * Re-initializes the DSOM using the current initializer
	 */
	public void reInit() {
		prototypeIndex = initializer.build(dm, map.getNbNode());
		restart();
	}

	/**
	 * Restart the initialization of the execution of the algorithm
	 */
	public void restart() {
		// Keeps the current prototypes and only resets the iteration counter, the temperature
		// schedule and the kernel table.
		iteration = -1;
		temperatureEvolution.init(nbMaxIteration);
		temperatureEvolution.startIteration(0);
		computeNeighborhoodValues(temperatureEvolution.getTemperature());

	}

	/**
	 * Affect a new value to the neighborhood kernel function
	 * 
	 * @param kernel
	 */
	public void setKernel(Kernel kernel) {
		this.kernel = kernel;
		computeNeighborhoodValues(temperatureEvolution.getTemperature());

	}

	/**
	 * Compute the neighborhood kernels values for a given temperature.
	 * 
	 * @param temperature
	 *            the current temperature
	 */
	protected void computeNeighborhoodValues(double temperature) {
		// Each entry is K(mapDistance / temperature). A zero temperature gives infinite or NaN
		// arguments.
		for (int node1 = 0; node1 < map.getNbNode(); node1++) {
			for (int node2 = 0; node2 < map.getNbNode(); node2++) {
				neighborhoodValues[node1][node2] = kernel
						.getNeighborhoodValue(map.getDistance(node1, node2)
								/ temperature);
			}
		}
	}

	/**
	 * Change the parameters of the algorithm
	 * 
	 * @param nbMaxIteration
	 *            the new maximum number of iterations
	 * @param evolution
	 *            the new evolution scheme for the neighborhood propagation
	 *            parameter
	 */
	public void setParameter(int nbMaxIteration, TemperatureEvolution evolution) {
		this.nbMaxIteration = nbMaxIteration;
		this.temperatureEvolution = evolution;
		this.restart();
	}

	/**
	 * Changing the number of iteration of the algorithm
	 * 
	 * @param nbMaxIteration
	 * 
	 */
	public void setMaxIteration(int nbMaxIteration) {
		this.nbMaxIteration = nbMaxIteration;
		this.restart();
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
	 * Return a reference to the array of the prototype index
	 * 
	 * @return the array of prototype index
	 */
	public int[] getPrototypeIndexReference() {
		return prototypeIndex;
	}

	public int[] getPrototypeIndex() {
		return prototypeIndex.clone();
	}

	public WinnerSelectionStrategy getWinnerSelectionStrategy() {
		return affectationStrategy;
	}

	protected abstract void assignment();

	protected abstract double representation();

	public abstract Partition getPartition();

	public double getDissimilarity(int individual, int prototype) {
		return dm.get(individual, prototypeIndex[prototype]);
	}

	/**
	 * Sum over all nodes of the kernel weight between node and node2, times the dissimilarity from
	 * the individual to node2's prototype.
	 */
	public double getWeightedDissimilarity(int individual, int node) {
		double sum = 0.0;
		for (int node2 = 0; node2 < map.getNbNode(); node2++) {
			sum += neighborhoodValues[node][node2]
					* dm.get(individual, prototypeIndex[node2]);
		}

		return sum;
	}

	public double getNormalizedWeightedDissimilarity(int individual, int node) {
		double sum = 0.0;
		double weight = 0.0;
		for (int node2 = 0; node2 < map.getNbNode(); node2++) {
			sum += neighborhoodValues[node][node2]
					* dm.get(individual, prototypeIndex[node2]);
			weight += neighborhoodValues[node][node2];
		}

		// If every kernel weight is zero, this is 0/0 and yields NaN.
		return sum / weight;
	}

	/**
	 * Compute the batch algorithm criterion
	 * 
	 * @return the batch algorithm criterion
	 */
	public abstract double getKmeans();

	/**
	 * sizes[pos] holds how many prototypes have been summed so far, and base is their mean. This
	 * adds ring rayon, stores the new count and returns the new mean. For example, base 2.0 with
	 * count 3, plus two prototypes at 1 and 3, gives (6 + 4) / 5 = 2.0. Returns -1.0 once rayon is
	 * past the last ring.
	 */
	public double getNeighborhoodPartialDistance(int i, int node, int rayon,
			double base, int pos, IntArrayList sizes) {
		if (rayon >= neighborhoodSizeList[node].length)
			return -1.0;

		double sum = base * sizes.getInt(pos);
		int index = sizes.getInt(pos);

		for (int n = 0; n < neighborhoodSizeList[node][rayon]; n++) {
			if (index >= neighborhoodNodeList[node].length)
				System.err.println("Internal error!");
			sum += dm.get(i, prototypeIndex[neighborhoodNodeList[node][index]]);
			index++;
		}
		sizes.set(pos, index);

		return sum / index;
	}

	/**
	 * Sums only ring radius, not the rings inside it. The ring starts where the cumulated size of
	 * radius - 1 ends. Returns -1.0 when the radius is past the last ring.
	 */
	public double getPartialDissimilaritySum(int individual, int node, int radius) {
		assert (radius >= 0);
		if (radius >= neighborhoodCumulatedSizeList[node].length) {
			return -1.0; // there are not enough elements
		}
		int index = 0;

		if (radius > 0) {
			index = neighborhoodCumulatedSizeList[node][radius - 1];
		}

		double result = 0.0;

		for (int n = 0; n < neighborhoodSizeList[node][radius]; n++) {
			result += dm
					.get(individual, prototypeIndex[neighborhoodNodeList[node][index]]);
			index++;
		}

		return result;
	}

	/**
	 * Runs at most nbIteration steps, capped so the counter never passes nbMaxIteration - 1. For
	 * example, with a maximum of 100 at iteration 97, a request for 5 runs only 98 and 99. Returns
	 * -1.0 when already finished or when nothing runs; otherwise it returns the last
	 * representation criterion.
	 */
	public double iteration(int nbIteration) {
		if (iteration >= nbMaxIteration - 1)
			return -1.0;

		if (iteration + nbIteration >= nbMaxIteration)
			nbIteration = nbMaxIteration - iteration - 1;

		double d = -1.0;
		for (int it = 0; it < nbIteration; it++) {
			iteration++;
			temperatureEvolution.startIteration(iteration);
			double neighborhoodParameter = temperatureEvolution
					.getTemperature();
			// The temperature must be updated before the kernel table, and the kernel table before
			// assignment, because both phases read neighborhoodValues.
			computeNeighborhoodValues(neighborhoodParameter);

			temperatureEvolution.beforeAssignement();
			assignment();
			temperatureEvolution.beforeRepresentation();
			if (repCollector != null) {
				repCollector.beginRepresentationPhase(iteration);
			}
			d = representation();

			if (repCollector != null) {
				repCollector.endRepresentationPhase(iteration);
			}
			temperatureEvolution.afterRepresentation(d);
		}

		// After the final representation step, clusters are reassigned so the partition matches
		// the final prototypes.
		if (iteration == nbMaxIteration - 1)
			assignment();

		return d;
	}

	public void setRepresentationStatisticsCollector(
			RepresentationStatisticsCollector collector) {
		repCollector = collector;
		if (repCollector != null) {
			repCollector.setDSOM(this);
		}
	}

	/**
	 * Computes the matrix of distances between prototypes.
	 * 
	 * @return the dissimilarity matrix on prototypes
	 */
	public DissimilarityMatrix getPrototypeDissimilarities() {
		int m = map.getNbNode();
		FullDissimilarityMatrixD result = new FullDissimilarityMatrixD(m);
		// Only pairs with j < i are written; the diagonal is left untouched.
		for (int i = 1; i < m; i++)
			for (int j = 0; j < i; j++) {
				result.set(i, j, dm.get(prototypeIndex[i], prototypeIndex[j]));
			}
		return result;
	}
}
