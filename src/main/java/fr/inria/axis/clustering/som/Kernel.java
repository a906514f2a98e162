package fr.inria.axis.clustering.som;

/**
 * This {@link Kernel} specify an interface for neighborhood value in SOM algorithms.
 */
public interface Kernel {

  /**
   * This method returned the influence value of a node according to a distance
   * to a node.
   * 
   * Influence is a measure of how much impact the closeness to a node can have.
   * The highest value will be defined by the kernel assuming that the minimum
   * distance is always 0.
   * 
   * @param distance
   *          the distance of a node to another one
   * @return a value between 0 and the maximum value, whatever this value is.
   */
  double getNeighborhoodValue(double distance);

}
