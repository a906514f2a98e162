package fr.inria.axis.clustering.kmeans.relational;

import fr.inria.axis.clustering.DissimilarityClusteringAlgorithm;
import fr.inria.axis.clustering.Partition;
import fr.inria.axis.similarity.DissimilarityMatrix;
import fr.inria.axis.tools.Arrays;

import it.unimi.dsi.fastutil.ints.IntArrayList;

import java.util.Random;

/**
 * Relational k-means: each prototype is the implicit mean of its cluster members, and distances to
 * it are computed from D alone.
 */
public class RelationalKMeans implements DissimilarityClusteringAlgorithm {

	// dissimilarity matrix
	protected DissimilarityMatrix dm;

	// current partition
	protected Partition partition;

	// partialSumList[indiv][proto] = \sum_{individual in cluster(proto} D(individual,indiv) / |cluster(proto)|
	protected double[][] partialSumList;

	// withinSum[prototype] = Bsk_2 = sum_{a,b in cluster(prototype)} D(a,b)/|cluster(prototype)|^2
	protected double[] withinSum;

	// toCluster[individual] = associated prototype
	protected int toCluster[];

	// random number generator
	protected Random rng;

	public RelationalKMeans(DissimilarityMatrix dm, int nclust, Random rng) {
		this.dm = dm;
		this.rng = rng;
		partition = new Partition(nclust);
		// select nclust random individuals as prototypes
		int[] tmp = Arrays.randomIndexArray(nclust, rng, dm.getSize());
		for (int i = 0; i < nclust; i++)
			partition.add(i, tmp[i]);
		partialSumList = new double[dm.getSize()][nclust];
		withinSum = new double[nclust];
		toCluster = new int[dm.getSize()];
	}

	/**
	 * Returns the current partition.
	 * 
	 * @return a copy of the partition
	 */
	public Partition getPartition() {
		// A copy, so callers cannot alter the working partition.
		return new Partition(partition);
	}

	public DissimilarityMatrix getDissimilarityMatrix() {
		return dm;
	}

	// computes Asp = Sum_{a in Ck} D(a,i)/|Ck|
	protected void computePartialSum() {
		int size = dm.getSize();
		int nclust = partition.getClusterNumber();
		for (int p = 0; p < size; p++) {
			// computes sum_{a in Ck} d(a,i) pour tous i (p) et tous k (c)
			double[] ps = partialSumList[p];
			for (int c = 0; c < nclust; c++) {
				IntArrayList cluster = partition.getCluster(c);
				// An empty cluster has no centroid: it is infinitely far, so it never wins.
				ps[c] = cluster.isEmpty() ? Double.POSITIVE_INFINITY : dm.sum(p, cluster) / cluster.size();
			}
		}
	}

	// computes Bsk_2 = sum_{a in Ck} sum_{q in Ck} D(a,q)/|Ck|^2
	protected void computeWithinSum() {
		// Must run after computePartialSum, whose rows it averages over the members. The mean of
		// the members' mean dissimilarity equals the sum over all pairs divided by |C|^2.
		java.util.Arrays.fill(withinSum, 0.0);
		for (int c = 0; c < withinSum.length; c++) {
			IntArrayList cluster = partition.getCluster(c);
			for (int p = 0; p < cluster.size(); p++) {
				withinSum[c] += partialSumList[cluster.getInt(p)][c];
			}
			// An empty cluster keeps 0, so it adds nothing to the criterion.
			if (!cluster.isEmpty())
				withinSum[c] /= cluster.size();
		}
	}

	/**
	 * Distance to the implicit centroid: A - B/2. For a cluster {a, b} with D(a,b) = 2, A for a is
	 * 1 and B is 1, so diss = 0.5. This is the squared distance from a to the midpoint when D
	 * holds squared Euclidean distances.
	 */
	protected double diss(int indiv, int clust) {
		return partialSumList[indiv][clust] - 0.5 * withinSum[clust];
	}

	// assigns each individual to its closest prototype
	protected boolean assignment() {
		int size = dm.getSize();
		int nclust = partition.getClusterNumber();
		// cleaning
		partition.clear();

		// assignment loop
		boolean hasChanged = false;
		for (int i = 0; i < size; i++) {
			int winner = 0;
			double minCriterion = diss(i, 0);
			// Checked only when assertions are enabled. The value can be negative when D is not
			// squared-Euclidean.
			assert minCriterion >= 0;
			for (int p = 1; p < nclust; p++) {
				double criterion = diss(i, p);
				assert criterion >= 0;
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
	 * The sums must come from the current partition before assignment clears and rebuilds it.
	 */
	public boolean iteration() {
		computePartialSum();
		computeWithinSum();
		return assignment();
	}

	/**
	 * Recomputes the sums from the current partition. For the {a, b} example, withinSum = 1 times
	 * size 2, halved, gives 1, which equals 0.5 + 0.5.
	 */
	public double getKMeans() {
		computePartialSum();
		computeWithinSum();
		double sum = 0;
		for (int i = 0; i < withinSum.length; i++) {
			sum += withinSum[i] * partition.getCluster(i).size();
		}
		return 0.5 * sum;
	}
}
