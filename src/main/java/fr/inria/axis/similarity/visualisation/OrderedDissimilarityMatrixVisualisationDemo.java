/*
 * Builds a random dissimilarity matrix of 300 individuals, saves it as text to a temporary file
 * and renders it unordered. It then trains a one-dimensional DSOM of 30 nodes for 100 iterations
 * and writes its clusters one after another as an order file. Finally it renders the same matrix
 * following that order, so the two PNG images in the working directory can be compared.
 */
package fr.inria.axis.similarity.visualisation;

import fr.inria.axis.clustering.Partition;
import fr.inria.axis.clustering.dsom.DSOM;
import fr.inria.axis.clustering.dsom.DSOMBuilder;
import fr.inria.axis.clustering.som.Map;
import fr.inria.axis.clustering.som.UnidimensionalMap;
import fr.inria.axis.similarity.DissimilarityMatrix;
import fr.inria.axis.similarity.DissimilarityMatrixIO;

import it.unimi.dsi.fastutil.ints.IntArrayList;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;

/**
 * Demo for {@link OrderedDissimilarityMatrixVisualisation}.
 * Creates a random dissimilarity matrix, and compute an order using Dissimilarity Self Organizing Map.
 * Compare the visualisation, before and after ordering.
 */
public class OrderedDissimilarityMatrixVisualisationDemo {

	public static void main(String[] args) throws IOException {
		File fileMat = File.createTempFile("mat", "txt");
		File fileOrder = File.createTempFile("ord", "txt");

		int nInd = 300;
		int nNode = 30;
		int nIteration = 100;
		int sColour = 200;
		int eColour = 50;
		int method = 3;
		DissimilarityMatrix dm = ColourMapperMethodFourDemo.randomDM(nInd);
		// The writer must be closed before the visualisation reads the file, or buffered text may
		// not be on disk yet.
		PrintWriter matrixFile = new PrintWriter(fileMat);
		DissimilarityMatrixIO.textSave(dm, matrixFile);
		matrixFile.close();

		{ // Without order
			// Arguments are matrix, image, start colour, end colour and method; the ordered call
			// below inserts the order file second, which its checkArguments drops before passing
			// the rest on.
			DissimilarityMatrixVisualisation.main(new String[] { fileMat.getAbsolutePath(),
					"imgTDisordered_Ind-" + nInd + "_Method-" + method + "_StartC-" + sColour + "_EndC-" + eColour + ".png", sColour + "", eColour + "", method + "" });
		}

		{ // Using DSOM to build an orderer
			DSOMBuilder options = new DSOMBuilder();
			Map map = new UnidimensionalMap(nNode);
			DSOM dsom = options.createDSOM(dm, map);
			dsom.iteration(nIteration);
			Partition partition = dsom.getPartition();
			PrintWriter file = new PrintWriter(fileOrder);
			// Clusters are written in index order, one individual index per line, so members of a
			// cluster end up contiguous in the order.
			for (int i = 0; i < partition.getClusterNumber(); i++) {
				IntArrayList cluster = partition.getCluster(i);
				for (int j = 0; j < cluster.size(); j++) {
					file.println(cluster.getInt(j));
				}
			}
			// Closing flushes the order file before the text loader reads it back.
			file.close();
		}

		{ // With order
			OrderedDissimilarityMatrixVisualisation.main(new String[] { fileMat.getAbsolutePath(), fileOrder.getAbsolutePath(),
					"imgTOrdered_Ind-" + nInd + "_Method-" + method + "_StartC-" + sColour + "_EndC-" + eColour + ".png", sColour + "", eColour + "", method + "" });
		}
	}

}
