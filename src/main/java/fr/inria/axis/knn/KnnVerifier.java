/*
 * Checks that a NearestNeighbors structure agrees with a dissimilarity matrix, returning false at
 * the first broken rule. The first pass needs each full list to start at the element itself, be
 * sorted by non-decreasing dissimilarity, and have ranks as its inverse. The second pass checks
 * the tie-group ends from getNNNumber.
 */
package fr.inria.axis.knn;

import fr.inria.axis.similarity.DissimilarityMatrix;

import it.unimi.dsi.fastutil.ints.IntList;

import java.util.Arrays;

public class KnnVerifier {

	public static boolean isValid(NearestNeighbors nn, DissimilarityMatrix dm) {

		for (int i = 0; i < nn.size(); i++) {
			IntList knn = nn.getKnn(i, nn.size() - 1);
			int[] ranks = nn.getRanks(i);
			if (knn.size() != nn.size() || ranks.length != nn.size()) {
				return false;
			}
			if (knn.getInt(0) != i || ranks[i] != 0) {
				return false;
			}
			for (int j = 1; j < knn.size(); j++) {
				if(dm.get(i, knn.getInt(j-1))> dm.get(i, knn.getInt(j))) {
					return false;
				}
				if(ranks[knn.getInt(j)] != j) {
					return false;
				}
			}
		}
		
		for (int i = 0; i < nn.size(); i++) {
			
			IntList knn = nn.getKnn(i, nn.size() - 1);
			int[] sizes = nn.getNNNumber(i);
			// The final position always ends its own group.
			if (sizes[sizes.length-1] != sizes.length - 1) {
				return false;
			}
			for(int j=0; j<sizes.length - 1; j++) {
				// sizes[j] is the last position tied with j, so the next one must be strictly
				// larger.
				if( sizes[j] + 1 < sizes.length && 
						dm.get(i, knn.getInt(j)) >= dm.get(i, knn.getInt(sizes[j]+1))) {
					System.err.println(i+" "+j+" "+dm.get(i, knn.getInt(j))+" "+dm.get(i, knn.getInt(sizes[j]+1)));
					return false;
				}
				// Every position after j and before sizes[j] must share j's dissimilarity.
				for(int k=j+1; k<sizes[j]; k++) {
					if(dm.get(i, knn.getInt(j)) != dm.get(i, knn.getInt(k))) {
						System.err.println(i+" "+j+" "+k+" "+
								dm.get(i, knn.getInt(j))+" "+dm.get(i, knn.getInt(k)));
						System.out.println(Arrays.toString(sizes));
						return false;
					}
				}
			}
		}
		
		return true;
	}

}
