/*
 * Loads a dissimilarity matrix in any format genericLoadFromFile reads and writes all n×n entries
 * as text, one row per line. Entry (i,0) is printed first, so tabs only separate values and no
 * line ends with one.
 */
package fr.inria.axis.similarity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;

public class ConvertBinaryToCSV {

	public static void main(String[] args) throws IOException {
		if (args.length != 2) {
			System.err
					.println("Usage: ConvertBinaryToCSV dissimilarityMatrix output");
			System.exit(1);
		}
		DissimilarityMatrix dm = DissimilarityMatrixIO
				.genericLoadFromFile(new File(args[0]));
		PrintStream outStream = new PrintStream(new FileOutputStream(args[1]));
		for (int i = 0; i < dm.getSize(); i++) {
			outStream.print(dm.get(i, 0));
			for (int j = 1; j < dm.getSize(); j++) {
				outStream.print("\t" + dm.get(i, j));
			}
			outStream.println();
		}
		outStream.close();

	}

}
