package fr.inria.axis.clustering.som;

/**
 * Maps run completion to a temperature value for a schedule.
 */
public interface Completion2Temperature {

	/**
	 * Converts the completion (between 0 and 1) to the temperature
	 * expected by the temperature schedule. 
	 */
	public double convert(double completion);
}
