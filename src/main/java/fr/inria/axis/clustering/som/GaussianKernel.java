package fr.inria.axis.clustering.som;

/**
 * The most used Kernel. The definition is exp(-0.5 d^2), d being the parameter
 * given to the {@link #getNeighborhoodValue(double)} function. 
 * 
 */
public class GaussianKernel implements Kernel {

	/*
	 * (non-Javadoc)
	 * 
	 * @see fr.inria.axis.clustering.som.Kernel#getNeighborhoodValue(double)
	 */
	@Override
	public double getNeighborhoodValue(double distance) {
		// Equals 1 at 0, decreases with |distance| and reaches exactly 0 at infinity. Callers pass
		// distances already divided by a width.
		return Math.exp(-0.5 * distance * distance);
	}

}
