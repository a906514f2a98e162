/*
 * Shared JUnit 3 test suite for DissimilarityMatrix implementations. A subclass supplies create,
 * the expected storage type and a value generator. Each test builds matrices of random size 100 to
 * 199, usually filled through createWithRandomContent. A fresh Random is made in setUp before each
 * test, so sizes and values differ between runs. The tests check size, zero diagonal, symmetry,
 * row sums, block sums, set, Java serialization round-trips (through
 * DissimilarityMatrixIOTest.compareDM) and the reported storage type.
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

public abstract class DissimilarityMatrixAbstractTest extends TestCase {

	/**
	 * Recreated in setUp before every test method; all random sizes, indices and values come from
	 * it.
	 */
	protected Random rng;

	protected abstract DissimilarityMatrix create(int size);

	protected abstract StorageType getStorageType();

	/**
	 * Supplies every value written by createWithRandomContent and testSet; testSet compares the
	 * read-back value with exact equality, so a value the storage cannot hold as given fails
	 * there.
	 */
	protected abstract double randomValue();

	protected DissimilarityMatrix createWithRandomContent(int size) {
		DissimilarityMatrix dm = create(size);
		for (int i = 0; i < size; i++) {
			// Only cells above the diagonal are written (j > i); testGet then expects the mirrored
			// cells to read the same, so set must fill both halves.
			for (int j = i + 1; j < size; j++) {
				dm.set(i, j, randomValue());
			}
		}
		return dm;
	}

	protected final static int NB_REPETITIONS = 10;
	protected final static double TOLERANCE = 5e-14;

	/** Checks if two numbers are almost equals, given the TOLERANCE constant. */
	protected static void assertAlmostEquals(double a, double b) {
		// Relative difference, with TOLERANCE added to the denominator so two zeros give 0 instead
		// of a division by zero; e.g. a = 1, b = 1 + 1e-14 gives about 1e-14, which is under 5e-14
		// and passes.
		double diff = 2 * Math.abs(a - b) / (Math.abs(a) + Math.abs(b) + TOLERANCE);
		assertTrue(a + " " + b + " " + diff, diff < TOLERANCE);
	}

	@Override
	protected void setUp() throws Exception {
		super.setUp();
		rng = new Random();
	}

	public void testGetSize() {
		for (int i = 0; i < NB_REPETITIONS; i++) {
			int size = rng.nextInt(100) + 100;
			DissimilarityMatrix dm = create(size);
			assertEquals(size, dm.getSize());
		}
	}

	public void testGet() {
		for (int i = 0; i < NB_REPETITIONS; i++) {
			int size = rng.nextInt(100) + 100;
			DissimilarityMatrix dm = createWithRandomContent(size);

			for (int j = 0; j < size; j++) {
				assertEquals(Double.valueOf(0.0), Double.valueOf(dm.get(j, j)));
			}
			for (int j = 0; j < size; j++) {
				for (int k = j + 1; k < size; k++) {
					assertEquals(Double.valueOf(dm.get(j, k)), Double.valueOf(dm.get(k, j)));
				}
			}

		}
	}

	public void testSumList() {
		for (int i = 0; i < NB_REPETITIONS; i++) {
			int size = rng.nextInt(100) + 100;
			DissimilarityMatrix dm = createWithRandomContent(size);

			for (int j = 0; j < size; j++) {
				IntArrayList columns = new IntArrayList(Arrays.randomIndexArray(size, rng));
				// nb lies in 1..size-2, so at least one column and never all of them are summed.
				int nb = rng.nextInt(size - 2) + 1;
				double sum = 0.0;
				for (int k = 0; k < nb; k++) {
					sum += dm.get(j, columns.getInt(k));
				}
				// Compared with exact equality, so both totals must agree to the last bit, which
				// depends on the order in which the values are added.
				assertEquals(Double.valueOf(sum), Double.valueOf(dm.sum(j, new IntArrayList(columns.subList(0, nb)))));
			}
		}
	}

	public void testSum() {
		for (int i = 0; i < NB_REPETITIONS; i++) {
			int size = rng.nextInt(100) + 100;
			DissimilarityMatrix dm = createWithRandomContent(size);

			for (int j = 0; j < size; j++) {
				double sum = 0.0;
				for (int k = 0; k < size; k++) {
					sum += dm.get(j, k);
				}
				assertEquals(Double.valueOf(sum), Double.valueOf(dm.sum(j)));
			}
		}
	}

	public void testSquaredSum() {
		for (int i = 0; i < NB_REPETITIONS; i++) {
			int size = rng.nextInt(100) + 100;
			DissimilarityMatrix dm = createWithRandomContent(size);

			for (int j = 0; j < NB_REPETITIONS; j++) {
				IntArrayList columns = new IntArrayList(Arrays.randomIndexArray(size, rng));
				int nb = rng.nextInt(size - 2) + 1;
				double sum = 0.0;
				for (int k = 0; k < nb; k++) {
					for (int l = 0; l < nb; l++) {
						// Every ordered pair is counted, both (k,l) and (l,k) and the diagonal, so
						// the expected value is the full sum over the selected block; a relative
						// tolerance is used because a different order of additions can change the
						// last bits.
						sum += dm.get(columns.getInt(k), columns.getInt(l));
					}
				}
				assertAlmostEquals(sum, dm.squaredSum(new IntArrayList(columns.subList(0, nb))));
			}
		}
	}

	public void testSet() {
		for (int i = 0; i < NB_REPETITIONS; i++) {
			int size = rng.nextInt(100) + 100;
			DissimilarityMatrix dm = createWithRandomContent(size);

			for (int j = 0; j < size; j++) {
				for (int k = 0; k < size; k++) {
					if (k != j) {
						double val = randomValue();
						dm.set(j, k, val);
						assertEquals(Double.valueOf(val), Double.valueOf(dm.get(j, k)));
						assertEquals(Double.valueOf(val), Double.valueOf(dm.get(k, j)));
					}
				}
				// A write on the diagonal must be ignored: the cell still has to read 0.0
				// afterwards.
				dm.set(j, j, randomValue());
				assertEquals(Double.valueOf(0.0), Double.valueOf(dm.get(j, j)));
			}
		}

	}

	public void testSerialization() throws IOException, ClassNotFoundException {
		for (int i = 0; i < NB_REPETITIONS; i++) {
			int size = rng.nextInt(100) + 100;
			DissimilarityMatrix dm = createWithRandomContent(size);

			ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();
			ObjectOutputStream out = new ObjectOutputStream(byteBuffer);
			out.writeObject(dm);
			out.close();
			ByteArrayInputStream readBuffer = new ByteArrayInputStream(byteBuffer.toByteArray());
			ObjectInputStream in = new ObjectInputStream(readBuffer);
			DissimilarityMatrix loadedDm = (DissimilarityMatrix) in.readObject();
			in.close();
			// With doAssert true, compareDM fails the test on the first differing size, differing
			// cell or non-zero diagonal.
			DissimilarityMatrixIOTest.compareDM(dm, loadedDm, true);
		}
	}

	public void testGetStorageType() {
		for (int i = 0; i < NB_REPETITIONS; i++) {
			int size = rng.nextInt(100) + 100;
			DissimilarityMatrix dm = createWithRandomContent(size);
			assertEquals(getStorageType(), dm.getStorageType());
		}
	}

}
