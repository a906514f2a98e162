/*
 * Checks the Arrays helpers with randomised trials: each test repeats NB_REPETITIONS times with a
 * fresh random size. Permutation results are checked by sorting them and comparing with 0..size-1.
 * Ordering results are also checked pair by pair. setUp makes an unseeded Random before each test,
 * so every run uses different data.
 */
package fr.inria.axis.tools;

import it.unimi.dsi.fastutil.doubles.DoubleComparator;

import java.util.Random;

import junit.framework.TestCase;

/**
 * Non-exhaustive tests of Arrays.
 */
public class ArraysTest extends TestCase {

	/**
	 * A Random number generator.
	 */
	protected Random rng;

	/**
	 * Number of repetitions per tests, with different parameters, roughly.
	 */
	final static protected int NB_REPETITIONS = 10;

	/**
	 * Create a Random number generator.
	 * 
	 * @see junit.framework.TestCase#setUp()
	 */
	@Override
	protected void setUp() throws Exception {
		super.setUp();
		rng = new Random();
	}

	/**
	 * Test method for {@link fr.inria.axis.tools.Arrays#shuffle(int[], java.util.Random)}.
	 */
	public void testShuffle() {
		for (int i = 0; i < NB_REPETITIONS; i++) {
			// nextInt(1000) yields 0..999, so sizes range from 500 to 1499.
			int size = 500 + rng.nextInt(1000);
			int[] tab = new int[size];
			for (int j = 0; j < tab.length; j++) {
				tab[j] = j;
			}

			Arrays.shuffle(tab, rng);
			// Sorting gives back exactly 0..size-1 only if shuffle kept every value once; a lost
			// or duplicated value fails below.
			java.util.Arrays.sort(tab);
			for (int j = 0; j < tab.length; j++) {
				assertEquals(tab[j], j);
			}
		}
	}

	/**
	 * Test method for {@link fr.inria.axis.tools.Arrays#indexArray(int)}.
	 */
	public void testIndexArray() {
		for (int i = 0; i < NB_REPETITIONS; i++) {
			int size = 500 + rng.nextInt(1000);
			int[] tab = Arrays.indexArray(size);
			assertEquals(size, tab.length);
			for (int j = 0; j < tab.length; j++) {
				assertEquals(tab[j], j);
			}
		}
	}

	/**
	 * Test method for {@link fr.inria.axis.tools.Arrays#randomIndexArray(int, java.util.Random)}.
	 */
	public void testRandomIndexArray() {
		for (int i = 0; i < NB_REPETITIONS; i++) {
			int size = 500 + rng.nextInt(1000);
			int[] tab = Arrays.randomIndexArray(size, rng);

			assertEquals(size, tab.length);
			java.util.Arrays.sort(tab);
			for (int j = 0; j < tab.length; j++) {
				assertEquals(tab[j], j);
			}
		}
	}

	/**
	 * Test method for {@link fr.inria.axis.tools.Arrays#order(double[])}.
	 */
	public void testOrderDoubleArray() {
		for (int i = 0; i < NB_REPETITIONS; i++) {
			int size = 500 + rng.nextInt(1000);
			double[] tab = new double[size];
			for (int j = 0; j < size; j++) {
				tab[j] = rng.nextDouble() * size;
			}
			int[] order = Arrays.order(tab);
			assertEquals(size, order.length);
			// Adjacent pairs must be non-decreasing; equal values pass, and the message shows the
			// failing pair.
			for (int j = 1; j < size; j++) {
				assertTrue(tab[order[j - 1]] + ">" + tab[order[j]], tab[order[j - 1]] <= tab[order[j]]);
			}
			// Sorting the indices then proves each index appears exactly once.
			java.util.Arrays.sort(order);
			for (int j = 0; j < tab.length; j++) {
				assertEquals(order[j], j);
			}
		}
	}

	/**
	 * Test method for {@link fr.inria.axis.tools.Arrays#order(double[], it.unimi.dsi.fastutil.doubles.DoubleComparator)}.
	 */
	public void testOrderDoubleArrayDoubleComparator() {
		// Reversed comparator: compare(2.0, 5.0) returns 1, so 5.0 must come first and the result
		// is non-increasing.
		DoubleComparator comp = new DoubleComparator() {
			@Override
			public int compare(double k1, double k2) {
				if (k1 < k2) {
					return 1;
				} else if (k1 > k2) {
					return -1;
				}
				return 0;
			}

			@Override
			public int compare(Double o1, Double o2) {
				return compare(o1.doubleValue(), o2.doubleValue());
			}
		};

		for (int i = 0; i < NB_REPETITIONS; i++) {
			int size = 500 + rng.nextInt(1000);
			double[] tab = new double[size];
			for (int j = 0; j < size; j++) {
				tab[j] = rng.nextDouble() * size;
			}
			int[] order = Arrays.order(tab, comp);
			assertEquals(size, order.length);
			for (int j = 1; j < size; j++) {
				// Mirrors the ascending check, requiring each value to be at least the next.
				assertTrue(tab[order[j - 1]] + "<" + tab[order[j]], tab[order[j - 1]] >= tab[order[j]]);
			}
			java.util.Arrays.sort(order);
			for (int j = 0; j < tab.length; j++) {
				assertEquals(order[j], j);
			}
		}
	}

}
