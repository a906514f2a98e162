/*
 * Reads and writes DissimilarityMatrix contents in a text format and a binary format, both storing
 * only the strict lower triangle row by row: (1,0), (2,0), (2,1) and so on, so a size-n matrix
 * holds n(n-1)/2 values. The text format is a "size: n" header followed by one line per row. The
 * binary format is a serialized StorageType, an int size, then values written and read through
 * that StorageType. Loaders build the result through a DissimilarityMatrixFactory, the default one
 * when none is given. genericLoadFromFile picks a format for a file by trying each loader in turn.
 */
package fr.inria.axis.similarity;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.ObjectInput;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.PrintWriter;
import java.io.Reader;
import java.util.zip.GZIPInputStream;

/**
 * {@code DissimilarityMatrixIO} provides support to input and output
 * DissimilarityMatrices to a stream and a file in order to store and load in
 * persistent binary or text format.
 * 
 * @see {@link DissimilarityMatrix}
 */
public class DissimilarityMatrixIO {

	/**
	 * Cap on the number of characters taken for the header line and for a single number in
	 * textLoad.
	 */
	private static final int MAX_READ = 100;

	// //////////
	// SAVE //
	// //////////

	public static void textSave(DissimilarityMatrix dm, PrintWriter out) {
		// Row i then lists cells (i,0) to (i,i-1), each followed by a space; e.g. size 3 writes
		// "size: 3", then "a ", then "b c ". Row 0 and the diagonal produce no values.
		out.println("size: " + dm.getSize());
		for (int i = 1; i < dm.getSize(); i++) {
			for (int j = 0; j < i; j++) {
				out.print(dm.get(i, j) + " ");
			}
			out.println();
		}
		out.flush();
	}

	public static void binarySave(DissimilarityMatrix dm, ObjectOutput out)
			throws IOException {
		// No compatibility check is made: the matrix's own storage type is written.
		uncheckedBinarySave(dm, out, dm.getStorageType());
	}

	public static void binarySave(DissimilarityMatrix dm, ObjectOutput out,
			StorageType type) throws IOException, IncompatibleStorageException {
		// Values are written only into a requested type that can contain the matrix's own type;
		// otherwise nothing is written.
		if (type.canContain(dm.getStorageType())) {
			uncheckedBinarySave(dm, out, type);
		} else {
			throw new IncompatibleStorageException("Cannot store "
					+ dm.getStorageType() + " into " + type);
		}
	}

	public static void uncheckedBinarySave(DissimilarityMatrix dm,
			ObjectOutput out, StorageType type) throws IOException {
		// The type goes first so a loader knows how to read each following value; the value order
		// must match the loops in binaryLoad.
		out.writeObject(type);
		out.writeInt(dm.getSize());
		for (int i = 1; i < dm.getSize(); i++) {
			for (int j = 0; j < i; j++) {
				type.write(out, dm.get(i, j));
			}
		}
		out.flush();
	}

	// ////////////
	// LOAD //
	// ////////////

	public static DissimilarityMatrix genericLoadFromFile(File file)
			throws IOException {
		return genericLoadFromFile(DissimilarityMatrixFactory.newInstance(),
				file);
	}

	/**
	 * Tries gzip binary and then gzip text (only for names ending in .gz), then plain binary, then
	 * plain text. An IOException in any attempt but the last is dropped and the next attempt is
	 * made, so only the plain-text failure reaches the caller.
	 */
	public static DissimilarityMatrix genericLoadFromFile(
			DissimilarityMatrixFactory factory, File file) throws IOException {

		if (!file.canRead()) {
			throw new IOException("Can't acces to " + file);
		}

		DissimilarityMatrix dm = null;

		ObjectInputStream stream = null;
		BufferedReader in = null;
		// Kept apart so it is closed even when a wrapping stream fails to read its header.
		FileInputStream fileStream = null;

		if (file.getName().endsWith(".gz")) {
			try {
				fileStream = new FileInputStream(file);
				// GZIPInputStream and ObjectInputStream both read a header in their constructors,
				// so a file in the wrong format usually fails here and falls through to the next
				// attempt.
				stream = new ObjectInputStream(new GZIPInputStream(fileStream));
				dm = DissimilarityMatrixIO.binaryLoad(factory, stream);
				return dm;
			} catch (IOException e) {
			} finally {
				if (stream != null)
					stream.close();
				// Cleared so that, if the next ObjectInputStream constructor throws before
				// reassigning it, a later finally does not close this stream a second time.
				stream = null;
				if (fileStream != null)
					fileStream.close();
			}

			try {
				fileStream = new FileInputStream(file);
				in = new BufferedReader(new InputStreamReader(
						new GZIPInputStream(fileStream)));
				dm = DissimilarityMatrixIO.textLoad(factory, in);
				return dm;
			} catch (IOException e) {
			} finally {
				if (in != null)
					in.close();
				in = null;
				if (fileStream != null)
					fileStream.close();
			}

		}

		try {
			fileStream = new FileInputStream(file);
			stream = new ObjectInputStream(fileStream);
			dm = DissimilarityMatrixIO.binaryLoad(factory, stream);
			return dm;
		} catch (IOException e) {
		} finally {
			if (stream != null)
				stream.close();
			stream = null;
			if (fileStream != null)
				fileStream.close();
		}

		// Last attempt: its IOException is not caught and propagates to the caller.
		try {
			in = new BufferedReader(new InputStreamReader(new FileInputStream(
					file)));
			dm = DissimilarityMatrixIO.textLoad(factory, in);
			return dm;
		} finally {
			if (in != null)
				in.close();
			in = null;
		}

	}

