package fr.inria.axis.clustering;

import fr.inria.axis.similarity.DissimilarityMatrix;

import it.unimi.dsi.fastutil.HashCommon;
import it.unimi.dsi.fastutil.ints.Int2IntMap;
import it.unimi.dsi.fastutil.ints.Int2IntOpenHashMap;
import it.unimi.dsi.fastutil.ints.IntArrayList;
import it.unimi.dsi.fastutil.ints.IntList;
import it.unimi.dsi.fastutil.ints.IntOpenHashSet;
import it.unimi.dsi.fastutil.ints.IntSet;

import java.io.PrintStream;
import java.io.PrintWriter;
import java.util.Arrays;
import java.util.Random;

/**
 * This class is dedicated to store a partition built by a clustering algorithm
 * and aims to give convenience methods.<br>
 * Individuals that compose a cluster are referenced by their index.
 * 
 */
public class Partition {

	/**
	 * One list per cluster, kept in insertion order; nothing here stops an index appearing twice,
	 * which only isPartition and the map builders detect.
	 */
	private IntArrayList[] clusters;

	/**
	 * Constructor for hard partition with a fixed number of clusters.
	 * 
	 * @param nbCluster number of cluster (strictly positive)
	 * @throws NegativeArraySizeException if the given number of cluster is 
	 * not strictly positive
	 */
	public Partition(int nbCluster)
														throws NegativeArraySizeException {
		// Checked explicitly because new IntArrayList[0] would not throw, and a partition needs at
		// least one cluster.
		if (nbCluster <= 0) {
			throw new NegativeArraySizeException(
					"Strictly positive number of cluster needed");
		}
		clusters = new IntArrayList[nbCluster];
		for (int i = 0; i < clusters.length; i++) {
			clusters[i] = new IntArrayList();
		}
	}

	/**
	 * Soft copy constructor (one copy per {@link IntList} contained in
	 * {@link IntArrayList}).
	 */
	public Partition(Partition partition) {
		this.clusters = new IntArrayList[partition.clusters.length];
		for (int i = 0; i < clusters.length; i++) {
			// Each cluster list is copied, so later adds or clears on either partition leave the
			// other unchanged.
			this.clusters[i] = new IntArrayList(partition.clusters[i]);
		}
	}

	/**
	 * Remove all previous stored individuals indexes that compose clusters.
	 */
	public void clear() {
		for (int i = 0; i < clusters.length; i++) {
			clusters[i].clear();
		}
	}

	/**
	 * Add an individual index to a cluster.
	 * 
	 * @param nuCluster the cluster index to add i to
	 * @param i the index of the individual to add in the cluster nuCluster
	 * (negative individuals indexes are sent back by an
	 * <code>assertion</code> exception)
	 */
	public void add(int nuCluster, int i) {
		// Only checked when assertions are enabled; otherwise a negative index is stored and
		// rejected later by buildMap. A bad nuCluster throws ArrayIndexOutOfBoundsException.
		assert (i >= 0) : "Negative individual index are prohibited: " + i;
		this.clusters[nuCluster].add(i);
	}

	/**
	 * Returns the cluster indicated (reference direct access !).
	 * 
	 * @param c the cluster index
	 * @return the intArray referencing individuals composing the cluster
	 */
	public IntArrayList getCluster(int c) {
		// Edits to the returned list change this partition directly.
		return this.clusters[c];
	}

	/**
	 * Returns the number of clusters contained in this partition.
	 * 
	 * @return the number of clusters contained in this partition (may be empty)
	 */
	public int getClusterNumber() {
		return clusters.length;
	}

	/**
	 * Returns the number of non empty clusters.
	 * 
	 * @return the number of clusters with size > 0
	 */
	public int getNonEmptyClusterNumber() {
		int nb = 0;
		for (int i = 0; i < clusters.length; i++) {
			if (clusters[i].size() > 0) {
				nb ++;
			}
		}
		return nb;
	}

