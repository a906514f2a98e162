package fr.inria.axis.tools;

import fr.inria.axis.similarity.DissimilarityMatrix;
import fr.inria.axis.similarity.DissimilarityMatrixIO;
import fr.inria.axis.similarity.FullDissimilarityMatrixD;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintStream;
import java.io.PrintWriter;

import junit.framework.TestCase;

/**
 * Base of the tests that run a program through its main, on small inputs written to a
 * temporary folder, and read what it prints.
 */
public abstract class ProgramAbstractTest extends TestCase {

	/** A program's main method, e.g. RunDSOM::main. */
	public interface Program {
		void main(String[] args) throws Exception;
	}

	/** Temporary folder of the current test, removed after it. */
	protected File dir;

	@Override
	protected void setUp() throws Exception {
		super.setUp();
		dir = File.createTempFile("axis", "");
		dir.delete();
		dir.mkdir();
	}

	@Override
	protected void tearDown() throws Exception {
		delete(dir);
		super.tearDown();
	}

	private static void delete(File f) {
		File[] children = f.listFiles();
		if (children != null)
			for (File c : children)
				delete(c);
		f.delete();
	}

	/**
	 * Runs the program with the given arguments and returns what it printed on standard output.
	 */
	protected String run(Program program, String... args) throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buffer, true));
		try {
			program.main(args);
		} finally {
			System.setOut(out);
		}
		return buffer.toString();
	}

	/** Writes a text file in the temporary folder and returns its path. */
	protected String file(String name, String content) throws IOException {
		File f = new File(dir, name);
		FileWriter w = new FileWriter(f);
		w.write(content);
		w.close();
		return f.getPath();
	}

	/** Path of a (not yet written) file of the temporary folder. */
	protected String path(String name) {
		return new File(dir, name).getPath();
	}

	/**
	 * Writes the squared Euclidean dissimilarities between the given points as a text matrix
	 * file and returns its path.
	 */
	protected String matrix(String name, double[][] points) throws IOException {
		DissimilarityMatrix dm = new FullDissimilarityMatrixD(points.length);
		for (int i = 0; i < points.length; i++)
			for (int j = 0; j < i; j++) {
				double d = 0;
				for (int k = 0; k < points[i].length; k++)
					d += (points[i][k] - points[j][k]) * (points[i][k] - points[j][k]);
				dm.set(i, j, d);
			}
		File f = new File(dir, name);
		PrintWriter out = new PrintWriter(new FileWriter(f));
		DissimilarityMatrixIO.textSave(dm, out);
		out.close();
		return f.getPath();
	}
}
