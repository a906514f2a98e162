package fr.inria.axis.clustering.som.visualization;

import fr.inria.axis.tools.ProgramAbstractTest;

import java.util.HashSet;
import java.util.Set;

/**
 * Runs Draw2DMapDirect through its main on a prototype file as RunSOM -outproto writes it.
 */
public class Draw2DMapDirectTest extends ProgramAbstractTest {

	/** 3 by 3 map at iteration 7: every row and column neighbour pair is a drawn segment, iteration 0 is left out. */
	public void testGridSegments() throws Exception {
		StringBuilder protos = new StringBuilder("# prototypes\n");
		for (int iter : new int[] { 0, 7 })
			for (int i = 0; i < 3; i++)
				for (int j = 0; j < 3; j++)
					protos.append(iter).append('\t').append(iter * 10 + i).append('\t').append(j).append('\n');
		String out = run(Draw2DMapDirect::main, "-coor", file("p.txt", protos.toString()), "-iter", "7");
		Set<String> segments = new HashSet<String>();
		String previous = "NA\tNA";
		for (String line : out.split("\n")) {
			assertTrue(line, line.startsWith("7") || line.equals("NA\tNA"));
			if (!line.equals("NA\tNA") && !previous.equals("NA\tNA")) {
				segments.add(previous + "|" + line);
				segments.add(line + "|" + previous);
			}
			previous = line;
		}
		assertEquals("NA\tNA", previous);
		for (int i = 0; i < 3; i++)
			for (int j = 0; j < 3; j++) {
				String node = (70.0 + i) + "\t" + (double) j;
				if (j < 2)
					assertTrue(node + " right", segments.contains(node + "|" + (70.0 + i) + "\t" + (j + 1.0)));
				if (i < 2)
					assertTrue(node + " down", segments.contains(node + "|" + (71.0 + i) + "\t" + (double) j));
			}
	}
}
