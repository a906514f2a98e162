package fr.inria.axis.clustering.kmeans.median;

import fr.inria.axis.clustering.AbstractMedianClustering;
import fr.inria.axis.similarity.DissimilarityMatrix;

import it.unimi.dsi.fastutil.ints.IntArrayList;

import java.util.Random;

/**
 * Median K-Means, works with any dissimilarity matrix. Prototypes are
 * individuals of the data set.
 * 
 */
public class MedianKMeans extends AbstractMedianClustering {
	/**
	 * Standard constructor which randomly selects the initial positions of the
	 * individuals: protoype.
	 * 
	 * @param dm
	 *            the dissimilarity matrix
	 * @param nclust
	 *            the number of clusters (or prototypes)
	 * @param rng
	 *            the random number generator
	 */
	public MedianKMeans(DissimilarityMatrix dm, int nclust, Random rng) {
		super(dm, nclust, rng);
	}

	/**
	 * Assigns each individual to the closest prototype.
	 */
	protected boolean assignment() {
		// Each individual goes to its closest prototype; the strict < sends ties to the lowest
		// cluster index. Returns true if any individual changed cluster.
		int size = dm.getSize();
		int nclust = partition.getClusterNumber();

		// clean partition
		partition.clear();
		boolean hasChanged = false;
		// assignment loop
		for (int i = 0; i < size; i++) {
			int winner = 0;
			double minCriterion = dm.get(i, prototypeIndex[0]);
			for (int p = 1; p < nclust; p++) {
				double criterion = dm.get(i, prototypeIndex[p]);
				if (criterion < minCriterion) {
					minCriterion = criterion;
					winner = p;
				}
			}
			partition.add(winner, i);
			if (toCluster[i] != winner) {
				toCluster[i] = winner;
				hasChanged = true;
			}
		}
		return hasChanged;
	}

	/**
	 * Update the prototypes as to minimise the within class sum.
	 */
	protected double representation() {
		int nclust = partition.getClusterNumber();
		// optimize representation loop
		double sum = 0.0;
		for (int clust = 0; clust < nclust; clust++) {
			sum += representation(clust);
		}
		return sum;
	}

	/**
	 * Update the prototypes as to minimise the within class sum.
	 * 
	 * @param clust
	 *            cluster index
	 * @return minimum criterion
	 */
	protected double representation(int clust) {
		// The prototype can be any individual of the data set, not only a member of the cluster.
		// It is the individual with the smallest summed dissimilarity to the members; ties keep
		// the lowest index.
		int size = dm.getSize();
		IntArrayList cluster = partition.getCluster(clust);

		// optimize representation loop for cluster 'clust'
		int winner = -1;
		double minCriterion = Double.MAX_VALUE;
		for (int p = 0; p < size; p++) {
			double criterion = dm.sum(p, cluster);
			if (criterion < minCriterion) {
				minCriterion = criterion;
				winner = p;
			}
		}
		prototypeIndex[clust] = winner;
		return minCriterion;
	}

	/**
	 * Do one iteration of the k-medians algorithm.
	 */
	public boolean iteration() {
		// Assignment uses the prototypes from the previous call, so hasChanged says whether the
		// partition moved under those prototypes.
		boolean hasChanged = assignment();
		representation();
		return hasChanged;
	}
}
