package fr.inria.axis.similarity.visualisation;

import fr.inria.axis.similarity.DissimilarityMatrix;

/**
 * Colour mapper using a linear colour index from the smallest to the biggest 
 * value of the dissimilarity matrix
 * 
 */
class ColourMapperMethod1 implements ColourMapper{
	/**
	 * Only the constructor reads the matrix. After that, mapping uses the cached minD and maxD.
	 */
	DissimilarityMatrix dm;
	int colorS = 255; // The first colour
	int colorE = 0; // The last colour
	/**
	 * Starting at MAX_VALUE lets any first matrix value lower it.
	 */
	double minD = Double.MAX_VALUE; // The lowest dissimilarity
	double maxD = Double.MIN_VALUE; // The highest dissimilarity				
	
	/**
	 * Creates a colour mapper using a min  max strategy that depends on the matrix
	 * @param dm the dissimilarity matrix used to create the function.
	 */
	public ColourMapperMethod1( DissimilarityMatrix dm ){
		this.dm = dm;		
		
		// Every cell of the full n by n matrix is scanned, diagonal included, so the diagonal
		// values take part in the minimum.
		for (int i = 0; i < this.dm.getSize(); i++)
			for (int j = 0; j < this.dm.getSize(); j++){
				double value = this.dm.get(i, j);
				if (value<minD)
					minD=value;
				if (value>maxD)
					maxD=value;
			}
	}

	/**
	 * minD maps to colorS and maxD maps to colorE. For example, with minD 0, maxD 4, diss 1,
	 * colorS 255 and colorE 0, the result is 191.25, which rounds to 191.
	 */
	public int getColour(double diss) {
		// The colour is calculate supposing a linear function between its maximum and minimum values
		double color = (colorE-colorS)*(diss-minD)/(maxD-minD)+colorS;
		// round the colour to an integer
		int colorR = (int)Math.round(color);
		// in cases so near the maximum that after round this value it turns bigger
		colorR = colorR>255?255:colorR;
		// in cases so near zero that after round this value it turns smaller
		colorR = colorR<0?0:colorR;
		return colorR;
	}

	/**
	 * The range was fixed at construction, so changing the colours here only affects later
	 * getColour calls.
	 */
	public void setSartingColour( int start ) {
		colorS = start;		
	}

	public void setEndingColour( int end ) {
		colorE = end;		
	}

	/**
	 * This mapper has no use for a colour list.
	 */
	public void setListColours(int[] Colours) {
		
	}

}
