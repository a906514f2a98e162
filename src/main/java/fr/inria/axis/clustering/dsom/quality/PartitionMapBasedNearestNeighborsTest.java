/*
 * Sets up the inherited size, dm and nn fields for the shared nearest-neighbor test: 500 points
 * are split at random into 16 clusters placed on a 4 by 4 hexagonal map, and both the matrix and
 * the neighbor lists come from that same partition and map.
 */
package fr.inria.axis.clustering.dsom.quality;

import fr.inria.axis.clustering.Partition;
import fr.inria.axis.clustering.som.HexagonalMapGraphDistance;
import fr.inria.axis.clustering.som.Map;
import fr.inria.axis.knn.NeareastNeighborDissimilarityTest;

import java.util.Random;

/**
 * Test cases to test the behavior of PartitionMapBasedNearestNeighbors
 */
public class PartitionMapBasedNearestNeighborsTest extends NeareastNeighborDissimilarityTest {

    protected void createData() {
	size = 500;
	int mapWidth = 4;
	Partition p = Partition.buildRandomPartition(size, mapWidth * mapWidth, new Random());
	Map m = new HexagonalMapGraphDistance(mapWidth, mapWidth);
	dm = new PartitionMapBasedDissimilarityMatrix(p, m);
	nn = new PartitionMapBasedNearestNeighbors(p, m);
    }
}
