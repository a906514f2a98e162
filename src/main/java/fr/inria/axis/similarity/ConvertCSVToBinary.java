/*
 * Command-line tool that reads a dissimilarity matrix written as whitespace-separated text, one
 * row per line. It copies the strict lower triangle into a matrix from a configurable factory and
 * saves it with FLOAT storage, gzip-compressed when the output name ends in .gz. Factory selection
 * and text parsing match ComputeDissimilarity.
 */
package fr.inria.axis.similarity;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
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

public class ConvertCSVToBinary {

	@Option(name = "-in", usage = "Input file", required = true)
	private File in;

	@Option(name = "-out", usage = "dissimilarity matrix file (will be compressed if ended by .gz)", required = true)
	private File out;

	private static final String DEFAULT_DM_FACTORY = "fr.inria.axis.similarity.FullFlatFloatDMF";

	private String DMFactoryClassName = DEFAULT_DM_FACTORY;

	/**
	 * Default factory, kept unless -factory is given.
	 */
	private DissimilarityMatrixFactory factory = new FullFlatFloatDMF();

	@Option(name = "-factory", usage = "Dissimilarity matrix factory (default: "
			+ DEFAULT_DM_FACTORY + ")")
	public void setFactory(String className) throws ClassNotFoundException,
			InstantiationException, IllegalAccessException {
		// Names without a dot get this package prefixed, so FullFlatFloatDMF becomes
		// fr.inria.axis.similarity.FullFlatFloatDMF.
		if (className.contains(".")) {
			DMFactoryClassName = className;
		} else {
			DMFactoryClassName = "fr.inria.axis.similarity." + className;
		}
		this.factory = DissimilarityMatrixFactory.newInstance(DMFactoryClassName);
	}

	/**
	 * Comment lines start with #. Fields are split on single whitespace characters, so repeated
	 * separators or an empty line make parseDouble throw. On IOException, the program stops.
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

	public static void main(String[] args) throws FileNotFoundException,
			IOException {
		ConvertCSVToBinary options = new ConvertCSVToBinary();
		CmdLineParser parser = new CmdLineParser(options);

		try {
			parser.parseArgument(args);
		} catch (CmdLineException e) {
			System.err.println(e.getMessage());
			parser.printUsage(System.err);
			System.exit(1);
		}

		List<double[]> data = options.loadData();
		// Each non-comment line is one matrix row, so the line count sets the size.
		DissimilarityMatrix dm = options.factory.create(data.size());

		// Only entries left of the diagonal are read, so row i needs at least i fields or an
		// ArrayIndexOutOfBoundsException is thrown. Row 0, the diagonal and the upper triangle of
		// the file are ignored, so the input need not be symmetric. For row 2 given as 0.5 0.7 0,
		// d(2,0)=0.5 and d(2,1)=0.7.
		for (int i = 1; i < dm.getSize(); i++) {
			double[] line = data.get(i);
			for (int j = 0; j < i; j++) {
				dm.set(i, j, line[j]);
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
