package fr.inria.axis.clustering.som;

/**
 * Provide only an evolution based on the iteration number
 * The internal parameters have no effects, so you can overwrite them with
 * the default methods that do nothing.
 */
public class IterationBasedTemperatureEvolution implements TemperatureEvolution {

    /**
     * Maximum number of representations, needed for calculating completion ratio.
     */
    protected int nbMaxIteration;
    
    /**
     * Current iteration
     */
    protected int iteration;
    
    /**
     * The mapper which will convert completion ratio to temperature.
     */
    protected Completion2Temperature mapper;


    /**
     * Instantiate a temperature evolution that only consider the iterations
     * for changing temperature.
     * @param mapper a completion ratio to temperature mapping object
     * @param nmax the total number of iterations, or runs
     */
    public IterationBasedTemperatureEvolution(Completion2Temperature mapper, int nmax) {
        this.mapper = mapper;
        this.nbMaxIteration = nmax;
        this.iteration = 0;
    }
	
    /**
     * {@inheritDoc}
     */
	public void afterRepresentation(double criterion) {
		// do nothing
	}

    /**
     * {@inheritDoc}
     */
	public void beforeAssignement() {
		// do nothing
	}
	
    /**
     * {@inheritDoc}
     */
	public void beforeRepresentation() {
		// do nothing
	}

    /**
     * {@inheritDoc}
     */
	public double getTemperature() {
		// The double cast avoids integer division, which would truncate to 0. The ratio runs from
		// 0 at iteration 0 to 1 at iteration nbMaxIteration - 1, e.g. 99 / 99 with nmax = 100.
		// With nbMaxIteration of 1 the divisor stays 1, so the only iteration gets the starting
		// temperature.
		return mapper.convert((double) iteration / Math.max(nbMaxIteration - 1, 1));
	}

    /**
     * {@inheritDoc}
     */
	public void startIteration(int iteration) {
		// The value is stored as given, with no bounds check against nbMaxIteration.
		this.iteration = iteration;
	}

    /**
     * {@inheritDoc}
     */
	public void init(int maxIteration) {
		// Replaces the count given to the constructor and restarts at iteration 0.
		this.nbMaxIteration = maxIteration;
		this.iteration = 0;
	}

}
