package fr.inria.axis.clustering.som;

import fr.inria.axis.clustering.som.bmu.SimpleDissimilarityStrategy;

import java.util.Arrays;
import java.util.Random;

import junit.framework.TestCase;

public class SelfOrganizingMapTest extends TestCase {

	/**
	 * Restarting after an iteration gives the first temperature a full life again, so the next
	 * iteration keeps a fresh map's neighborhoods (points 0, 1, 3, 7, 15, 31).
	 */
	public void testRestartAfterIteration() {
		double[][] data = { { 0 }, { 1 }, { 3 }, { 7 }, { 15 }, { 31 } };
		SelfOrganizingMap fresh = new SelfOrganizingMap(new RectangularMapEuclidean(2, 2), data,
				new SimpleDissimilarityStrategy(new Random(0)));
		SelfOrganizingMap som = new SelfOrganizingMap(new RectangularMapEuclidean(2, 2), data,
				new SimpleDissimilarityStrategy(new Random(0)));
		fresh.iteration(1);
		som.iteration(1);
		som.setSeed(0);
		som.iteration(1);
		assertTrue(Arrays.deepEquals(fresh.neighborhoodValues, som.neighborhoodValues));
	}
}
