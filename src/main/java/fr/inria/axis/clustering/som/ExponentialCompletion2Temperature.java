/*
 * Maps completion c geometrically, from maxTemperature at 0 down to minTemperature at 1; with min
 * 1, max 10 and c 0.5 it gives about 3.16.
 */
package fr.inria.axis.clustering.som;

public class ExponentialCompletion2Temperature extends MinMaxCompletion2Temperature{

	
	public ExponentialCompletion2Temperature(double minTemperature, double maxTemperature) {
		super(minTemperature, maxTemperature);
	}

	@Override
	public double convert(double completion) {
		return maxTemperature * Math.pow(minTemperature/maxTemperature, completion); 
	}

}
