/*
 * Copies to the output only those lines of a word list whose zero-based line numbers appear in an
 * index file holding one integer per line. Output keeps the word list's order, and listed indexes
 * past the end of the word list are never matched.
 */
package fr.inria.axis.dataset.scowl;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.HashSet;
import java.util.Set;

import org.kohsuke.args4j.CmdLineException;
import org.kohsuke.args4j.CmdLineParser;
import org.kohsuke.args4j.Option;

public class SelectWordFromList {

	@Option(name = "-in", usage = "input word list", required = true)
	private File in;
	
	@Option(name = "-index", usage = "index list", required = true)
	private File index;
	
	@Option(name = "-out", usage = "output word list", required = true)
	private File out;
	

	public static void main(String[] args) throws IOException {
		SelectWordFromList options = new SelectWordFromList();
		CmdLineParser parser = new CmdLineParser(options);
		
		try {
			parser.parseArgument(args);
		} catch (CmdLineException e) {
			System.err.println(e.getMessage());
			parser.printUsage(System.err);
			System.exit(1);
		}
		
		BufferedReader inStream = new BufferedReader(new FileReader(options.index));
		Set<Integer> selected = new HashSet<>();
		String line = inStream.readLine();
		
		while (line != null) {
			// Each line must be a plain integer; a blank or non-numeric line throws
			// NumberFormatException. Duplicate indexes collapse in the set.
			selected.add(new Integer(line));
			line = inStream.readLine();
		}
		inStream.close();
		
		inStream = new BufferedReader(new FileReader(options.in));
		PrintWriter outStream = new PrintWriter(new FileWriter(options.out));
		line = inStream.readLine();
		// Counting starts at zero, so index 0 selects the first line. Blank lines are counted too,
		// so indexes refer to raw line positions.
		int lineNumber = 0;
		while (line != null) {
			if (selected.contains(lineNumber)) {
				outStream.println(line);
			}
			lineNumber++;
			line = inStream.readLine();
		}
		
		inStream.close();
		outStream.close();
	}

}
