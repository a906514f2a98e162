package fr.inria.axis.similarity.visualisation;

import fr.inria.axis.similarity.DissimilarityMatrix;

/**
 * Factory of colour mappers (see ColourMapper).
 * Generates a specific colour mapper for a specific type of data
 * 
 */
abstract public class ColourMapperFactory {
	/**
	 * Creates a default factory for the creation of colour mapper
	 * @return the colour mapper factory
	 */
	public static ColourMapperFactory createFactory() {
		// This returns null. DefaultColourMapperFactory declares its own static createFactory,
		// which hides this one rather than overriding it, so the class named in the call decides
		// which method runs.
		return null;
	}
	
	/**
	 * Creates a colour mapper from a set of dissimilarities. If the colour mapper needs to analyse the
	 * distances data there is the possibility that it is done here 
	 * @param dm the dissimilarity matrix with the dissimilarities to be mapped
	 * @param Colours the list of several colours, with each of them represented as an int
	 * @return a colour mapper
	 */
	public abstract ColourMapper createColourMapper(DissimilarityMatrix dm, int[] Colours);

}
