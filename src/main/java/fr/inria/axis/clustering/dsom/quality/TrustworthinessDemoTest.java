package fr.inria.axis.clustering.dsom.quality;

import fr.inria.axis.tools.ProgramAbstractTest;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

public class TrustworthinessDemoTest extends ProgramAbstractTest {

	/**
	 * Four groups of three, ten apart, end on four nodes: k-means error 4 x .5, and each point's
	 * two nearest are its cluster mates, so both measures are 1 for two neighbours.
	 */
	public void testTrainedMapQuality() throws Exception {
		double[][] points = new double[12][];
		for (int i = 0; i < 12; i++)
			points[i] = new double[] { 10 * (i / 3) + 0.5 * (i % 3) };
		String data = matrix("groups.txt", points);
		run(TrustworthinessDemo::main, "-data", data, "-clust", "2", "-knn", "2", "-iter", "30", "-prefix", path("td"));
		assertEquals(2.0, Double.parseDouble(lines("td-error.txt").get(29).split(" ")[2]), 1e-9);
		assertEquals("4", lines("td-proto-nb.txt").get(29));
		assertEquals("1.0\t1.0", lines("td-qual.txt").get(1));
	}

	private List<String> lines(String name) throws Exception {
		return Files.readAllLines(new File(path(name)).toPath());
	}
}
