/*
 * Command-line tool that reads one numeric vector per text line and computes the squared Euclidean
 * or Manhattan dissimilarity of each pair. It stores the results in a matrix made by a
 * configurable factory and writes that matrix with FLOAT storage, gzip-compressed when the output
 * name ends in .gz. args4j fills the fields and calls setFactory before main uses them.
 */
package fr.inria.axis.similarity;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.GZIPOutputStream;

import org.kohsuke.args4j.CmdLineException;
import org.kohsuke.args4j.CmdLineParser;
import org.kohsuke.args4j.Option;

public class ComputeDissimilarity {

	enum Type {
		SQUARED_EUCLIDEAN, MANHATTAN
	};

	@Option(name = "-in", usage = "Input file", required = true)
	private File in;

	@Option(name = "-out", usage = "dissimilarity matrix file (will be compressed if ended by .gz)", required = true)
	private File out;

	private static final String DEFAULT_DM_FACTORY = "fr.inria.axis.similarity.FullFlatFloatDMF";

	private String DMFactoryClassName = DEFAULT_DM_FACTORY;

	/**
	 * Used when -factory is absent; setFactory replaces it otherwise.
	 */
	private DissimilarityMatrixFactory factory = new FullFlatFloatDMF();

	@Option(name = "-diss", usage = "The dissimilarity to use (default: squared Euclidean)")
	private Type diss = Type.SQUARED_EUCLIDEAN;

	@Option(name = "-factory", usage = "Dissimilarity matrix factory (default: "
			+ DEFAULT_DM_FACTORY + ")")
	public void setFactory(String className) throws ClassNotFoundException,
			InstantiationException, IllegalAccessException {
		// A name without a dot is taken as relative to this package, so FullFlatFloatDMF becomes
		// fr.inria.axis.similarity.FullFlatFloatDMF.
		if (className.contains(".")) {
			DMFactoryClassName = className;
		} else {
			DMFactoryClassName = "fr.inria.axis.similarity." + className;
		}
		this.factory = DissimilarityMatrixFactory.newInstance(DMFactoryClassName);
	}

	/**
	 * Lines starting with # are skipped. The split is on single whitespace characters, so two
	 * adjacent spaces or an empty line give an empty token and parseDouble throws
	 * NumberFormatException. On IOException, the program stops.
	 */
	public List<double[]> loadData() {
		ArrayList<double[]> result = new ArrayList<double[]>();
		try (BufferedReader stream = new BufferedReader(new FileReader(in))) {
			String line = stream.readLine();
			while (line != null) {
				if (!line.startsWith("#")) {
					String[] content = line.split("\\s");
					double[] vals = new double[content.length];
					for (int i = 0; i < vals.length; i++) {
						vals[i] = Double.parseDouble(content[i]);
					}
					result.add(vals);
				}
				line = stream.readLine();
			}
		} catch (IOException e) {
			e.printStackTrace();
			System.err.println("Can't read data from " + in);
			System.exit(1);
		}
		return result;
	}

	/**
	 * The default branch returns NaN; it is reached only if Type gains a constant with no case
	 * here.
	 */
	public double diss(double[] x, double[] y) {
		switch (diss) {
		case SQUARED_EUCLIDEAN:
			return squareEuclidean(x, y);
		case MANHATTAN:
			return manhattan(x, y);
		default:
			return Double.NaN;
		}
	}

	/**
	 * Loops over x.length, so y must be at least as long; x=(1,2) and y=(4,6) give 9+16=25.
	 */
	public static double squareEuclidean(double[] x, double[] y) {
		double result = 0;
		for (int i = 0; i < x.length; i++) {
			double tmp = x[i] - y[i];
			result += tmp * tmp;
		}
		return result;
	}

	/**
	 * Same loop as above; x=(1,2) and y=(4,6) give 3+4=7.
	 */
	public static double manhattan(double[] x, double[] y) {
		double result = 0;
		for (int i = 0; i < x.length; i++) {
			result += Math.abs(x[i] - y[i]);
		}
		return result;
	}

	public static void main(String[] args) throws IOException {
		ComputeDissimilarity options = new ComputeDissimilarity();
		CmdLineParser parser = new CmdLineParser(options);

		try {
			parser.parseArgument(args);
		} catch (CmdLineException e) {
			System.err.println(e.getMessage());
			parser.printUsage(System.err);
			System.exit(1);
		}

		List<double[]> data = options.loadData();
		// The matrix size is the number of non-comment lines read.
		DissimilarityMatrix dm = options.factory.create(data.size());

		// Fills only the strict lower triangle (j < i), so each pair is computed once and row 0
		// needs no inner loop; the diagonal is left as the factory created it.
		for (int i = 1; i < data.size(); i++) {
			// Progress goes to standard output for i = 1, 101, 201 and so on.
			if (i % 100 == 1) {
				System.out.println(i);
			}
			double[] x = data.get(i);
			for (int j = 0; j < i; j++) {
				double[] y = data.get(j);
				dm.set(i, j, options.diss(x, y));
			}
		}
		ObjectOutputStream outStream;
		if (options.out.getName().endsWith(".gz")) {
			outStream = new ObjectOutputStream(new GZIPOutputStream(
					new FileOutputStream(options.out)));
		} else {
			outStream = new ObjectOutputStream(new FileOutputStream(options.out));
		}
		// The storage type is FLOAT whatever factory was chosen.
		DissimilarityMatrixIO.uncheckedBinarySave(dm, outStream, StorageType.FLOAT);
		outStream.close();
	}

}
