/*
 * Holds the command-line settings for loading a dissimilarity matrix. args4j fills the required
 * data file and may call setFactory to replace the default float factory. load then passes the
 * factory and the file to DissimilarityMatrixIO, so it must run after the arguments are parsed.
 */
package fr.inria.axis.similarity;

import java.io.File;
import java.io.IOException;

import org.kohsuke.args4j.Option;

/**
 * Used with <a
 * href="http://args4j.kohsuke.org/">args4j</a> to define an option to specify
 * the matrix (factory) to load.
 */
public class DissimilarityMatrixOptions {
	@Option(name = "-data", usage = "dissimilarity matrix dataFileName", required = true)
	private File dataFile;

	private static final String DEFAULT_DM_FACTORY = "fr.inria.axis.similarity.FullFlatFloatDMF";

	private String DMFactoryClassName = DEFAULT_DM_FACTORY;

	private DissimilarityMatrixFactory factory = new FullFlatFloatDMF();

	@Option(name = "-factory", usage = "Dissimilarity matrix factory (default: " + DEFAULT_DM_FACTORY + ")")
	public void setFactory(String className) throws ClassNotFoundException, InstantiationException,
			IllegalAccessException {
		// A name with no dot is taken as a class in this package, so "FullFlatDoubleDMF" becomes
		// "fr.inria.axis.similarity.FullFlatDoubleDMF". A dotted name is used as given, and any
		// exception from creating the factory reaches the argument parser.
		if (className.contains("."))
			DMFactoryClassName = className;
		else
			DMFactoryClassName = "fr.inria.axis.similarity." + className;
		factory = DissimilarityMatrixFactory.newInstance(DMFactoryClassName);
	}

	public DissimilarityMatrix load() throws IOException {
		return DissimilarityMatrixIO.genericLoadFromFile(factory, dataFile);
	}

	public DissimilarityMatrixFactory getFactory() {
		return factory;
	}

	public File getDataFile() {
		return dataFile;
	}
}