	/**
	 * Returns the different counts of elements in each cluster, separated by ' '. 
	 */
	@Override
	public String toString() {
		// For clusters of sizes 3, 0 and 2 this gives "{ 3 0 2 }".
		StringBuffer sb = new StringBuffer("{ ");
		for (int i = 0; i < clusters.length; i++) {
			sb.append(clusters[i].size()).append(" ");
		}
		sb.append("}");
		return sb.toString();
	}

	/**
	 * Write the partition out in a {@link PrintWriter}.
	 * The file format is:<br>
	 * <code>number of elements in the cluster:</code><br>
	 * <code>index in the cluster</code><br>
	 * <code>index in the cluster</code><br>
	 * ...<br>
	 * <br>
	 * (next cluster).
	 * @param file a {@link PrintWriter}
	 */
	public void toWriter(PrintWriter file) {
		for (int i = 0; i < clusters.length; i++) {
			file.println(clusters[i].size() + ":");
			for (int j = 0; j < clusters[i].size(); j++) {
				file.println(clusters[i].getInt(j));
			}
			file.println();
		}
		// Flushed so the text reaches a wrapped stream, as toStream never flushes or closes its
		// writer.
		file.flush();
	}

	/**
	 * See
	 * {@link fr.inria.axis.clustering.Partition#toWriter(PrintWriter file)}
	 * 
	 * @param file a {@link PrintStream}
	 */
	public void toStream(PrintStream file) {
		toWriter(new PrintWriter(file));
	}

	/**
	 * First test if <code>this
	 * == o</code>, then test if the given object is an instance of Partition,
	 * then test if the given partition has the same number of cluster,
	 * then test if this partition has no duplicated index,
	 * then test if each given partition's cluster's size is the same,
	 * then test for partitions equality.
	 * @return <code>true</code> if both partitions are considered equal
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || !(o instanceof Partition)) return false;
		Partition p = (Partition) o;
		// Empty clusters count, so {1},{2} and {1},{2},{} are not equal.
		if (clusters.length != p.clusters.length) {
			return false;
		} else if (!isPartition()) {
			return false;
		} else {
			try {
				Int2IntMap map = p.buildSparseMap();
				int[] clusterMap = new int[clusters.length];
				for (int i = 0; i < clusters.length; i++) {
					if (clusters[i].size() > 0) {
						// The first member decides which cluster of p matches, so cluster order
						// does not matter; empty clusters are skipped.
						int first = clusters[i].getInt(0);
						// containsKey is needed because get returns 0 for a missing key, which is
						// also cluster 0.
						if (map.containsKey(first)) {
							clusterMap[i] = map.get(first);
							if (p.clusters[clusterMap[i]].size() != clusters[i].size()) {
								return false;
							} else {
								// Starts at 1 because the first member already fixed
								// clusterMap[i].
								for (int j = 1; j < clusters[i].size(); j++) {
									int indiv = clusters[i].getInt(j);
									if (!(map.containsKey(indiv) && (map.get(indiv) == clusterMap[i]))) {
										return false;
									}
								}
							}
						} else {
							return false;
						}
					}
				}
				// p may hold more individuals, in clusters that are empty here.
				return map.size() == size();
			} catch (NotAPartitionException e) {
				return false;
			}
		}
	}

	/**
	 * Like equals, it does not depend on the order of the clusters or of their members.
	 */
	@Override
	public int hashCode() {
		int h = clusters.length;
		for (int i = 0; i < clusters.length; i++) {
			int sum = 0;
			for (int j = 0; j < clusters[i].size(); j++) sum += clusters[i].getInt(j);
			h += HashCommon.mix(sum);
		}
		return h;
	}

