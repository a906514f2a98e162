package fr.inria.axis.clustering.som;

/**
 * Gives the possibility for the user to interact with the evolution 
 * of the temperature. It will be called before several steps while iterating. 
 * 
 * The temperature is a "variance" parameter used to smooth the update of the prototypes.
 */
public interface TemperatureEvolution {
	
	/**
	 * Initialize the evolution. 
	 * Must be called before the begining of the iterations.
	 */
	void init(int nbMaxIteration);
	
	/**
	 * Start a new iteration
	 */
	void startIteration(int iteration);
	
	/**
	 * Get the temperature
	 * @return the temperature used to smooth the prototypes update
	 */
	double getTemperature();
	
	/**
	 * Called before the assignment step
	 */
	void beforeAssignement();
	
	/**
	 * Called before the representation step
	 */
	void beforeRepresentation();
	
	/**
	 * Called after the representation step
	 * @param error error
	 */
	void afterRepresentation(double error);
	
}
