/*
 * Draws ten prototype indices over three individuals through the factory with a seeded Random. It
 * then checks that every index lies in range and that all three are drawn.
 */
package fr.inria.axis.clustering.initialization;

import fr.inria.axis.similarity.FullDissimilarityMatrix;

import java.util.Random;

import junit.framework.TestCase;

public class RandomInitialPrototypeSubsetTest extends TestCase {

	/**
	 * More prototypes than individuals: every index lies in the matrix and
	 * some must repeat.
	 */
	public void testBuild() {
		InitialPrototypeSubsetFactory factory = new RandomInitialPrototypeSubsetFactory();
		factory.setRng(new Random(0));
		int[] subset = factory.newInitialPrototypeSubset().build(new FullDissimilarityMatrix(3), 10);
		assertEquals(10, subset.length);
		boolean[] seen = new boolean[3];
		for (int i = 0; i < subset.length; i++) {
			assertTrue(subset[i] >= 0 && subset[i] < 3);
			seen[subset[i]] = true;
		}
		// All three are covered with seed 0, and since 10 draws exceed 3 indices, at least one
		// index repeats.
		assertTrue(seen[0] && seen[1] && seen[2]);
	}
}
