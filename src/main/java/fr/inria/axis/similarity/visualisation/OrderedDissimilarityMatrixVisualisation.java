package fr.inria.axis.similarity.visualisation;

import fr.inria.axis.similarity.DissimilarityMatrix;
import fr.inria.axis.similarity.DissimilarityMatrixIO;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.StringTokenizer;

/**
 * Class providing the basic capabilities for creating 2D images of
 * a dissimilarity matrix, with associated order.
 * <p>Technically, it is an extension of {@link DissimilarityMatrixVisualisation} where individuals are
 * displayed following a given order.
 */

public class OrderedDissimilarityMatrixVisualisation extends DissimilarityMatrixVisualisation {
	/**
	 * Entry i is the value getOrder returns for individual i.
	 */
	int[] order;

	public OrderedDissimilarityMatrixVisualisation(DissimilarityMatrix dm, Integer[] order) {
		super(dm);
		// Unboxed into a primitive copy; a null element throws NullPointerException here.
		this.order = new int[order.length];
		for (int i = 0; i < order.length; i++) {
			this.order[i] = order[i];
		}
	}

	@Override
	protected int getOrder(int individual) {
		return order[individual];
	}

	static Integer[] convertToIntArray(ArrayList<Integer> array) {
		return array.toArray(new Integer[array.size()]);
	}

	static Integer[] loadOrderFromTextFile(FileReader file) throws IOException {
		ArrayList<Integer> order = new ArrayList<Integer>();

		BufferedReader stream = new BufferedReader(file);
		String line = null;
		while ((line = stream.readLine()) != null) {
			// Commas, spaces and tabs all separate values, so blank lines add nothing; a
			// non-integer token throws NumberFormatException.
			StringTokenizer st = new StringTokenizer(line, ", \t");
			while (st.hasMoreTokens()) {
				order.add(Integer.parseInt(st.nextToken()));
			}
		}
		return convertToIntArray(order);
	}

	static Integer[] loadOrderFromTextFile(String file) throws IOException {
		try (FileReader reader = new FileReader(file)) {
			return loadOrderFromTextFile(reader);
		}
	}

	/**
	 * Reads big-endian 4-byte ints. Trailing bytes that do not fill an int are ignored: 10 bytes
	 * give 2 values.
	 */
	static Integer[] loadOrderFromBinaryFile(FileInputStream file) throws IOException {

		DataInputStream stream = new DataInputStream(new BufferedInputStream(file));

		ArrayList<Integer> order = new ArrayList<Integer>();
		// number of ints is computed once, as available() shrinks while reading
		int count = stream.available() / (Integer.SIZE / 8);
		for (int i = 0; i < count; i++) {
			order.add(stream.readInt());
		}
		return convertToIntArray(order);
	}

	static Integer[] loadOrderFromBinaryFile(String file) throws IOException {
		try (FileInputStream stream = new FileInputStream(file)) {
			return loadOrderFromBinaryFile(stream);
		}
	}
	
	static String[] superArgs;

	static void checkArguments(String[] args) {
		int j = 0;
		// Drops args[1], the order file, so the superclass sees its own argument layout: {mat,
		// ord, img, 200} becomes {mat, img, 200}. With no arguments the array size is -1 and this
		// throws.
		superArgs = new String[args.length - 1];
		for (int i = 0; i < args.length; i++) {
			if (i != 1) {
				superArgs[j++] = args[i];
			}
		}
		DissimilarityMatrixVisualisation.checkArguments(superArgs);
	}

	/**
	 * Method aimed at applying the selected DissimilarityMatrixVisualisation to different data files from
	 * the user.
	 *
	 * @param args
	 *                  command line arguments given by the user:
	 *                  DissimilarityMatrixFile OrderFileName ImageToBeCreatedFileName [StartingColour] [EndingColour] [Method] [options]
	 */
	public static void main(String args[]) throws IOException {

		usageMsg = "Usage: OrderedDissimilarityMatrixVisualisation DissimilarityMatrixFile OrderFileName ImageToBeCreatedFileName [StartingColour] [EndingColour] [Method] [options]\n\t\t or \n"
				+ "Usage: OrderedDissimilarityMatrixVisualisation DissimilarityMatrixFile OrderFileName ImageToBeCreatedFileName " + method4
				+ " [ListColourValues]";

		// Three arguments are required, which also keeps checkArguments from getting an empty
		// array.
		if (args.length < 3) {
			System.err.println(usageMsg);
			System.exit(1);
		}
		// Must run before setArgumentOptions, which reads superArgs.
		checkArguments(args);
		OrderedDissimilarityMatrixVisualisation orederedDisMat  = new  OrderedDissimilarityMatrixVisualisation(
				DissimilarityMatrixIO.genericLoadFromFile(new File(args[0])), loadOrderFromTextFile(args[1]));
		setArgumentOptions(superArgs, orederedDisMat);
		orederedDisMat.applyDissimilarityMatrixVisualisationMethod();
		orederedDisMat.saveImg(args[2]);
	}
}