	/**
	 * Tests if this Partition is a partition of a collection of elements, ie:
	 * <ul>
	 * <li>except the empty-set, all sets Ci are pairwise disjoint (ie there is
	 * a unique occurrence for each element of the collection).</li>
	 * </ul>
	 * @return <code>true</code> if the partition is a partition of the collection
	 */
	public boolean isPartition() {
		// Empty clusters are allowed and coverage of 0..n-1 is not checked: {0,2},{} passes while
		// {0},{0} fails.
		IntSet set = new IntOpenHashSet();
		for (int i = 0; i < clusters.length; i++) {
			for (int j = 0; j < clusters[i].size(); j++) {
				int tmp = clusters[i].getInt(j);
				if (set.contains(tmp)) {
					return false;
				} else {
					set.add(tmp);
				}
			}
		}
		return true;
	}

	/**
	 * Returns the maximum index contained in this partition.
	 * @return the maximum index of individual stored in this partition.
	 * If there is no individuals stored in the partition, return
	 * {@link java.lang.Integer#MIN_VALUE}
	 */
	public int getMaxIndex() {
		// Stays Integer.MIN_VALUE when every cluster is empty.
		int nb = Integer.MIN_VALUE;
		for (int i = 0; i < clusters.length; i++) {
			for (int j = 0; j < clusters[i].size(); j++) {
				int tmp = clusters[i].getInt(j);
				if (tmp > nb) {
					nb = tmp;
				}
			}
		}
		return nb;
	}

	/**
	 * Returns the number of individuals of the whole partition
	 * (cardinal of clusters union).
	 * @return the number of individuals in the partition
	 */
	public int size() {
		// Duplicates are counted once: {1,2},{2} gives 2.
		IntSet set = new IntOpenHashSet();
		for (int i = 0; i < clusters.length; i++) {
			set.addAll(clusters[i]);
		}
		return set.size();
	}

	/**
	 * Constructs a map which reveals the current partition. Each index returns
	 * the cluster index of the individual whose index is the same as the cell
	 * index. The result is {@link #getMaxIndex()} + 1 cells long. If some
	 * individual index are not used, the corresponding cell contains
	 * <code>-1</code>.
	 * 
	 * No {@link ArrayIndexOutOfBoundsException} is thrown if this method is
	 * used with a partition that is not complete (ie some indexes are not used
	 * from 0 to {@link #size()} - 1).
	 * 
	 * @return an <code>int[]</code> where an index returns the cluster index
	 * of the individual whose index is the same
	 * @throws NotAPartitionException if the current partition is not one.
	 * @throws ArrayIndexOutOfBoundsException if a negative index is detected.
	 */
	public int[] buildMap() throws NotAPartitionException, ArrayIndexOutOfBoundsException {
		// Indexes {0,4},{2} give [0, -1, 1, -1, 0]. On an empty partition the length is
		// Integer.MIN_VALUE + 1, so new int[] throws NegativeArraySizeException.
		int[] result = new int[getMaxIndex() + 1];
		Arrays.fill(result, -1);
		for (int i = 0; i < clusters.length; i++) {
			for (int j = 0; j < clusters[i].size(); j++) {
				int indiv = clusters[i].getInt(j);
				// Checked explicitly so the exception names the negative index instead of failing
				// on the array write.
				if (indiv < 0) {
					throw new ArrayIndexOutOfBoundsException(
							"Negative indexes (" + indiv + ") are not supported by buildMap()");
				}
				// -1 can mark a free cell because cluster numbers are never negative.
				if (result[indiv] == -1) {
					result[indiv] = i;
				} else {
					throw new NotAPartitionException("Index " + indiv + " in clusters " +
							result[indiv] + " and " + i);
				}
			}
		}
		return result;
	}

	/**
	 * Constructs a sparse hashMap. Direct get of an index returns the cluster
	 * for these individuals, or the map's default return value if this
	 * individual does not belong to this partition.
	 * @return a {@link Int2IntMap}
	 * @throws NotAPartitionException if a same individual index is read more
	 * than one time.
	 */
	public Int2IntMap buildSparseMap() throws NotAPartitionException {
		// The fastutil default return value is 0, the same as cluster 0, so callers must test
		// containsKey before trusting get.
		Int2IntMap result = new Int2IntOpenHashMap();
		for (int i = 0; i < clusters.length; i++) {
			for (int j = 0; j < clusters[i].size(); j++) {
				int indiv = clusters[i].getInt(j);
				if (result.containsKey(indiv)) {
					throw new NotAPartitionException("Index " + indiv + " in clusters " +
							result.get(indiv) + " and " + i);
				}
				result.put(clusters[i].getInt(j), i);
			}
		}
		return result;
	}

