/*
 * JUnit 3 tests for DissimilarityMatrixIO. Each test builds a random matrix of size 100 to 199
 * with double storage, writes it with one saver and reads it back through a FullFlatDoubleDMF
 * factory. It then checks the copy cell by cell with compareDM. The text and binary tests also
 * corrupt the saved data and expect the loader to fail or to return a different matrix. compareDM
 * is static and is also used by DissimilarityMatrixAbstractTest.
 */
package fr.inria.axis.similarity;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.PrintWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.Random;
import java.util.zip.GZIPOutputStream;

import junit.framework.TestCase;

public class DissimilarityMatrixIOTest extends TestCase {

	protected Random rng;

	/**
	 * Values from nextDouble lie in [0, 1); only the upper triangle is written, relying on set to
	 * fill the mirrored cell.
	 */
	protected DissimilarityMatrix createRandomDoubleDM() {
		int size = rng.nextInt(100) + 100;
		DissimilarityMatrix dm = new FullDissimilarityMatrixD(size);
		for (int i = 0; i < size; i++) {
			for (int j = i + 1; j < size; j++) {
				dm.set(i, j, rng.nextDouble());
			}
		}
		return dm;
	}

	/**
	 * With doAssert true, any mismatch fails the test; with false, the method returns false
	 * instead, so a caller can check that data differs. Only cells above the diagonal are
	 * compared, plus a zero diagonal in loadedDm.
	 */
	protected static boolean compareDM(DissimilarityMatrix dm,
			DissimilarityMatrix loadedDm, boolean doAssert) {
		if (doAssert) {
			assertEquals(dm.getSize(), loadedDm.getSize());
		} else {
			if (dm.getSize() != loadedDm.getSize()) {
				return false;
			}
		}
		for (int i = 0; i < dm.getSize(); i++) {
			for (int j = i + 1; j < dm.getSize(); j++) {
				if (doAssert) {
					assertEquals(Double.valueOf(dm.get(i, j)),
							Double.valueOf(loadedDm.get(i, j)));
				} else {
					if (dm.get(i, j) != loadedDm.get(i, j)) {
						return false;
					}
				}
			}
			if (doAssert) {
				assertEquals(Double.valueOf(0.0),
						Double.valueOf(loadedDm.get(i, i)));
			} else {
				if (0.0 != loadedDm.get(i, i)) {
					return false;
				}
			}
		}
		return true;
	}

	@Override
	protected void setUp() throws Exception {
		super.setUp();
		rng = new Random();
	}

	public void testTextSaveAndLoad() throws IOException {
		DissimilarityMatrix dm = createRandomDoubleDM();

		StringWriter outFile = new StringWriter();
		PrintWriter out = new PrintWriter(outFile);
		DissimilarityMatrixIO.textSave(dm, out);
		outFile.close();

		BufferedReader buf = new BufferedReader(new StringReader(
				outFile.toString()));
		DissimilarityMatrix loadedDm = DissimilarityMatrixIO.textLoad(
				new FullFlatDoubleDMF(), buf);

		// Exact equality holds because Double.toString prints enough digits for parseDouble to
		// recover the same double.
		compareDM(dm, loadedDm, true);

		StringBuffer sb = new StringBuffer(outFile.toString());
		// pos falls in the middle half of the text, [length/4, 3·length/4), which for these sizes
		// lies well past the short header.
		int pos = rng.nextInt(sb.length() / 2) + sb.length() / 4;
		// Wherever this lands, values are still left to read, so textLoad reaches the 'G' of
		// Garbage at the start of a token, reads an empty number and throws.
		sb.insert(pos, "  \n\rGarbage  #\n");
		// Corrupt the file by adding garbage
		try {
			buf = new BufferedReader(new StringReader(sb.toString()));
			DissimilarityMatrixIO.textLoad(new FullFlatDoubleDMF(), buf);
			fail("This should produce an exception");
		} catch (IOException e) {
			// Expect to be here
		}

	}

