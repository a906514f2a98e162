package fr.inria.axis.similarity.visualisation;

/**
 * Colour mapper based on a dissimilarity value
 * 
 */
public interface ColourMapper {	
	/**
	 * Returns the colour for the corresponding dissimilarity value
	 * @param diss the dissimilarity value for transform to colour  
	 * @return the colour considering the dissimilarity value
	 */
	public int getColour( double diss );
	
	/**
	 * Considering that some colour mapping methods do not need a set of several values for 
	 * coloured the image indicates the first one that will be used for the generation of the image
	 * @param start the first value
	 */
	public void setSartingColour( int start );
	
	/**
	 * In some methods it is necessary to define a set of colours to make the 
	 * colour mapper. This method enables you to define those several colours
	 * @param Colours the set of several colours, with each of them represented as an int
	 */
	public void setListColours( int[] Colours );
	
	/**
	 * Considering that some colour mapping methods do not need a set of several values for 
	 * coloured the image indicates the last one that will be used for the generation of the image
	 * @param end the last value
	 */
	public void setEndingColour( int end );
}
