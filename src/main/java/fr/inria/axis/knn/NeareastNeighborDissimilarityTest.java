/*
 * JUnit 3 tests for NearestNeighborDissimilarity on 500 random points in 6 dimensions, with
 * squared Euclidean distance as the dissimilarity. setUp rebuilds the data and neighbor structure
 * before each test, and the Random is unseeded, so the points differ between runs. Each test
 * checks one accessor: the sorted order starting at the element itself, ranks as the inverse of
 * that order, the size, and the tie-group ends.
 */
package fr.inria.axis.knn;

import fr.inria.axis.similarity.DissimilarityMatrix;
import fr.inria.axis.similarity.FullDissimilarityMatrix;

import it.unimi.dsi.fastutil.ints.IntList;

import java.util.Random;

import junit.framework.TestCase;

public class NeareastNeighborDissimilarityTest extends TestCase {

	protected NearestNeighbors nn;
	protected DissimilarityMatrix dm;
	protected int size;

	@Override
	protected void setUp() throws Exception {
		super.setUp();
		createData();
	}

	protected void createData() {
		size = 500;
		int dim = 6;
		dm = new FullDissimilarityMatrix(size);
		Random rng = new Random();
		double[][] data = new double[size][dim];
		for (int i = 0; i < size; i++) {
			for (int j = 0; j < dim; j++) {
				data[i][j] = rng.nextDouble();
			}
		}
		for (int i = 0; i < size; i++) {
			for (int j = i + 1; j < size; j++) {
				double dist = 0;
				for (int k = 0; k < dim; k++) {
					dist += (data[i][k] - data[j][k]) * (data[i][k] - data[j][k]);
				}
				dm.set(i, j, dist);
			}
		}
		nn = new NearestNeighborDissimilarity(dm);

	}

	public void testGetKnn() {
		for (int i = 0; i < nn.size(); i++) {
			// k = size - 1 asks for the whole list, so it holds size entries including i.
			IntList knn = nn.getKnn(i, nn.size() - 1);
			assertEquals(size, knn.size());
			assertEquals(i, knn.getInt(0));
			for (int j = 1; j < knn.size(); j++) {
				assertTrue(dm.get(i, knn.getInt(j - 1)) <= dm.get(i, knn.getInt(j)));

			}
			
			
		}
	}

	public void testGetRanks() {
		for (int i = 0; i < nn.size(); i++) {
			int[] ranks = nn.getRanks(i);
			IntList knn = nn.getKnn(i, nn.size() - 1);
			assertEquals(size, ranks.length);
			assertEquals(0, ranks[i]);
			for (int j = 1; j < knn.size(); j++) {
				// ranks must invert the order: the element at position j has rank j.
				assertEquals(j, ranks[knn.getInt(j)]);
			}
		}
	}

	public void testSize() {
		assertEquals(size, nn.size());
	}

	public void testGetNNNumber() {
		for(int i=0; i<nn.size(); i++) {
			IntList knn = nn.getKnn(i, nn.size() -1);
			int[] sizes = nn.getNNNumber(i);
			// The last position always ends its own tie group.
			assertEquals(sizes[sizes.length-1], sizes.length-1);
			for(int j=0; j<sizes.length - 1; j++) {
				// When the group ending at sizes[j] is not the last one, the next element must be
				// strictly farther.
				if(sizes[j] +1 < sizes.length) {
					assertTrue(dm.get(i, knn.getInt(j)) < dm.get(i, knn.getInt(sizes[j]+1)));
				}
				for(int k=j+1; k<sizes[j]; k++) {
					assertEquals(Double.valueOf(dm.get(i, knn.getInt(j))), Double.valueOf(dm.get(i, knn.getInt(k))));
				}
			}
		}
	}

}