	public void testBinarySaveAndLoad() throws IOException {
		DissimilarityMatrix dm = createRandomDoubleDM();

		ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();
		ObjectOutputStream out = new ObjectOutputStream(byteBuffer);
		DissimilarityMatrixIO.binarySave(dm, out, StorageType.DOUBLE);
		out.close();
		ByteArrayInputStream readBuffer = new ByteArrayInputStream(
				byteBuffer.toByteArray());
		ObjectInputStream in = new ObjectInputStream(readBuffer);
		DissimilarityMatrix loadedDm = DissimilarityMatrixIO.binaryLoad(
				new FullFlatDoubleDMF(), in);

		compareDM(dm, loadedDm, true);

		byte[] bin = byteBuffer.toByteArray();
		int pos = rng.nextInt(bin.length);
		// One byte is changed anywhere, including in the serialization headers, so the load may
		// throw or may return a matrix, which must then differ from dm.
		bin[pos]++;
		// Corrupt the file by changing one byte
		try {
			readBuffer = new ByteArrayInputStream(bin);
			in = new ObjectInputStream(readBuffer);
			loadedDm = DissimilarityMatrixIO.binaryLoad(new FullFlatDoubleDMF(),
					in);
			assertFalse(compareDM(dm, loadedDm, false));
		} catch (IOException e) {
			// The corruption may also be detected while reading
		}

	}

	public void testGenericLoadFromFile() throws IOException {
		DissimilarityMatrix dm = createRandomDoubleDM();
		File tmpFile = File.createTempFile("DMUnit", ".dat");

		FileOutputStream binSaveFOS = new FileOutputStream(tmpFile);
		ObjectOutputStream out = new ObjectOutputStream(
				new BufferedOutputStream(binSaveFOS));
		DissimilarityMatrixIO.binarySave(dm, out, StorageType.DOUBLE);
		out.close();

		DissimilarityMatrix loadedDm = DissimilarityMatrixIO
				.genericLoadFromFile(new FullFlatDoubleDMF(), tmpFile);

		compareDM(dm, loadedDm, true);

		// Overwrites the same .dat file with text: the binary attempt in genericLoadFromFile now
		// fails, and it falls back to the text loader.
		FileWriter textSaveFW = new FileWriter(tmpFile);
		PrintWriter outP = new PrintWriter(textSaveFW);
		dm = createRandomDoubleDM();
		DissimilarityMatrixIO.textSave(dm, outP);
		outP.close();

		loadedDm = DissimilarityMatrixIO
				.genericLoadFromFile(new FullFlatDoubleDMF(), tmpFile);

		compareDM(dm, loadedDm, true);

		tmpFile.delete();

		// Gzipped

		tmpFile = File.createTempFile("DMUnit", ".dat.gz");

		binSaveFOS = new FileOutputStream(tmpFile);
		// The file name ends in .gz, so genericLoadFromFile takes its gzip branch, and its first
		// attempt, binary, succeeds.
		out = new ObjectOutputStream(new BufferedOutputStream(new GZIPOutputStream(binSaveFOS)));
		dm = createRandomDoubleDM();
		DissimilarityMatrixIO.binarySave(dm, out, StorageType.DOUBLE);
		out.close();

		loadedDm = DissimilarityMatrixIO.genericLoadFromFile(
				new FullFlatDoubleDMF(), tmpFile);

		compareDM(dm, loadedDm, true);

		// Gzipped text: the gzip binary attempt fails, and the gzip text attempt reads the file.
		outP = new PrintWriter(new GZIPOutputStream(new FileOutputStream(
				tmpFile)));
		dm = createRandomDoubleDM();
		DissimilarityMatrixIO.textSave(dm, outP);
		outP.close();

		loadedDm = DissimilarityMatrixIO
				.genericLoadFromFile(new FullFlatDoubleDMF(), tmpFile);

		compareDM(dm, loadedDm, true);

		tmpFile.delete();

	}

}
