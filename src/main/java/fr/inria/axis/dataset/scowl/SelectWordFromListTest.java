package fr.inria.axis.dataset.scowl;

import fr.inria.axis.tools.ProgramAbstractTest;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

public class SelectWordFromListTest extends ProgramAbstractTest {

	/** Keeps the lines whose zero-based numbers are listed, in input order, once each. */
	public void testSelectsIndexedLines() throws Exception {
		String words = file("w.txt", "zero\none\ntwo\nthree\nfour\n");
		String index = file("i.txt", "3\n0\n3\n");
		String out = path("out.txt");
		run(SelectWordFromList::main, "-in", words, "-index", index, "-out", out);
		assertEquals(Arrays.asList("zero", "three"), Files.readAllLines(Paths.get(out)));
	}
}
