package fr.inria.axis.clustering.dsom.quality;

import fr.inria.axis.knn.NearestNeighborDissimilarity;
import fr.inria.axis.similarity.DissimilarityMatrix;
import fr.inria.axis.similarity.FullDissimilarityMatrix;

import java.util.Random;

import junit.framework.TestCase;

public class TrustworthinessTest extends TestCase {

	/**
	 * With many ties (small whole dissimilarities), the value for k neighbours does
	 * not depend on knnMax, so a tie group starting at knnMax counts as in the
	 * deeper runs.
	 */
	public void testRowsDoNotDependOnKnnMax() {
		Random rng = new Random(1);
		Trustworthiness t = new Trustworthiness(new NearestNeighborDissimilarity(randomDM(rng)),
				new NearestNeighborDissimilarity(randomDM(rng)));
		double[] m1 = t.getM1(8), m2 = t.getM2(8);
		for (int k = 1; k < 8; k++) {
			assertEquals(m1[k - 1], t.getM1(k)[k - 1], 1e-12);
			assertEquals(m2[k - 1], t.getM2(k)[k - 1], 1e-12);
		}
	}

	/**
	 * Trustworthiness does not depend on how the points are numbered, though ties in
	 * the data are broken by index: every member of a tie group, the last included,
	 * takes the group's mean rank.
	 */
	public void testRenumbering() {
		Random rng = new Random(2);
		DissimilarityMatrix data = randomDM(rng), map = new FullDissimilarityMatrix(20);
		for (int i = 1; i < 20; i++)
			for (int j = 0; j < i; j++)
				map.set(i, j, rng.nextDouble());
		int[] perm = fr.inria.axis.tools.Arrays.randomIndexArray(20, rng);
		DissimilarityMatrix data2 = new FullDissimilarityMatrix(20), map2 = new FullDissimilarityMatrix(20);
		for (int i = 1; i < 20; i++)
			for (int j = 0; j < i; j++) {
				data2.set(perm[i], perm[j], data.get(i, j));
				map2.set(perm[i], perm[j], map.get(i, j));
			}
		double[] m1 = new Trustworthiness(new NearestNeighborDissimilarity(data), new NearestNeighborDissimilarity(map)).getM1(8);
		double[] m1Renumbered = new Trustworthiness(new NearestNeighborDissimilarity(data2), new NearestNeighborDissimilarity(map2)).getM1(8);
		for (int k = 0; k < 8; k++)
			assertEquals(m1[k], m1Renumbered[k], 1e-12);
	}

	private static DissimilarityMatrix randomDM(Random rng) {
		DissimilarityMatrix dm = new FullDissimilarityMatrix(20);
		for (int i = 1; i < 20; i++)
			for (int j = 0; j < i; j++)
				dm.set(i, j, 1 + rng.nextInt(4));
		return dm;
	}
}
