/*
 * Reads a word list line by line and writes each line followed by a number of randomly edited
 * copies of it. Each copy comes from addNoise, which applies a random count of single-character
 * deletions, insertions or substitutions using lowercase letters a to z. The generator in main is
 * seeded with zero, so the same input and options always give the same output.
 */
package fr.inria.axis.dataset.scowl;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Random;

import org.kohsuke.args4j.CmdLineException;
import org.kohsuke.args4j.CmdLineParser;
import org.kohsuke.args4j.Option;

public class BuildNoisyWordList {

	@Option(name = "-in", usage = "input word list", required = true)
	private File in;
	
	@Option(name = "-out", usage = "output word list", required = true)
	private File out;

	@Option(name = "-repeat", usage = "number of noisy version of each word (default: 1)")
	private int nbRepeat = 1;

	@Option(name = "-noise", usage = "noise level (default: 1)")
	private int noise = 1;

	/**
	 * Applies nb edits one after another to the same buffer, so later edits may overlap or undo
	 * earlier ones, and an nb of zero or less returns base unchanged. Deletion is drawn only while
	 * more than one character remains, so no edit here ever removes the last character.
	 */
	public static String addNoise(String base, Random rng, int nb) {
		StringBuffer result = new StringBuffer(base);
		for (int i = 0; i < nb; i++) {
			int operation = 0;
			if (result.length() > 1) {
				operation = rng.nextInt(3);  // deletion, insertion, substitution
			}
			else {
				// too short for a deletion: insertion or substitution, only insertion when empty
				operation = result.length() > 0 ? 1 + rng.nextInt(2) : 1;
			}
			switch (operation) {
			case 0: {
				// deletion
				int pos = rng.nextInt(result.length());
				result.deleteCharAt(pos);
				break;
			}
			case 1: {
				// insertion
				char newChar = (char)('a' + rng.nextInt(26));
				// There are length()+1 slots, so the new letter can also be appended after the
				// last character.
				int pos = rng.nextInt(result.length()+1);
				result.insert(pos, newChar);
				break;
			}
			case 2: {
				// substitution
				char newChar = (char)('a' + rng.nextInt(26));
				int pos = rng.nextInt(result.length());
				result.setCharAt(pos, newChar);
				break;
			}
			}
		}
		return result.toString();
	}
	

	public static void main(String[] args) throws IOException {
		BuildNoisyWordList options = new BuildNoisyWordList();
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
		
		Random rng = new Random(0);
		
		int nbReplication = options.nbRepeat;
		int nbModif = options.noise;
		
		String line = inStream.readLine();
		while (line != null) {
			// first copy the original text
			outStream.println(line);
			// then nbRepeat noisy copies: -repeat 3 gives the original plus 3 noisy copies.
			for (int i = 0; i < nbReplication; i++) {
				// Each copy gets between 1 and noise edits: with -noise 3, nextInt(3) yields 0 to
				// 2, so 1 to 3 edits. A noise of zero or less makes nextInt throw.
				outStream.println(addNoise(line, rng, 1+rng.nextInt(nbModif)));
			}
			line = inStream.readLine();
		}
		
		inStream.close();
		outStream.close();
	}
}
