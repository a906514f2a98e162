package fr.inria.axis.similarity.visualisation;

import fr.inria.axis.similarity.DissimilarityMatrix;

/**
 * Colour mapper factory method that enable the creation of all colour mapper available
 * without generating explicit object but using the constant defined METHOD 
 * 
 */
public class DefaultColourMapperFactory extends ColourMapperFactory {
	/**
	 * The colour mapper method to be created.
	 * Possible values are 1, 2, 3 or 4
	 * see also setMethod() 
	 */
	private static int METHOD = 2;
	
	/**
	 * Create a default colour mapper factory
	 */
	private DefaultColourMapperFactory() {}

	/**
	 * Creates a default colour mapper factory
	 */
	public static ColourMapperFactory createFactory() {
		// A new instance is returned each time, but they all share the static METHOD.
		return new DefaultColourMapperFactory();
	}
	
	/**
	 * create a colour mapper from a dissimilarity matrix
	 * @param dm is the dissimilarity matrix from which the colour mapper will be generated 
	 * @return an instance of a colour mapper generated accordingly to the assumption on the class
	 */
	public ColourMapper createColourMapper( DissimilarityMatrix dm, int[] Colours ) {
		// Any value other than 1, 2 or 3 builds method 4, which needs a colour array. Method 2
		// ignores both dm and the colours.
		if (METHOD==1)
			return new ColourMapperMethod1( dm );
		else if (METHOD==2)
			return new ColourMapperMethod2( );
		else if (METHOD==3)
			return new ColourMapperMethod3( dm );
		else
			return new ColourMapperMethod4( dm, Colours );
	}

	/**
	 * Set a new method to be used on the next call of the method createColourMapper().
	 * Values 1, 2 and 3 select the corresponding method, any other number selects method 4
	 * @param op number of the method that will be used
	 */
	public static void setMethod( int op ) {
		// METHOD is static, so this choice persists for every later factory and call until it is
		// set again.
		METHOD = op;
	}
}
