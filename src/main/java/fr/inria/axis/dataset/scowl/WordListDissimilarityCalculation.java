/*
 * main loads the trimmed, non-blank lines as words and tracks the longest one to size the two rows
 * that editDistance reuses for every pair. The output stream holds the storage type, then the word
 * count, then for each word from index 1 its distances to all earlier words. Distances are written
 * as ints, or with -norm as floats divided by the longer word's length.
 */
package fr.inria.axis.dataset.scowl;

import fr.inria.axis.similarity.StorageType;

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

/**
 * build a distance matrix from a list of words
 * using the edit distance
 *
 */
public class WordListDissimilarityCalculation {

	@Option(name = "-in", usage = "input word list", required = true)
	private File in;
	
	@Option(name = "-out", usage = "dissimilarity matrix file (will be compressed if ended by .gz)", required = true)
	private File out;
	
	@Option(name = "-norm", usage = "activate normalization")
	private boolean normalized;
	
	
	/**
	 * Computes the Levenshtein distance with unit cost for deletion, insertion and substitution,
	 * keeping only two rows of the table. mat must have two rows of at least b.length()+1 entries,
	 * and their contents are overwritten. After each character of a the rows swap roles, so the
	 * last finished row is in previous when the loop ends. Example: "cat" and "cut" give 1.
	 */
	public static int editDistance(String a, String b, int[][] mat) {
		if (a.length() == 0) {
			return b.length();
		}
		if (b.length() == 0) {
			return a.length();
		}
		
		// Row 0 is the cost of building each prefix of b from nothing: j insertions for a prefix
		// of length j.
		int[] previous = mat[0];
		for (int i = 0; i <= b.length(); i++) {
			previous[i] = i;
		}
		
		int[] current = mat[1];
		for (int i = 1; i <= a.length(); i++) {
			current[0] = i;
			for (int j = 1; j <= b.length(); j++) {
				// Takes the cheapest of three moves: dropping a's character (previous[j]+1),
				// adding b's character (current[j-1]+1), or matching or substituting along the
				// diagonal (+0 when the characters are equal, +1 otherwise).
				current[j] = Math.min(1+previous[j],
						Math.min(1 + current[j-1], previous[j-1] + (a.charAt(i-1) == b.charAt(j-1) ? 0 : 1)));
			}
			
			int[] swap = current;
			current = previous;
			previous = swap;
		}
		
		return previous[b.length()];
	}
	
	
	public static void main(String[] args) throws IOException {
		WordListDissimilarityCalculation options = new WordListDissimilarityCalculation();
		CmdLineParser parser = new CmdLineParser(options);
		
		try {
			parser.parseArgument(args);
		} catch (CmdLineException e) {
			System.err.println(e.getMessage());
			parser.printUsage(System.err);
			System.exit(1);
		}
		
		BufferedReader in = new BufferedReader(new FileReader(options.in));
		String line = in.readLine();
		
		int maxLength = 0;
		int minLength = Integer.MAX_VALUE;
		List<String> words = new ArrayList<>();
		
		while (line != null) {
			line = line.trim();
			if (line.length() > 0) {
				words.add(line);
				if (line.length() < minLength) {
					minLength = line.length();
				}
				if (line.length() > maxLength) {
					maxLength = line.length();
				}
			}
			line = in.readLine();
		}
		in.close();
		
		System.out.println("Data loaded: " + words.size() + " words. length between " + minLength + " and " + maxLength);
		
		ObjectOutputStream out;
		if (options.out.getName().endsWith(".gz")) {
			out = new ObjectOutputStream(new GZIPOutputStream(new FileOutputStream(options.out)));
		}
		else {
			out = new ObjectOutputStream(new FileOutputStream(options.out));
		}
		
		// The rows are sized by the longest word, so any word fits as b, and both rows are shared
		// across all pairs.
		int[][] mat = new int[2][maxLength + 1];
		if (options.normalized == false) {
			out.writeObject(StorageType.INTEGER);
		}
		else {
			out.writeObject(StorageType.FLOAT);
		}
		
		out.writeInt(words.size());
		
		// Letting j stop before i writes only the strict lower triangle without the diagonal. For
		// 4 words that is 0+1+2+3 = 6 values, and row i holds the distances to words 0 to i-1.
		for (int i = 1; i < words.size(); i++) {
			// Prints progress at rows 1, 101, 201 and so on.
			if (i%100==1) {
				System.out.println(i);
			}
			String first = words.get(i);
			for (int j = 0; j < i; j++) {
				String second = words.get(j);
				int dist = editDistance(first, second, mat);
				if (options.normalized == false) {
					out.writeInt(dist);
				}
				else {
					// The result lies between 0 and 1, since edit distance never exceeds the
					// longer length. For example, "cat" and "cart" give 1/4 = 0.25. Words are
					// non-empty, so the divisor is never zero.
					out.writeFloat(dist / (float)Math.max(first.length(), second.length()));
				}
			}
		}
		
		out.close();
	}
}
