package fr.inria.axis.clustering.kmeans.deterministicAnnealing;

/**
 * A pair of doubles, both 0 after the no-argument constructor.
 */
class Coord {
	//coordinables des p-ihmes et i-ihmes individus
    public double x=0;
    public double y=0;
    
    public Coord(){
    }
}
