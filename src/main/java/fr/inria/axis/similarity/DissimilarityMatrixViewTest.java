/*
 * Checks that DissimilarityMatrixView sends every index through its map array onto a
 * FullDissimilarityMatrixD. It covers size, reads, writes seen from both sides, sums, a
 * serialization round trip and storage type. Each test repeats NB_REPETITIONS times on a fresh
 * random setup from createRandom, which must run before orig, dm or map are used. setUp creates a
 * new rng for every test.
 */
package fr.inria.axis.similarity;

import fr.inria.axis.tools.Arrays;

import it.unimi.dsi.fastutil.ints.IntArrayList;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Random;

import junit.framework.TestCase;

/**
 * don't test all features as in used classes methods are already tested
 * @see FlatTriangularDissimilarityMatrixTest 
 * @see FullDissimilarityMatrixTest
 * @see FullDissimilarityMatrixDTest
 *
 */
public class DissimilarityMatrixViewTest extends TestCase {

	protected Random rng;
	
	protected static final int NB_REPETITIONS = 10;
	
	protected DissimilarityMatrix orig;
	
	protected DissimilarityMatrixView dm;
	
	protected int[] map;
	
	protected void createRandom() {
		// baseSize falls in [100, 199] and size in [5, baseSize - 46], so baseSize 100 gives a
		// view of 5 to 54 rows. Map entries are drawn independently and may repeat. Only pairs
		// with j > i are set, but FullDissimilarityMatrixD.set fills both halves, so orig is
		// symmetric with a zero diagonal.
		final int baseSize = rng.nextInt(100) + 100;
		final int size = rng.nextInt(baseSize - 50) + 5;
		map = new int[size];
		for (int i = 0; i < map.length; i++)
			map[i] = rng.nextInt(baseSize);
		orig = new FullDissimilarityMatrixD(baseSize);
		for (int i = 0; i < baseSize; i++)
			for (int j = i + 1; j < baseSize; j++)
				orig.set(i, j, rng.nextDouble());
		dm = new DissimilarityMatrixView(orig, map);
	}
	
	@Override
	protected void setUp() throws Exception {
		super.setUp();
		rng = new Random();
	}
	
	public void testGetSize() {
		for (int i = 0; i < NB_REPETITIONS; i++) {
			createRandom();
			assertEquals(map.length, dm.getSize());
		}
	}

	public void testGet() {
		for (int i = 0; i < NB_REPETITIONS; i++) {
			createRandom();
			// check diagonal
			for (int j = 0; j < dm.getSize(); j++)
				assertEquals(Double.valueOf(0), Double.valueOf(dm.get(j, j)));
			// check other elements
			for (int j = 0; j < dm.getSize(); j++)
				for (int k = j + 1; k < dm.getSize(); k++) {
					assertEquals(Double.valueOf(dm.get(j, k)), Double.valueOf(dm.get(k, j)));
					// Symmetry through the view follows from orig being symmetric, since get(j, k)
					// and get(k, j) read the mirrored cells orig[map[j], map[k]] and orig[map[k],
					// map[j]].
					assertEquals(Double.valueOf(orig.get(map[j], map[k])), Double.valueOf(dm.get(j, k)));
				}
		}
	}

	public void testSet() {
		for (int i = 0; i < NB_REPETITIONS; i++) {
			createRandom();
			for (int j = 0; j < dm.getSize(); j++) {
				// non-diagonal values
				for (int k = 0; k < dm.getSize(); k++)
					if (j != k) {
						double val = rng.nextDouble();
						dm.set(j, k, val);
						// When two view rows map to the same original index, the write lands on
						// orig's diagonal, which set ignores, so the view reads 0 there.
						if (map[j] != map[k]) {
							assertEquals(Double.valueOf(val), Double.valueOf(dm.get(j, k)));
							assertEquals(Double.valueOf(val), Double.valueOf(dm.get(k, j)));
							assertEquals(Double.valueOf(orig.get(map[j], map[k])), Double.valueOf(dm.get(j, k)));
							// check changes to the origin matrix are seen through the view
							val = rng.nextDouble();
							// Writing through orig and reading through dm shows the view holds no
							// copy of the values.
							orig.set(map[j], map[k], val);
							assertEquals(Double.valueOf(orig.get(map[j], map[k])), Double.valueOf(dm.get(j, k)));
						} else
							assertEquals(Double.valueOf(0), Double.valueOf(dm.get(j, k)));
					}
				// diagonal value
				dm.set(j, j, rng.nextDouble());
				// A diagonal write on the view becomes a diagonal write on orig and is dropped, so
				// both stay 0.
				assertEquals(Double.valueOf(0), Double.valueOf(dm.get(j, j)));
				assertEquals(Double.valueOf(0), Double.valueOf(orig.get(map[j], map[j])));
			}
		}
	}

	public void testSum() {
		for (int i = 0; i < NB_REPETITIONS; i++) {
			createRandom();
			for (int j = 0; j < dm.getSize(); j++) {
				IntArrayList columns = new IntArrayList(Arrays.randomIndexArray(dm.getSize(), rng));
				// nb falls in [1, size - 2], and size ≥ 5 keeps the bound positive. The view maps
				// the column prefix and orig adds it in list order, the same order as this loop,
				// so exact equality holds.
				int nb = rng.nextInt(dm.getSize() - 2) + 1;
				double sum = 0;
				for (int k = 0; k < nb; k++)
					sum += dm.get(j, columns.getInt(k));
				assertEquals(Double.valueOf(sum), Double.valueOf(dm.sum(j, new IntArrayList(columns.subList(0, nb)))));
			}
		}
	}

	public void testSerialization() throws IOException, ClassNotFoundException {
		for (int i = 0; i < NB_REPETITIONS; i++) {
			createRandom();
			ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();
			ObjectOutputStream out = new ObjectOutputStream(byteBuffer);
			// The view's own fields, including its reference to orig, are written, so orig goes
			// through its half-matrix writeObject as well.
			out.writeObject(dm);
			out.close();
			ByteArrayInputStream readBuffer = new ByteArrayInputStream(byteBuffer.toByteArray());
			ObjectInputStream in = new ObjectInputStream(readBuffer);
			DissimilarityMatrix loadedDm = (DissimilarityMatrix) in.readObject();
			in.close();
			DissimilarityMatrixIOTest.compareDM(dm, loadedDm, true);
		}
	}

	public void testGetStorageType() {
		for (int i = 0; i < NB_REPETITIONS; i++) {
			createRandom();
			// The view only forwards orig's storage type.
			assertEquals(orig.getStorageType(), dm.getStorageType());
		}
	}

}
