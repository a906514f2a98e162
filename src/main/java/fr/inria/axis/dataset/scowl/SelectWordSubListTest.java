package fr.inria.axis.dataset.scowl;

import fr.inria.axis.tools.ProgramAbstractTest;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

public class SelectWordSubListTest extends ProgramAbstractTest {

	/** Keeps the trimmed words whose length lies between -min and -max, both inclusive. */
	public void testLengthBounds() throws Exception {
		String words = file("w.txt", "at\n cat \nhouse\nhouses\n\ndogs\n");
		String out = path("out.txt");
		run(SelectWordSubList::main, "-in", words, "-out", out, "-min", "3", "-max", "5");
		assertEquals(Arrays.asList("cat", "house", "dogs"), Files.readAllLines(Paths.get(out)));
	}
}
