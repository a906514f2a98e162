/*
 * Read-only dissimilarity matrix over individuals in which the value for two individuals is the
 * map distance between the nodes of their clusters. Only the cluster lookup is stored, and every
 * write or sum call throws UnsupportedOperationException.
 */
package fr.inria.axis.clustering.dsom.quality;

import fr.inria.axis.clustering.Partition;
import fr.inria.axis.clustering.som.Map;
import fr.inria.axis.similarity.AbstractDissimilarityMatrix;
import fr.inria.axis.similarity.StorageType;

import it.unimi.dsi.fastutil.ints.IntArrayList;

/**
 * Dissimilarity matrix based on a partition, and a map.
 * 
 *
 */
public class PartitionMapBasedDissimilarityMatrix extends AbstractDissimilarityMatrix {

	private static final long serialVersionUID = 8645229703472963072L;
	private Map map;
	private int[] indivToCluster;
	
	public PartitionMapBasedDissimilarityMatrix(Partition part, Map map) {
		// The size is unknown until the partition lookup is built, so it is set just after.
		super(0); // We do not know yet the size.
		this.map = map;
		indivToCluster = part.buildMap();
		size = indivToCluster.length;
	}
	
	public double get(int nuRow, int nuCol) {
		// Cluster numbers double as map node numbers; e.g. individuals in clusters 2 and 5 get
		// map.getDistance(2, 5).
		return map.getDistance(indivToCluster[nuRow], indivToCluster[nuCol]);
	}

	public void set(int nuRow, int nuCol, double d) {
		throw new UnsupportedOperationException(); // Not supported
	}

	public double sum(int nuRow) {
		throw new UnsupportedOperationException(); // Not supported
	}

	public double sum(int nuRow, IntArrayList nuColList) {
		throw new UnsupportedOperationException(); // Not supported
	}

	public double sum(int nuRow, IntArrayList nuColList, double[] weights) {
		throw new UnsupportedOperationException(); // Not supported
	}

	public StorageType getStorageType() {
		return StorageType.DOUBLE;
	}

}
