/*
 * Reads a whitespace-separated numeric table into one double array per line, skipping empty lines
 * and lines starting with '#'. Rows may differ in length.
 */
package fr.inria.axis.tools;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class IO {
	/**
	 * Load the double table stored in csv format into a List of double arrays.
	 * 
	 * @param input
	 * @return
	 * @throws IOException
	 */
	static public List<double[]> loadDoubleArraysCSV(File input) throws IOException {
		ArrayList<double[]> result = new ArrayList<double[]>();
		BufferedReader stream = new BufferedReader(new FileReader(input));
		try {
			String line = stream.readLine();
			while (line != null) {
				if (!line.startsWith("#") && line.length() > 0) {
					// A line with leading whitespace gives an empty first field, which parseDouble
					// rejects.
					String[] content = line.split("\\s+");
					double[] vals = new double[content.length];
					for (int i = 0; i < vals.length; i++) {
						try {
							vals[i] = Double.parseDouble(content[i]);
						} catch (NumberFormatException e) {
							// The offending line goes to standard output before the exception is
							// rethrown, showing which row failed.
							System.out.println(line);
							throw e;
						}
					}
					result.add(vals);
				}
				line = stream.readLine();
			}
		} finally {
			// Runs even when parsing throws, so the reader is always closed.
			stream.close();
		}
		return result;
	}
}