	public static DissimilarityMatrix textLoad(BufferedReader in)
			throws IOException {
		return textLoad(DissimilarityMatrixFactory.newInstance(), in);
	}

	private static int skipEndOfLine(Reader in, int current) throws IOException {
		int tmp;
		// Consumes one line ending (LF = 10, CR = 13, or CR followed by LF) and returns the
		// character after it; any other character is returned unchanged without reading.
		if (current == 10) {
			return in.read();
		} else if (current == 13) {
			tmp = in.read();
			if (tmp == 10) {
				tmp = in.read();
			}
			return tmp;
		} else {
			return current;
		}
	}

	private static int skipComments(BufferedReader in, int first)
			throws IOException {
		int current = first;
		// Each comment runs from '#' to the end of its line; consecutive comment lines are skipped
		// in turn, and -1 at end of input is returned as is.
		while (current == '#') {
			do {
				current = in.read();
			} while (current != -1 && current != 10 && current != 13);
			current = skipEndOfLine(in, current);
		}
		return current;
	}

	private static int skipComments(BufferedReader in) throws IOException {
		return skipComments(in, in.read());
	}

	private static int skipWhitespace(BufferedReader in, int first)
			throws IOException {
		int current = first;
		while (current != -1 && Character.isWhitespace((char) current)) {
			current = in.read();
		}
		return current;
	}

	/**
	 * Appends characters to sb until a line ending, end of input or max characters. Returns -1 at
	 * end of input, otherwise the character after the line ending; when max is reached, the last
	 * appended character is returned.
	 */
	private static int readLine(BufferedReader in, StringBuffer sb, int max)
			throws IOException {
		int current;
		int nb = 0;
		while (true) {
			current = in.read();
			nb++;
			if (current == -1) {
				return -1;
			}
			if ((current == 10 || current == 13)) {
				break;
			}
			sb.append((char) current);
			if (nb >= max) {
				break;
			}
		}
		return skipEndOfLine(in, current);
	}

	public static DissimilarityMatrix textLoad(
			DissimilarityMatrixFactory factory, BufferedReader in)
			throws IOException {

		DissimilarityMatrix result;
		int size;
		String line;
		int current = skipComments(in);
		if (current == -1) {
			throw new IOException("Cant't read header");
		}

		StringBuffer lineBuffer = new StringBuffer();
		// The first header character was already consumed by skipComments, so it is put back at
		// the front of the buffer.
		lineBuffer.append((char) current);

		current = readLine(in, lineBuffer, MAX_READ);

		// The buffer holds one character plus at most MAX_READ from readLine, so a length of
		// MAX_READ + 1 means the cap was hit.
		if (lineBuffer.length() == MAX_READ + 1) {
			throw new IOException("Invalid header (too long): " + lineBuffer);
		}

		line = lineBuffer.toString();
		if (!line.startsWith("size: ")) {
			throw new IOException("Invalid header: " + lineBuffer);
		}
		int index = line.indexOf(':');
		try {
			// The size is everything after the first colon, trimmed; e.g. "size: 42" gives 42.
			size = Integer.parseInt(line.substring(index + 1).trim());
		} catch (NumberFormatException e) {
			throw new IOException("Can't read size in header: "
					+ line.substring(index + 1).trim());
		}
		result = factory.create(size);

		lineBuffer.setLength(0);
		// Values are read in the same lower-triangle order textSave writes. Line breaks carry no
		// meaning here: only whitespace and '#' comments are skipped between numbers. The loop
		// writes neither the diagonal nor the upper half.
		for (int nuRow = 1; nuRow < size; nuRow++) {
			for (int nuCol = 0; nuCol < nuRow; nuCol++) {
				current = skipWhitespace(in, current);
				current = skipComments(in, current);
				current = skipWhitespace(in, current);
				if (current == -1) {
					throw new IOException("Can't read content (" + nuRow + ","
							+ nuCol + ")");
				}
				lineBuffer.setLength(0);
				int nb = 0;
				// A number is the longest run of digits, '.', 'e', 'E', '+' and '-'. A token
				// starting with any other character gives an empty string, which parseDouble
				// rejects; e.g. the word Garbage yields an IOException.
				while (nb < MAX_READ
						&& current != -1
						&& (current == '.' || current == 'e' || current == 'E'
								|| current == '+' || current == '-' || Character
								.isDigit((char) current))) {
					lineBuffer.append((char) current);
					current = in.read();
					nb++;
				}

				// Reaching MAX_READ characters is treated as an unreadable number.
				if (nb == MAX_READ) {
					throw new IOException("Can't read a double value in "
							+ lineBuffer);
				}
				line = lineBuffer.toString();
				try {
					result.set(nuRow, nuCol, Double.parseDouble(line));
				} catch (NumberFormatException e) {
					throw new IOException("Can't read a double value in " + line);
				}
			}
		}
		return result;
	}

