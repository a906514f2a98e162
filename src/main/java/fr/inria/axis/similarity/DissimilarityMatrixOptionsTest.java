/*
 * Loads matrices through DissimilarityMatrixOptions as a command line would. It covers a
 * hand-written text file, a gzipped binary of doubles under two factories, and a text file with
 * the wrong header keyword.
 */
package fr.inria.axis.similarity;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.zip.GZIPOutputStream;

import org.kohsuke.args4j.CmdLineParser;

import fr.inria.axis.tools.ProgramAbstractTest;

public class DissimilarityMatrixOptionsTest extends ProgramAbstractTest {

	/**
	 * Fills a fresh options object from the arguments, then loads the matrix they name.
	 */
	private static DissimilarityMatrix load(String... args) throws Exception {
		DissimilarityMatrixOptions options = new DissimilarityMatrixOptions();
		new CmdLineParser(options).parseArgument(args);
		return options.load();
	}

	/** Checks -data: comment lines, gzipped DOUBLE binary refused by the default factory but read with -factory, wrong header refused. */
	public void testLoadRules() throws Exception {
		// After the comment lines and the size header come the lower-triangle rows. Row 1 holds
		// d(1, 0) = 1, and row 2 holds d(2, 0) = 2.5 and d(2, 1) = 4.
		assertEquals(2.5, load("-data", file("c.txt", "# by hand\n#\nsize: 3\n1\n2.5 4\n")).get(0, 2));

		DissimilarityMatrix dm = new FullDissimilarityMatrixD(2);
		dm.set(1, 0, 0.1);
		ObjectOutputStream out = new ObjectOutputStream(new GZIPOutputStream(new FileOutputStream(path("d.gz"))));
		DissimilarityMatrixIO.binarySave(dm, out);
		out.close();
		try {
			load("-data", path("d.gz"));
			fail("DOUBLE values loaded into a FLOAT matrix");
		} catch (IncompatibleStorageException e) {
		}
		// The exact comparison with 0.1 holds only if the value stays a double.
		assertEquals(0.1, load("-data", path("d.gz"), "-factory", "FullFlatDoubleDMF").get(0, 1));

		try {
			load("-data", file("h.txt", "rows: 2\n1\n"));
			fail("wrong header accepted");
		} catch (IOException e) {
			assertTrue(e.getMessage(), e.getMessage().startsWith("Invalid header"));
		}
	}
}
