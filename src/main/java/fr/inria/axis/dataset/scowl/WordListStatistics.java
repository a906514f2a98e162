/*
 * Prints a histogram of trimmed line lengths for the file named by the single argument. The
 * histogram is a list whose entry at position n counts the lines of length n, and blank lines
 * count under 0.
 */
package fr.inria.axis.dataset.scowl;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class WordListStatistics {

	public static void main(String[] args) throws IOException {
		if (args.length != 1) {
			System.err.println("Usage: WordListStatitics wordlist");
			System.exit(1);
		}
		
		BufferedReader stream = new BufferedReader(new FileReader(args[0]));
		
		String line = stream.readLine();
		List<Integer> stats = new ArrayList<>();
		
		while (line != null) {
			line = line.trim();
			int length = line.length();
			
			// Pads the list with zeros up to the index length so that set can address it. For
			// example, a first line "dog" adds four zeros for lengths 0 to 3.
			if (stats.size() <= length) {
				for (int i = stats.size(); i <= length; i++) {
					stats.add(0);
				}
			}
			stats.set(length, 1+stats.get(length));
			
			line = stream.readLine();
		}
		stream.close();
		
		System.out.println(stats);
	}

}
