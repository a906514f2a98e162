package fr.inria.axis.similarity.visualisation;

import fr.inria.axis.similarity.DissimilarityMatrix;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Colour mapper that splits the sorted dissimilarity values into ranges of
 * equal size and assigns one colour of the list to each range
 *  
 */
class ColourMapperMethod4 extends ColourMapperMethod1{
	/**
	 * Store the dissimilarity values.
	 */
	ArrayList<Double> dissValues = new ArrayList<Double>(); 
	/**
	 * Colours of the image
	 */
	int colourList[];
	/**
	 * Vector with the values of the distribution of all the dissimilarity
	 * values on the dissimilarity matrix. Each range will be 
	 * identified by its begin and its end
	 */
	double[][] dissRanges;
	
	/**
	 * Create colour mapper
	 * @param dm the dissimilarity matrix
	 * @param Colours the colour list used to transform dissimilarities to this set of colours
	 */
	public ColourMapperMethod4( DissimilarityMatrix dm, int[] Colours )
	{
		// The parent scan of the full matrix runs first. Its minD and maxD go unused by getColour
		// here.
		super( dm );

		// Transfer to a single container all dissimilarities
		for (int i = 0; i < dm.getSize(); i++)
			for (int j = 0; j <= i; j++)
				dissValues.add(dm.get(i, j));		
		
		// The lower triangle with the diagonal holds n(n+1)/2 values, and sorting them lets ranges
		// be cut by rank. For example, n = 300 gives 45150 values. With 9 colours, incStep is 5016
		// and remainder is 6, so the last range holds 5022 values.
		Collections.sort(dissValues);
				
		// Define the size of the available ranges
		dissRanges = new double[Colours.length][2];
		int rangeIdx = 0; // First range 
		// the number of values in each range will be
		int incStep = dissValues.size()/Colours.length;
		// The last range will also include the odd elements to make cluster with the same size
		int remainder = dissValues.size()%Colours.length;		
		// Range i starts at rank i*incStep, and its end is the value just before the next start.
		// Equal values can sit on both sides of a boundary.
		for (int i = 0; i < dissRanges.length; i++) {
			// the beginning of the i-th range will be in the dissValue in the current rangeIdx position
			dissRanges[i][0] = dissValues.get(rangeIdx);
			// Move the current position to the start of the next range
			rangeIdx += incStep + ((i==dissRanges.length-1)?remainder:0);
			// The end of the current range is equivalent to the value just before the
			// the position of the next range
			dissRanges[i][1] = dissValues.get( rangeIdx-1 );
		}
		
		// The list is copied, so later changes to the caller's array do not reach the mapper.
		setListColours( Colours );
	}

	/**
	 * Get the colour for a particular dissimilarity
	 * @param diss the dissimilarity value 
	 * @return the corresponding colour
	 */
	public int getColour(double diss) {
		// This stays -1 when no range contains diss, and the clamp below turns it into 0.
		int colorR = -1;
		for (int i = 0; i < dissRanges.length; i++)
			if (dissRanges[i][0] <= diss &&  dissRanges[i][1] >= diss){
				// The first matching range wins, so a value shared by two boundaries takes the
				// lower range's colour.
				colorR = colourList[i];
				break;
			}
		// in cases so near the maximum that after round this value it turns bigger
		colorR = colorR>255?255:colorR;
		// in cases so near zero that after round this value it turns smaller
		colorR = colorR<0?0:colorR;		
		return colorR;
	}
	
	/**
	 * Change the set of colours represented by a list of colour values
	 * @param Colours the colour list
	 */
	public void setListColours(int[] Colours) {
		// This method defines the colour list
		colourList = new int[Colours.length];
		
		for (int i = 0; i < Colours.length; i++)
			colourList[i] = Colours[i];
	}
}
