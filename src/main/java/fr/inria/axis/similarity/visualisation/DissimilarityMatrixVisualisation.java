package fr.inria.axis.similarity.visualisation;

import fr.inria.axis.similarity.DissimilarityMatrix;
import fr.inria.axis.similarity.DissimilarityMatrixIO;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

/**
 * Visualising Dissimilarity Matrices main class that generates image from 
 * a dissimilarity matrix or its ordered version
 * Colors used in the image
 */
public class DissimilarityMatrixVisualisation {	
	/**
	 * Image format, default .PNG but it can be JPEG or any other
	 * that is supported by ImageIO
	 */
	String imgFormat = "PNG";

	/**
	 * args[2] is upper-cased before comparison, so "m4" is accepted as well.
	 */
	static String method4 = "M4"; // String that defines the method M4
	
	/**
	 * Message to be informed in case of error the user must add some parameters 
	 */
	static String usageMsg = "Usage: DissimilarityMatrixVisualisation DissimilarityMatrixFile" +
		" ImageToBeCreatedFileName [StartingColour] [EndingColour] [Method] \n\t\t or" +
		" \nUsage: DissimilarityMatrixVisualisation DissimilarityMatrixFile" +
		" ImageToBeCreatedFileName "+method4+" [ListColourValues]";
	
	/**
	 * An internal attribute to store the image generated
	 */
	BufferedImage image;
	
	/**
	 * An internal pointer to a dissimilarity matrix
	 */
	DissimilarityMatrix dm;

	/**
	 * Colour for smallest elements
	 */
	int colourS = -1;
	/**
	 * Colour for biggest elements
	 */
	int colourE = -1;
	/**
	 * Method to be used
	 */
	int method = -1;
	
	/**
	 * list of colours used for the case
	 */
	static int[] defaultColourList = {10,60,110,160,210,255};			
	/**
	 * Internal variable with the list of colours
	 */
	int[] colourList = defaultColourList; // Used only in method FOUR
	
	/**
	 * Creates an object type DissimilarityMatrixVisualisation that has the potential
	 * to generate images for a given dissimilarity matrix
	 * @param dm the dissimilarity matrix
	 */		
	public DissimilarityMatrixVisualisation( DissimilarityMatrix dm )
	{
		// The fields colourS, colourE and method use -1 to mean "not given". setArgumentOptions
		// fills them in after construction.
		this.dm = dm;
	}
	
	/**
	 * Generate the image representing the colour of each pair-wise dissimilarity
	 * accordingly with the internal representation
	 */
	public void applyDissimilarityMatrixVisualisationMethod()
	{
		// When method is -1, the factory keeps whatever method an earlier run set.
		if (method!=-1)
			DefaultColourMapperFactory.setMethod(method); 
		//Create Empty Bitmap to take the colours colour
		ColourMapper cm = DefaultColourMapperFactory.createFactory().createColourMapper( dm, colourList );
		// For method 4, these setters change fields that its getColour never reads.
		if (colourS!=-1)
			cm.setSartingColour( colourS ); // Color of the smallest values
		if (colourE!=-1)
			cm.setEndingColour( colourE );

		// Create an BufferedImage object for the purpose of storing an gray scale image
		image = new BufferedImage( dm.getSize(), dm.getSize(), BufferedImage.TYPE_BYTE_GRAY);		

		// Iterate through each individual in the calculated dissimilarity matrix
		for (int i = 0; i < dm.getSize(); i++)
			for (int j = 0; j < dm.getSize(); j++){
				// Get the colour shade related to the dissimilarity between the individual "i" and "j"
				int band = cm.getColour(dm.get(getOrder(i), getOrder(j)));
				// change a value in the internal vector (equivalent to a pixel colour in a gray scale)
				// only one band is needed because supposing all of them has the same value 
				// the image will be gray colour based
				int rgb = ( band ) | (band << 8) | (band << 16);
				// i is the x coordinate (column) and j is the y coordinate (row).
				image.setRGB(i, j, rgb);
			}		
	}
	
	/**
	 * Method responsible for indicating the correspondence between the position and 
	 * the user wants to visualise. See the ordered dissimilarity in OrderedDissimilarityMatrixVisualisation
	 * @param individual the position in the image
	 * @return the individual shown at that position
	 */
	protected int getOrder( int individual ){
		// By default, position and individual are the same. Subclasses can override this to
		// reorder both axes.
		return individual;
	}
	
