package fr.inria.axis.clustering;

import fr.inria.axis.similarity.DissimilarityMatrix;
import fr.inria.axis.similarity.FullDissimilarityMatrixD;
import fr.inria.axis.tools.Arrays;

import java.util.Random;

/**
 * Factorization of code common to median, median approximate, and kernel
 * clustering algorithms.
 * 
 */
public abstract class AbstractMedianClustering implements SubsetPrototypeClusteringAlgorithm, DissimilarityClusteringAlgorithm {

	/**
	 * The dissimilarity matrix. Must be symmetric with 0's on the
	 * diagonal.
	 */
	protected DissimilarityMatrix dm;

	/**
	 * The prototypes (array containing indexes of individuals prototypes)
	 */
	protected int[] prototypeIndex;

	/**
	 * Current partition.
	 */
	protected Partition partition;

	/**
	 * Buffer where are stored individuals index to cluster.
	 */
	protected int[] toCluster;

	/**
	 * RNG for prototypes initialisation.
	 */
	protected Random rng;

	/**
	 * Algorithm initialisation (dissimilarity matrix, random prototypes
	 * selection, buffers allocation).
	 * @param dm a dissimilarity matrix
	 * @param nclust number of clusters to find
	 * @param rng a random number generator used for prototypes
	 * initialisation.
	 */
	public AbstractMedianClustering(DissimilarityMatrix dm, int nclust, Random rng) {
		this.dm = dm;
		this.rng = rng;
		// Prototypes are individual indexes into dm, so every entry must stay below dm.getSize();
		// one prototype per cluster.
		prototypeIndex = Arrays.randomIndexArray(nclust, rng, dm.getSize());
		partition = new Partition(nclust);
		// One slot for each individual of the matrix.
		toCluster = new int[dm.getSize()];
	}
	public DissimilarityMatrix getDissimilarityMatrix() {
		return dm;
	}

	/**
	 * Returns a reference to the prototypes array.
	 * @return <code>int[]</code> prototypes array
	 */
	public int[] getPrototypeIndexReference() {
		// The live array: writing to it changes the prototypes used by getKmeans and
		// getDissimilarity.
		return prototypeIndex;
	}

	/**
	 * Returns a clone of the prototypes indexes array.
	 * @return <code>int[]</code> a clone of the prototypes array
	 */
	public int[] getPrototypeIndex() {
		return prototypeIndex.clone();
	}

	/**
	 * Returns a clone of the current partition.
	 * @return A <code>Partition</code> (clone)
	 */
	public Partition getPartition() {
		return new Partition(partition);
	}

	/**
	 * Calculate the kmeans criterion : sum of inertia (sum of square distances
	 * to prototypes) of each cluster.
	 * @return a <code>double</code>
	 */
	public double getKmeans() {
		double sum = 0d;
		// Cluster number node is paired with prototypeIndex[node], so the partition must not have
		// more clusters than there are prototypes.
		for (int node = 0; node < this.partition.getClusterNumber(); node++)
			sum += dm.sum(prototypeIndex[node], partition.getCluster(node));
		return sum;
	}

	public double getDissimilarity(int individual, int prototype) {
		// prototype is a cluster number, turned into an individual index through prototypeIndex.
		return dm.get(individual, prototypeIndex[prototype]);
	}
	
	public DissimilarityMatrix getPrototypeDissimilarities() {
		int m = prototypeIndex.length;
		FullDissimilarityMatrixD result = new FullDissimilarityMatrixD(m);
		// Only pairs with j < i are set; the diagonal is never written, matching the zero diagonal
		// required of dm.
		for (int i = 1; i < m; i++) {
			for (int j = 0; j < i; j++) {
				result.set(i, j, dm.get(prototypeIndex[i], prototypeIndex[j]));
			}
		}
		return result;
	}
}
