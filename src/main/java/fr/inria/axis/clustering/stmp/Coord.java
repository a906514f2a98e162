/*
 * A mutable pair of double coordinates, both starting at zero.
 */
package fr.inria.axis.clustering.stmp;

class Coord {
    public double x, y;
    public Coord()
    {
	x=0.;
	y=0.;
    }
}
