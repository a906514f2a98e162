/*
 * Holds one iteration's figures; its fields are package-private, so only code in this package can
 * set them.
 */
package fr.inria.axis.clustering.dsom;

class IterationCollector {
	int nbMove;
	int nbIndividual;
	char psMethod;
	double assignment;
	double computePartialSum;
	double representation;
	
	@Override
	public String toString() {
		// Casting each double to float shortens the printed digits.
		return "ass: " + ((float)assignment) + " computePS: " + ((float)computePartialSum) + 
			" representation: " + ((float)representation) + " nbMove: " + nbMove + " nbIndividual: " + nbIndividual + 
			" computePS " + psMethod;
	}
	
}
