/*
 * Holds integer sequences read from a text file. load skips leading lines that start with '#',
 * reads the count after the first ':' of the next line, then parses that many tab-separated lines,
 * dropping each line's first field.
 */
package fr.inria.axis.similarity;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public class SequenceList {

	protected int sequenceList[][];
	
	protected SequenceList() {
		
	}
	
	public static SequenceList load(String filename) {
		// !!!!!!!! A CHANGER
		System.err.println("!!!!!!!!!!!!!!!! A CHANGER");
		System.err.println(" a un numero de ligne en debut de fichier ");
		try (BufferedReader stream = new BufferedReader(new FileReader(filename))) {
			String line = stream.readLine();
			while (line.charAt(0) == '#') {
				line = stream.readLine();
			}			
						
			int index = line.indexOf(':');
			int size = Integer.parseInt(line.substring(index+1).trim());
			
			SequenceList sl = new SequenceList();
			sl.sequenceList = new int[size][];
			
			for(int i = 0; i < size; i++) {
				line = stream.readLine();
				String[] content = line.split("\t");
				// A line whose tab-separated fields are a, 4 and 7 yields [4, 7].
				int[] sequence = new int[content.length - 1];
				// THE FIRST ELEMENT IS THE ID !!
				for(int j = 1; j < content.length; j++) {
					sequence[j - 1] = Integer.parseInt(content[j]);
				}
				sl.sequenceList[i] = sequence;
			}
			
			return sl;
		} catch (IOException e) {
			// Read errors yield null, but a malformed number still throws NumberFormatException.
			return null;
		}
		
	}
	
	public int getSize() {
		return sequenceList.length;
	}


	public int[] get(int i) {
		// Returns the stored array itself, so writes to it change the list.
		return sequenceList[i];
	}	
	
	
}
