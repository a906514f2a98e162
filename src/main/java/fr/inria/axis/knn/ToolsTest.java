package fr.inria.axis.knn;

import fr.inria.axis.tools.ProgramAbstractTest;

import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ToolsTest extends ProgramAbstractTest {

	/** The printed regions of element 0 (500 individuals on a 6x6 map) tile positions 1 to 499, each keyed by its end. */
	public void testRegionsTileNeighbourList() throws Exception {
		String out = run(Tools::main);
		TreeMap<Integer, Integer> regions = new TreeMap<>();
		Matcher m = Pattern.compile("(\\d+)=>\\((\\d+), (\\d+)\\)").matcher(out);
		while (m.find()) {
			assertEquals(m.group(1), m.group(3));
			regions.put(Integer.parseInt(m.group(2)), Integer.parseInt(m.group(3)));
		}
		assertTrue(out, regions.size() >= 5);
		int next = 1;
		for (int min : regions.keySet()) {
			assertEquals(out, next, min);
			next = regions.get(min) + 1;
		}
		assertEquals(out, 500, next);
	}
}
