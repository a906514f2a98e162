/*
 * Reads the 2-D coordinates of a square map's prototypes at one iteration and prints them as
 * tab-separated x/y pairs that trace the map's mesh. args4j fills the two options. loadCoordinates
 * filters the file, and main treats entry r*size+c as row r, column c. It prints each row, then
 * zig-zags between neighbouring rows, and an "NA\tNA" line ends each run of points.
 */
package fr.inria.axis.clustering.som.visualization;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.kohsuke.args4j.CmdLineException;
import org.kohsuke.args4j.CmdLineParser;
import org.kohsuke.args4j.Option;

public class Draw2DMapDirect {

	@Option(name = "-coor", usage = "Coordinate file", required = true)
	private File coor;

	@Option(name = "-iter", usage = "Iteration of the prototypes to consider", required = true)
	private int iter;

	/**
	 * Keeps non-comment lines whose first field equals iter, dropping that field, e.g. "3 0.5 1.2"
	 * with iter 3 gives {0.5, 1.2}. Fields are split on single whitespace characters, so a doubled
	 * space yields an empty field and a NumberFormatException. An IOException stops the program.
	 */
	public double[][] loadCoordinates() {
		List<double[]> result = new ArrayList<double[]>();
		try (BufferedReader stream = new BufferedReader(new FileReader(coor))) {
			String line = stream.readLine();
			while (line != null) {
				if (!line.startsWith("#")) {
					String[] content = line.split("\\s");
					if (Integer.parseInt(content[0]) == iter) {
						double[] vals = new double[content.length - 1];
						for (int i = 0; i < vals.length; i++) {
							vals[i] = Double.parseDouble(content[i + 1]);
						}
						result.add(vals);
					}
				}
				line = stream.readLine();
			}
			stream.close();
		} catch (IOException e) {
			throw new RuntimeException("Can't read data from " + coor, e);
		}
		double[][] data = new double[result.size()][];
		return result.toArray(data);
	}

	public static void main(String[] args) throws IOException {
		Draw2DMapDirect options = new Draw2DMapDirect();
		CmdLineParser parser = new CmdLineParser(options);
		try {
			parser.parseArgument(args);
		} catch (CmdLineException e) {
			System.err.println(e.getMessage());
			parser.printUsage(System.err);
			System.exit(1);
		}
		double[][] coordinates = options.loadCoordinates();
		// size is the truncated square root of the entry count. For example, 12 entries give size
		// 3, and 9 != 12 makes the program exit. Zero entries pass the check and print nothing.
		int size = (int) Math.sqrt(coordinates.length);
		if (size * size != coordinates.length) {
			System.err.println("The prototypes don't come from a square map");
			System.exit(1);
		}

		// One run per row, with points in column order; only the first two values of each entry
		// are printed.
		for (int i = 0; i < size; i++) {
			int offset = i * size;
			for (int j = 0; j < size; j++) {
				double[] current = coordinates[offset + j];
				System.out.println(current[0] + "\t" + current[1]);
			}
			System.out.println("NA\tNA");
		}

		// Each even row is paired with the row below it, and their points alternate:
		// (i,j),(i+1,j),(i,j+1),(i+1,j+1) and so on. The i < size-1 guard skips an even last row,
		// which has no row below.
		for (int i = 0; i < size; i += 2) {
			if (i < size - 1) {
				int offset = i * size;
				for (int j = 0; j < size; j++) {
					double[] current = coordinates[offset + j];
					System.out.println(current[0] + "\t" + current[1]);
					current = coordinates[offset + size + j];
					System.out.println(current[0] + "\t" + current[1]);
				}
				System.out.println("NA\tNA");
			}
		}
		// Each even row from 2 is paired with the row above it, which covers the row pairs the
		// previous loop leaves out. For example, size 3 gives pairs 0-1 there and 2-1 here.
		for (int i = 2; i < size; i += 2) {
			int offset = i * size;
			for (int j = 0; j < size; j++) {
				double[] current = coordinates[offset + j];
				System.out.println(current[0] + "\t" + current[1]);
				current = coordinates[offset - size + j];
				System.out.println(current[0] + "\t" + current[1]);
			}
			System.out.println("NA\tNA");
		}

	}

}
