/*
 * A mutable pair of integer bounds, inf and sup, unchecked.
 */
package fr.inria.axis.clustering.stmp;

public class Interval {
  public int inf, sup;
}