	/**
	 * Returns the total-within-variance of each cluster (array is the same size as
	 * the number of clusters, with 0 if the cluster is empty). 
	 * @param dm a dissimilarity matrix
	 * @return <code>double[]</code> the total-within-variance of each cluster
	 */
	public double[] withinVariance(DissimilarityMatrix dm) {
		double [] result = new double[clusters.length];
		for (int i = 0; i < result.length; i++) {
			if (clusters[i].size() > 0) {
				// Empty clusters are skipped, which avoids dividing by zero and leaves their entry
				// at 0.
				result[i] = dm.squaredSum(clusters[i]) / clusters[i].size();
			}
		}
		return result;
	}

	/**
	 * Returns the total-within-variance of all clusters.
	 * All clusters totaly-within-variance are added.
	 * @param dm a dissimilarity matrix
	 * @return <code>double<code> total-within-variance
	 */
	public double totalWithinVariance(DissimilarityMatrix dm) {
		double tmp = 0;
		for (int i = 0; i < clusters.length; i++) {
			if (clusters[i].size() > 0) {
				// Same per-cluster value as withinVariance, summed; the two must stay in step.
				tmp += dm.squaredSum(clusters[i]) / clusters[i].size();
			}
		}
		return tmp;
	}

	/**
	 * Build a random hard partition of 'nbIndiv' individuals in 'nbClust'
	 * clusters (ie a division of an index array of size 'nbIndiv' into
	 * 'nbClust' sub-arrays called cluster, which contains indexes of
	 * individuals).<br>
	 * Sizes of the sub-arrays is chosen randomly.
	 * 
	 * @param nbIndiv number of individuals to put in the partition
	 * @param nbClust number of clusters to build
	 * @param rng the random number generator to use
	 * @return a {@link Partition}
	 * @throws NegativeArraySizeException if <code>nbIndiv</code> or
	 * <code>nbClust</code> are not strictly positive
	 */
	public static Partition buildRandomPartition(final int nbIndiv, final int nbClust, final Random rng)
														throws NegativeArraySizeException {
		if (nbIndiv <= 0) {
			throw new NegativeArraySizeException("Empty partition not authorized");
		}
		if (nbClust <= 0) {
			throw new NegativeArraySizeException(
					"Strictly positive number of cluster needed");
		}
	
		Partition p = new Partition(nbClust);
	
		int[] order = fr.inria.axis.tools.Arrays.randomIndexArray(nbIndiv, rng);
	
		int[] sizes = new int[nbClust];
		int cumul = 0;
	
		// Each size falls in [baseSize, 2*baseSize - 1], so the sizes together never exceed
		// nbIndiv. With 10 individuals and 2 clusters, baseSize is 2, each cluster first gets 2 or
		// 3, and at least 4 remain. When nbIndiv < 2*nbClust, baseSize is 0 and everything is
		// placed by the loop below.
		int baseSize = nbIndiv / (2 * nbClust);
		for (int i = 0; i < sizes.length; i++) {
			sizes[i] = baseSize + (baseSize > 0 ? rng.nextInt(baseSize) : 0);
			cumul += sizes[i];
		}
	
		int pos = 0;
		for (int i = 0; i < sizes.length; i++)
			for (int j = 0; j < sizes[i]; j++) {
				p.add(i, order[pos]);
				pos++;
	    }
	
		// remaining individuals are spread over clusters in turn
		for (; pos < nbIndiv; pos++) {
			// Continues from pos, not from 0. With fewer individuals than clusters some clusters
			// stay empty: 1 individual in 3 clusters fills only cluster 0.
			p.add(pos % nbClust, order[pos]);
    }
	
	  return p;
  }

}
