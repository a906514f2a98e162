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

	private static DissimilarityMatrix randomDM(Random rng) {
		DissimilarityMatrix dm = new FullDissimilarityMatrix(20);
		for (int i = 1; i < 20; i++)
			for (int j = 0; j < i; j++)
				dm.set(i, j, 1 + rng.nextInt(4));
		return dm;
	}
}