	/**
	 * Save the generated image in the png format
	 * @param fileName the file where the png file will be stored
	 * @throws IOException exceptions that may occurred during the image saving.
	 */
	public void saveImg(String fileName) throws IOException{
		File output = new File(fileName);
		ImageIO.write( image, imgFormat, output);
	}	

	/**
	 * parseInt throws NumberFormatException on non-numeric text, so a bad value stops the program
	 * instead of failing the check.
	 */
	static boolean checkColour( String colour ){
		int co = Integer.parseInt( colour );
		return (co<=255 && co>=0);		
	}
	
	/**
	 * System.exit ends the whole JVM, including any demo that called main.
	 */
	static void checkArguments( String[] args ){
		if (args.length < 2) {
			System.err.println( usageMsg );
			System.exit(1);
		}
		else if (args.length>=3 && args[2].toUpperCase().equals(method4)){
			// With M4, args[3] onward are checked as colours.
			for (int i = 4; i <= args.length; i++)
				if (!checkColour( args[i-1] )) {
					System.err.println( "Colour value at position "+i+" must be between 0 and 255" );
					System.exit(1);
				}				
			return;
		}
		else if (args.length>=3){
			// Correct the number of alements
			for (int i = 3; i <= args.length; i++)
				if (!checkColour( args[i-1] )) {
					System.err.println( "Colour values must be between 0 and 255" );
					System.exit(1);
				}				
		}
		
	}
	
	/**
	 * Arguments treatment
	 * @param args arguments of the program
	 * @param dmv the instance of object DissimilarityMatrixVisualisation where the new data will be incorporated
	 */
	static void setArgumentOptions( String[] args, DissimilarityMatrixVisualisation dmv ){
		// The colours are checked a second time here before they are parsed.
		if (args.length>=3 && args[2].toUpperCase().equals(method4)){
			// Correct the number of alements
			int cc = 0;
			dmv.method = 4;
			for (int i = 3; i < args.length; i++, cc++)
				if (!checkColour( args[i] )) {
					System.err.println( "Colour value at position "+i+" must be between 0 and 255" );
					System.exit(1);
				}	
			// With no colours given, defaultColourList is kept. With a single colour, a second
			// entry defaultColourList[1] is added, so "M4 200" gives {200, 60}.
			if (cc >= 1) {
				int[] tmpColourList = new int[(cc<2?2:cc)];
				if (cc<2)
					tmpColourList[1] = defaultColourList[1];
				for (int j = 0; j < cc; j++)
					tmpColourList[j] = Integer.parseInt( args[j+3] );
					
				dmv.colourList = tmpColourList;
			}
			return;
		}
		else {
			// A positional colour or method is taken only when enough arguments are present.
			if(args.length >= 3)
				dmv.colourS = Integer.parseInt(args[2]);// Color of the smallest values
			if(args.length >= 4)
				dmv.colourE = Integer.parseInt(args[3]);
			if(args.length >= 5){
				// Values outside 1..3 are ignored, which leaves method at -1 and keeps the
				// factory's previous method.
				int op = Integer.parseInt(args[4]);
				// The selected method should be between 1 and maxnumber available methods
				if (op >= 1 && op <= 3)
					dmv.method = op;
			}
		}
	}
	
	/**
	 * Process of visualise the generation of the image from a dissimilarity matrix
	 * @param args
	 * args[0]: File containing the dissimilarity matrix in a plain text file
	 * args[1]: name of the image file onto which the image will be store
	 * args[2]: the colour of the pixels related to the smaller distances, or M4 to use the list of colours
	 * args[3]: the colour of the pixels related to the bigger distances
	 * args[4]: the method that will be used to build the image. The possible 
	 *  		methods are: 1 for min to max metric; 2 for 0 to max metric; 3 for 
	 *  		triangle metric. The default value is 2
	 * args[{3+j}] the colours (M4 method only)
	 * @throws IOException exceptions that may occur during the object creation 
	 * (very rare to occur)
	 */
	public static void main(String[] args) throws IOException{
		checkArguments( args );				
		// The arguments are checked before the matrix file is loaded, so bad arguments exit
		// without reading it.
		DissimilarityMatrixVisualisation dmv = new DissimilarityMatrixVisualisation( DissimilarityMatrixIO.genericLoadFromFile(new File( args[0] )) );
		setArgumentOptions( args, dmv );
		// Apply the colour to the a matrix representing the dissimilarities 
		dmv.applyDissimilarityMatrixVisualisationMethod();
		// Save the image to a file
		dmv.saveImg( args[1] );		
	}
}
