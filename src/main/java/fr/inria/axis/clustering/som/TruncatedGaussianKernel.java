/*
 * Gaussian neighborhood kernel exp(-d²/2) that returns 0 wherever the value is at or below the
 * threshold.
 */
package fr.inria.axis.clustering.som;

public class TruncatedGaussianKernel implements Kernel {
	
	private double threshold;
	
	public TruncatedGaussianKernel(double _threshold) { threshold = _threshold; }

	public double getNeighborhoodValue(double distance) {
		double value=Math.exp(-0.5*distance*distance);
		
		if (value<=threshold) return 0;
		else return value;
	}

}
