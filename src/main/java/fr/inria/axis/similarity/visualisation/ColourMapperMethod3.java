package fr.inria.axis.similarity.visualisation;

import fr.inria.axis.similarity.DissimilarityMatrix;

/**
 * Colour mapper using a linear colour index from the smallest to the biggest 
 * value of the dissimilarity matrix. The basic idea of this class is that now the 
 * dissimilarity is not envolving from the starting colour to the ending colour but from 
 * starting colour to white
 * 
 */
class ColourMapperMethod3 extends ColourMapperMethod1{
	/**
	 * The parent constructor still scans the whole matrix, although getColour here never reads
	 * minD or maxD.
	 */
	public ColourMapperMethod3( DissimilarityMatrix dm )
	{
		super(dm);
	}

	public int getColour(double diss) {
		// The colour is calculate supposing a linear function
		// Micro expression
		// const + const*x/(colorE-colorS) + (colorE-colorS-x)/(colorE-colorS)*colorE
		
		double range = colorE-colorS;
		// This uses the raw diss, not one scaled by minD and maxD. With colorS 255 and colorE 0,
		// range is -255 and the colour is 255 - diss, so diss 100 gives 155.
		double color = colorS + colorS*diss/range + (range-diss)/range*colorE;
		
		// round the colour to an integer
		int colorR = (int)Math.round(color);
		// in cases so near the maximum that after round this value it turns bigger
		colorR = colorR>255?255:colorR;
		// in cases so near zero that after round this value it turns smaller
		colorR = colorR<0?0:colorR;
		return colorR;
	}
}
