/*
 * Checks the nearest-neighbour orders that ComputeNearestNeighbors saves for four points on a
 * line. It also checks that reading them back with -knnread and saving them again leaves them
 * unchanged under either native timer. setUp rebuilds the shared matrix before each test.
 */
package fr.inria.axis.dataset.similarity;

import fr.inria.axis.tools.ProgramAbstractTest;

import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.util.Arrays;
import java.util.List;

public class ComputeNearestNeighborsTest extends ProgramAbstractTest {

	private String matrix;

	@Override
	protected void setUp() throws Exception {
		super.setUp();
		matrix = matrix("m.txt", new double[][] { { 0, 0 }, { 3, 0 }, { 1, 0 }, { -1, 0 } });
	}

	private List<Object> orders(String file) throws Exception {
		ObjectInputStream in = new ObjectInputStream(new FileInputStream(file));
		// Four is the number of points in setUp's matrix, one saved object per element; a fifth
		// read would hit the end of the stream.
		Object[] orders = new Object[4];
		for (int i = 0; i < orders.length; i++)
			orders[i] = in.readObject();
		in.close();
		return Arrays.asList(orders);
	}

	/** Each saved order starts with the element, then the others by rising dissimilarity, ties by index. */
	public void testSavedOrders() throws Exception {
		String knn = path("knn.bin");
		run(ComputeNearestNeighbors::main, "-data", matrix, "-knnsave", knn);
		// The points sit at 0, 3, 1 and -1. Element 0 is at squared distance 1 from elements 2 and
		// 3, a tie kept in index order, and 9 from element 1.
		assertEquals(Arrays.asList(Arrays.asList(0, 2, 3, 1), Arrays.asList(1, 2, 0, 3), Arrays.asList(2, 0, 1, 3),
				Arrays.asList(3, 0, 2, 1)), orders(knn));
	}

	/** Orders read back with -knnread are saved unchanged, timed by the -native and -hrnative CPU timers. */
	public void testReadWithNativeTimers() throws Exception {
		String knn = path("knn.bin"), copy = path("copy.bin"), hrCopy = path("hrcopy.bin");
		run(ComputeNearestNeighbors::main, "-data", matrix, "-knnsave", knn);
		String out = run(ComputeNearestNeighbors::main, "-data", matrix, "-knnread", knn, "-knnsave", copy, "-native");
		assertTrue(out, out.contains("Saving time: "));
		run(ComputeNearestNeighbors::main, "-data", matrix, "-knnread", knn, "-knnsave", hrCopy, "-hrnative");
		assertEquals(orders(knn), orders(copy));
		assertEquals(orders(knn), orders(hrCopy));
	}
}
