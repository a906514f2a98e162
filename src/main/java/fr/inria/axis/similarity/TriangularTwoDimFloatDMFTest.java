package fr.inria.axis.similarity;

import junit.framework.TestCase;

public class TriangularTwoDimFloatDMFTest extends TestCase {

	/**
	 * Each factory creates the matrix its name says: floats keep 0.5, unsigned
	 * bytes store whole values.
	 */
	public void testCreate() {
		DissimilarityMatrix floats = new TriangularTwoDimFloatDMF().create(3);
		floats.set(1, 0, 0.5);
		assertEquals(StorageType.FLOAT, floats.getStorageType());
		assertEquals(0.5, floats.get(1, 0), 0);
		assertEquals(StorageType.UNSIGNED_BYTE, new TriangularTwoDimByteDMF().create(3).getStorageType());
	}
}
