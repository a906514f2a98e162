package fr.inria.axis.similarity.visualisation;

import fr.inria.axis.clustering.Partition;
import fr.inria.axis.clustering.dsom.DSOM;
import fr.inria.axis.clustering.dsom.DSOMBuilder;
import fr.inria.axis.clustering.som.Map;
import fr.inria.axis.clustering.som.UnidimensionalMap;
import fr.inria.axis.similarity.DissimilarityMatrix;
import fr.inria.axis.similarity.DissimilarityMatrixIO;
import fr.inria.axis.similarity.FlatTriangularDissimilarityMatrix;

import it.unimi.dsi.fastutil.ints.IntArrayList;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Random;

/**
 * This class creates a simple dissimilarity matrix between two dimensional random points.
 * The calculation may be considered as a method of clustering.
 * 
 *
 */
public class ColourMapperMethodFourDemo {
	/**
	 * Generate a dissimilarity matrix of 'nb' size from the calculation of random points, where 
	 * each lines represent a point.
	 * @param nb size of dissimilarity matrix
	 * @return dissimilarity matrix created
	 */
	public static DissimilarityMatrix randomDM( int nb ){
		// The fixed seed 0 makes every run produce the same points and the same matrix.
		Random rng = new Random(0);				
		DissimilarityMatrix dm = new FlatTriangularDissimilarityMatrix(nb);				
		double[][] data = new double[nb][2];
		for (int i = 0; i < nb; i++)
			for (int j = 0; j < data[i].length; j++)
				data[i][j] = rng.nextDouble();
		// Only cells with i > j are set, so the diagonal keeps whatever default the matrix gives.
		for (int i = 1; i < nb; i++)
			for (int j = 0; j < i; j++) {
				double dist = 0.0;
				for (int k = 0; k < data[i].length; k++) {
					double tmp = data[i][k] - data[j][k];
					// This is the squared Euclidean distance, with no square root taken. For
					// example, (0,0) against (0.3,0.4) gives 0.25.
					dist += tmp * tmp;
				}
				dm.set(i, j, dist);
			}
		return dm;
	}

	/**
	 * Main for generate an example of the generation of a dissimilarity matrix 
	 * representation of a random distance between two dimensional points. Two files are considered 
	 * once a temporary is created as stored the dissimilarity matrix calculated 
	 * (used for the calculation of the dissimilarity matrix image) and the other is the order
	 * of each individual obtained using a Dissimilarity SOM (used by the ordered dissimilarity 
	 * matrix image generator).
	 * 
	 * @param args not used parameters
	 * @throws IOException exception for file creation
	 */
	public static void main(String[] args ) throws IOException
	{
		// The prefix is "mat" and the suffix "txt" has no dot, so the generated name ends in "txt"
		// directly.
		File fileMat = File.createTempFile("mat", "txt");
		File fileOrder = File.createTempFile("ord", "txt");
		
		// The number of individuals (see randomDM())
		int nInd = 300;
		// The number of nodes used in DSOM
		int nNode = 30;
		// Number of iteration of DSOM
		int nIteration = 100;
		// Starting colour, only used in the image file names
		int sColour = 255;
		// Ending colour, only used in the image file names
		int eColour = 50;
													
		// These nine values become arguments after "M4", and DissimilarityMatrixVisualisation
		// turns them into nine ranges.
		int[] colourList = {50,70,90,110,140,170,200,230,255}; // Used only in method FOUR
		String method = "M4";
		// The first array has three fixed entries (matrix file, image name, method) followed by
		// the colours. The ordered call needs one more slot, for the order file.
		String[] argsToDisVis = new String[3+colourList.length];
		String[] argsToDisVisOrd = new String[4+colourList.length];
		
		// Randomly generate the dissimilarity matrix
		DissimilarityMatrix dm =  randomDM(nInd);
		PrintWriter matrixFile = new PrintWriter( fileMat );
		DissimilarityMatrixIO.textSave( dm, matrixFile );
		matrixFile.close();

		// Generates the fields of the arguments vector of the call of 
		// DissimilarityMatrixVisualisation (executed for obtaining the original dissimilarity matrix)
		argsToDisVis[0] = fileMat.getAbsolutePath();
		// sColour and eColour only appear in this name. With M4 they are never passed on.
		argsToDisVis[1] = "imgTDisordered_Ind-"+nInd+"_Method-"+method+"_StartC-"+sColour+"_EndC-"+eColour+".png";
		argsToDisVis[2] = method;
		for (int i = 0; i < colourList.length; i++)
			argsToDisVis[3+i] = ""+colourList[i];
		
		// Call the program that generates this first image. see:
		// fr.inria.axis.similarity.visualisation.DissimilarityMatrixVisualisation
		DissimilarityMatrixVisualisation.main(argsToDisVis);
				
		// Find the order of the individuals
		// Create an object responsible for generation the best DSOM don't matter the type of problem
		DSOMBuilder options = new DSOMBuilder();
		// Get a one dimensional map with the nNode nodes
		Map map = new UnidimensionalMap(nNode);
		// The DSOM
		DSOM dsom = options.createDSOM(dm, map);
		// run
		dsom.iteration( nIteration );
		// Obtain the partitions
		Partition partition = dsom.getPartition();

		// The order file holds one individual index per line, cluster after cluster, in the order
		// the partition reports them.
		PrintWriter file = new PrintWriter( fileOrder );			
		for (int i = 0; i < partition.getClusterNumber(); i++){
			IntArrayList cluster = partition.getCluster(i);
			// Here it's copied one individual by line
			for (int j = 0; j < cluster.size(); j++)
				file.println( cluster.getInt(j) );					
		}
		// The file must be closed so its lines are written before the ordered visualisation reads
		// it.
		file.close();

		// Build the parameter vector for the visualisation of the ordered dissimilarity matrix
		argsToDisVisOrd[0] = fileMat.getAbsolutePath();
		// The order file comes right after the matrix file, which shifts the image name, method
		// and colours one slot to the right.
		argsToDisVisOrd[1] = fileOrder.getAbsolutePath();
		argsToDisVisOrd[2] = "imgTOrdered_Ind-"+nInd+"_Method-"+method+"_StartC-"+sColour+"_EndC-"+eColour+".png";
		argsToDisVisOrd[3] = method;
		for (int i = 0; i < colourList.length; i++)
			argsToDisVisOrd[4+i] = ""+colourList[i];
		// Call the program that generates the image of the ordered dissimilarity matrix. see:
		// fr.inria.axis.similarity.visualisation.OrderedDissimilarityMatrixVisualisation
		OrderedDissimilarityMatrixVisualisation.main(argsToDisVisOrd);

	
	}
	
}
