/*
 * Cubic spline neighborhood kernel, equal to 1 at distance 0 and 0 from distance 2 on.
 */
package fr.inria.axis.clustering.som;

public class SplineKernel implements Kernel {

	public double getNeighborhoodValue(double distance) {
		if(distance > 2.0) return 0;
		
		if(distance < 1) return (3*distance*distance*distance - 6*distance*distance + 4)/4;
		
		// Both branches give 1/4 at distance 1.
		distance=distance-1;
		return (-distance*distance*distance + 3*distance*distance - 3*distance + 1)/4;
	}

}
