/*
 * Picks a subset of rows from a dissimilarity matrix by greedy farthest-point selection, then
 * writes the chosen indexes and the matrix restricted to them. main starts from one random index.
 * It then repeatedly asks mostDifferent for the unselected indexes whose summed dissimilarity to
 * the current selection is largest, and adds one of them picked by selectRandom. The fixed seed
 * zero makes the selection repeatable for a given matrix. The sorted set keeps the index file in
 * ascending order, and the saved view uses that same order.
 */
package fr.inria.axis.dataset.scowl;

import fr.inria.axis.similarity.DissimilarityMatrix;
import fr.inria.axis.similarity.DissimilarityMatrixIO;
import fr.inria.axis.similarity.DissimilarityMatrixView;
import fr.inria.axis.similarity.StorageType;

import it.unimi.dsi.fastutil.ints.IntAVLTreeSet;
import it.unimi.dsi.fastutil.ints.IntArrayList;
import it.unimi.dsi.fastutil.ints.IntIterator;
import it.unimi.dsi.fastutil.ints.IntList;
import it.unimi.dsi.fastutil.ints.IntSet;
import it.unimi.dsi.fastutil.ints.IntSortedSet;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.PrintWriter;
import java.util.Random;
import java.util.zip.GZIPOutputStream;

import org.kohsuke.args4j.CmdLineException;
import org.kohsuke.args4j.CmdLineParser;
import org.kohsuke.args4j.Option;

public class SelectMostDifferentData {

	@Option(name = "-in", usage = "input dissimilarity matrix", required = true)
	private File in;
	
	@Option(name = "-nb", usage = "number of individuals to select", required = true)
	private int nb;
	
	@Option(name = "-index", usage = "output file for selected indexes", required = true)
	private File outIndex;
	
	@Option(name = "-out", usage = "dissimilarity matrix output file (will be compressed if ended by .gz)", required = true)
	private File outDM;
	
	
	/**
	 * Scans every index outside from, sums its dissimilarity to each member of from, and keeps all
	 * indexes tied at the highest sum. Because best starts at zero, only sums of zero or more are
	 * kept, and the list comes back empty when every index is already in from. Example: with from
	 * = {0} and distances 3, 5, 5 from indexes 1, 2, 3 to index 0, the result is [2, 3].
	 */
	public static IntList mostDifferent(DissimilarityMatrix dm,
			IntSet from) {
		IntList result = new IntArrayList();
		
		double best = 0;
		for (int i = 0; i < dm.getSize(); i++) {
			if (!from.contains(i)) {
				// pour tout candidat
				
				// on somme sa distance aux elems deja selectionnes
				double current = 0;
				IntIterator j = from.iterator();
				while (j.hasNext()) {
					current += dm.get(i, j.nextInt());
				}
				
				// on cherche ceux qui sont l'equidistant maximum
				if (current > best) {
					result.clear();
					result.add(i);
					best = current;
				}
				else if (current == best) {
					result.add(i);
				}
			}
		}
		
		return result;
	}
	
	/**
	 * Draws uniformly among the tied candidates. An empty list makes nextInt throw.
	 */
	public static int selectRandom(IntList candidates, Random rng) {
		return candidates.getInt(rng.nextInt(candidates.size()));
	}
	
	
	public static void main(String[] args) throws IOException {
		SelectMostDifferentData options = new SelectMostDifferentData();
		CmdLineParser parser = new CmdLineParser(options);
		
		try {
			parser.parseArgument(args);
		} catch (CmdLineException e) {
			System.err.println(e.getMessage());
			parser.printUsage(System.err);
			System.exit(1);
		}
		
		DissimilarityMatrix dm = DissimilarityMatrixIO.genericLoadFromFile(options.in);
		
		Random rng = new Random(0);
		
		IntSortedSet selected = new IntAVLTreeSet();
		// The first pick is uniform over all indexes. A matrix of size zero makes nextInt throw
		// here.
		selected.add(rng.nextInt(dm.getSize()));
		
		// Each pass adds one unselected index, so after the loop the set holds nb indexes. An nb
		// of one or less leaves only the first pick.
		for (int i = 1; i < options.nb; i++) {
			// we need to find a new one
			IntList candidates = mostDifferent(dm, selected);
			selected.add(selectRandom(candidates, rng));
		}
		
		PrintWriter outStream = new PrintWriter(new FileWriter(options.outIndex));
		for (IntIterator i = selected.iterator(); i.hasNext();) {
			outStream.println(i.nextInt());
		}
		outStream.close();
		
		DissimilarityMatrix view = new DissimilarityMatrixView(dm, selected.toIntArray());
		
		ObjectOutputStream selectedDm;
		// The file name alone decides compression: a name ending in .gz is gzip-wrapped, and any
		// other name is written raw.
		if (options.outDM.getName().endsWith(".gz")) {
			selectedDm = new ObjectOutputStream(new GZIPOutputStream((new FileOutputStream(options.outDM))));
		}
		else {
			selectedDm = new ObjectOutputStream((new FileOutputStream(options.outDM)));
		}
		// The view is stored as floats whatever storage type the loaded matrix used.
		DissimilarityMatrixIO.binarySave(view, selectedDm, StorageType.FLOAT);
		selectedDm.close();
	}
}
