/*
 * Filters a word list, keeping only the lines whose trimmed length lies between -min and -max
 * inclusive. Kept lines are written trimmed and in input order.
 */
package fr.inria.axis.dataset.scowl;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

import org.kohsuke.args4j.CmdLineException;
import org.kohsuke.args4j.CmdLineParser;
import org.kohsuke.args4j.Option;

public class SelectWordSubList {

	@Option(name = "-in", usage = "input word list", required = true)
	private File in;
	
	@Option(name = "-out", usage = "output word list", required = true)
	private File out;

	@Option(name = "-min", usage = "minimum size (inclusive)", required = true)
	private int min;

	@Option(name = "-max", usage = "maximum size (inclusive)", required = true)
	private int max;

	public static void main(String[] args) throws IOException {
		SelectWordSubList options = new SelectWordSubList();
		CmdLineParser parser = new CmdLineParser(options);
		
		try {
			parser.parseArgument(args);
		} catch (CmdLineException e) {
			System.err.println(e.getMessage());
			parser.printUsage(System.err);
			System.exit(1);
		}
		
		BufferedReader inStream = new BufferedReader(new FileReader(options.in));
		PrintWriter outStream = new PrintWriter(new FileWriter(options.out));
		
		String line = inStream.readLine();
		while (line != null) {
			// Trimming comes before the length test, so surrounding spaces neither count toward
			// the length nor reach the output. For example, with -min 3 -max 5, " cat " passes and
			// is written as "cat". Blank lines have length 0 and are kept only when -min is 0 or
			// less, and a -min above -max keeps nothing.
			line = line.trim();
			if (line.length() <= options.max && line.length() >= options.min) {
				outStream.println(line);
			}
			line = inStream.readLine();
		}
		
		inStream.close();
		outStream.close();
	}

}