	@Deprecated
	public static DissimilarityMatrix highLevelTextLoad(
			DissimilarityMatrixFactory factory, Reader in) throws IOException {

		BufferedReader stream = new BufferedReader(in);

		DissimilarityMatrix result;
		int size;
		String line = stream.readLine();

		// Leading lines starting with '#' are skipped before the header; comment lines are also
		// skipped before each row below.
		while (line != null && line.startsWith("#")) {
			line = stream.readLine();
		}

		if (line == null) {
			throw new IOException("Cant't read header");
		}
		if (!line.startsWith("size: ")) {
			throw new IOException("Invalid header: " + line);
		}
		int index = line.indexOf(':');
		try {
			size = Integer.parseInt(line.substring(index + 1).trim());
		} catch (NumberFormatException e) {
			throw new IOException("Can't read size in header: "
					+ line.substring(index + 1).trim());
		}
		result = factory.create(size);

		for (int nuRow = 1; nuRow < size; nuRow++) {
			line = stream.readLine();
			while (line != null && line.startsWith("#")) {
				line = stream.readLine();
			}
			if (line == null) {
				throw new IOException("Missing line number " + nuRow);
			}
			// Splits on single whitespace characters. Java drops trailing empty strings, so "b c "
			// from textSave gives two fields for row 2. Two spaces in a row would add an empty
			// field and fail the count check.
			String[] content = line.split("\\s");
			if (content.length != nuRow) {
				throw new IOException("Missing values on line number " + nuRow
						+ ": " + line);
			}
			for (int nuCol = 0; nuCol < nuRow; nuCol++) {
				try {
					result.set(nuRow, nuCol, Double.parseDouble(content[nuCol]));
				} catch (NumberFormatException e) {
					throw new IOException("Can't read a double value in "
							+ content[nuCol]);
				}
			}
			// Each pass zeroes the diagonal cell of the previous row, and the call after the loop
			// covers the last one. With size 1, the loop is skipped and only that final call runs.
			result.set(nuRow - 1, nuRow - 1, 0.0);
		}
		result.set(size - 1, size - 1, 0.0);

		return result;
	}

	public static DissimilarityMatrix binaryLoad(ObjectInput in)
			throws IOException, IncompatibleStorageException {
		return DissimilarityMatrixIO.binaryLoad(
				DissimilarityMatrixFactory.newInstance(), in);
	}

	public static DissimilarityMatrix binaryLoad(
			DissimilarityMatrixFactory factory, ObjectInput in)
			throws IOException, IncompatibleStorageException {
		StorageType type;
		try {
			type = (StorageType) in.readObject();
		} catch (ClassNotFoundException e) {
			throw new IOException(e.getMessage());
		} catch (ClassCastException e) {
			throw new IOException(e.getMessage());
		}
		int size = in.readInt();
		DissimilarityMatrix result = factory.create(size);
		// Checked after the header but before any value is read, so an incompatible stream fails
		// without consuming the values.
		if (!result.getStorageType().canContain(type)) {
			throw new IncompatibleStorageException("Cannot store " + type
					+ " into " + result.getStorageType());
		}
		// Reads in the order uncheckedBinarySave writes; e.g. size 3 reads (1,0), (2,0), (2,1).
		for (int nuRow = 1; nuRow < size; nuRow++) {
			for (int nuCol = 0; nuCol < nuRow; nuCol++) {
				result.set(nuRow, nuCol, type.read(in));
			}
			result.set(nuRow - 1, nuRow - 1, 0.0);
		}
		result.set(size - 1, size - 1, 0.0);
		return result;
	}

	/**
	 * Same steps as binaryLoad without the canContain check, so values of whatever type was stored
	 * are passed to set as read.
	 */
	public static DissimilarityMatrix uncheckedBinaryLoad(
			DissimilarityMatrixFactory factory, ObjectInput in)
			throws IOException {
		StorageType type;
		try {
			type = (StorageType) in.readObject();
		} catch (ClassNotFoundException e) {
			throw new IOException(e.getMessage());
		} catch (ClassCastException e) {
			throw new IOException(e.getMessage());
		}
		int size = in.readInt();
		DissimilarityMatrix result = factory.create(size);
		for (int nuRow = 1; nuRow < size; nuRow++) {
			for (int nuCol = 0; nuCol < nuRow; nuCol++) {
				result.set(nuRow, nuCol, type.read(in));
			}
			result.set(nuRow - 1, nuRow - 1, 0.0);
		}
		result.set(size - 1, size - 1, 0.0);
		return result;
	}

}
