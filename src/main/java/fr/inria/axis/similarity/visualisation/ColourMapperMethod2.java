package fr.inria.axis.similarity.visualisation;

/**
 * Colour mapper using a linear colour index between 0 and the maximum 
 * value at the  dissimilarity matrix
 * 
 */
class ColourMapperMethod2 implements ColourMapper{
	/**
	 * color index for smaller colour (see setSartingColour())
	 */
	int colorS = 255; 
	/**
	 * colour index for bigger colour (see setEndingColour())
	 */
	int colorE = 0; 
	
	/**
	 * Diss 0 gives colorS and diss 1 gives colorE. For example, with diss 0.25, colorS 255 and
	 * colorE 0, the result is 191.25, which rounds to 191. Results outside 0..255 are clamped.
	 */
	public int getColour(double diss) {
		/*
		 * The colour here is based in a linear function transforming between the maximum (not necessary the maximum contained in the dissimilarity matrix)
		 * and minimum value, between colorS and colorE and taking as the basis the dissimilarity matrix
		 *  y = m*x + b
		 *  	m = (colorE-colorS)/(1-0)
		 *  	b = colorS
		 *  y = x*(colorE-colorS)+colorS
		 */
		double color = diss*(colorE-colorS)+colorS;
		// round the colour to an integer
		int colorR = (int)Math.round(color);
		// in cases so near the maximum that after round this value it turns bigger
		colorR = colorR>255?255:colorR;
		// in cases so near zero that after round this value it turns smaller
		colorR = colorR<0?0:colorR;
		return colorR;
	}

	public void setSartingColour( int start ) {
		colorS = start;		
	}

	public void setEndingColour( int end ) {
		colorE = end;		
	}

	/**
	 * This mapper ignores the list and needs no matrix.
	 */
	public void setListColours(int[] Colours) {}
}
