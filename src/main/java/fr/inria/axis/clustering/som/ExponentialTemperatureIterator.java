/*
 * Yields nbStep temperatures that fall geometrically from max to min. start() resets the step
 * counter, hasNext and next walk it, and next throws NoSuchElementException once it runs past the
 * end.
 */
package fr.inria.axis.clustering.som;

import java.util.NoSuchElementException;

public class ExponentialTemperatureIterator implements TemperatureIterator{

	private int step;
	private int nbStep;
	private double min;
	private double max;

	public ExponentialTemperatureIterator(double min, double max, int nbStep) {
		this.min = min;
		this.max = max;
		this.nbStep = nbStep;
	}

	/* (non-Javadoc)
	 * @see fr.inria.axis.clustering.som.TemperatureIterator#hasNext()
	 */
	public boolean hasNext() {
		if (step < nbStep)
			return true;
		else
			return false;
	}

	/* (non-Javadoc)
	 * @see fr.inria.axis.clustering.som.TemperatureIterator#next()
	 */
	public double next() throws NoSuchElementException {
		if (step >= nbStep)
			throw new NoSuchElementException(step + " [" + nbStep + "]");
		double result = max;
		// With a single step the result is just max, which avoids dividing by nbStep-1 = 0.
		if (nbStep > 1) 
			result = max * Math.pow(min/max, step / ((double) nbStep -1));
		step++;
		return result;
	}

	/* (non-Javadoc)
	 * @see fr.inria.axis.clustering.som.TemperatureIterator#start()
	 */
	public void start() {
		step = 0;
	}

	/* (non-Javadoc)
	 * @see fr.inria.axis.clustering.som.TemperatureIterator#size()
	 */
	public int size() {
		return nbStep;
	}

}
