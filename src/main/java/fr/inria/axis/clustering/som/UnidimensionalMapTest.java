/*
 * Checks the line-shaped map against closed formulas on maps of 20 to 69 nodes: node count, |i-j|
 * distances, maximum distance nbNode-1 and per-radius neighbor counts.
 */
package fr.inria.axis.clustering.som;

public class UnidimensionalMapTest extends MapAbstractTest {

	public void testGetNbNode() {
		for(int rep = 0; rep < NB_REPETITIONS; ++rep) {
			int size = rng.nextInt(50)+20;
			Map map = new UnidimensionalMap(size);
			assertEquals(size, map.getNbNode());
		}
	}

	public void testGetDistance() {
		for(int rep = 0; rep < NB_REPETITIONS; ++rep) {
			Map map = createMapRandomSize();
			for(int i=0; i<map.getNbNode(); ++i) {
				for(int j=0; j<map.getNbNode(); ++j) {
					assertEquals(Double.valueOf(Math.abs(i-j)), Double.valueOf(map.getDistance(i,j)));
				}
			}
		}
	}

	public void testGetDistanceMax() {
		// Runs the inherited generic check first, then the line-specific one.
		super.testGetDistanceMax();
		for(int rep = 0; rep < NB_REPETITIONS; ++rep) {
			Map map = createMapRandomSize();
			assertEquals(Double.valueOf(map.getNbNode()-1.0), Double.valueOf(map.getDistanceMax()));
		}
	}

	public void testGetNeighborhoodSizeList() {
		super.testGetNeighborhoodSizeList();
		for(int rep = 0; rep < NB_REPETITIONS; ++rep) {
			Map map = createMapRandomSize();
			for(int i=0; i<map.getNbNode(); ++i) {
				int[] nb = map.getNeighborhoodSizeList(i);
				for(int k = 1; k < nb.length; ++k) {
					// At radius k a node counts one neighbor on each side still inside the map;
					// for example, node 0 of 20 gets 1 at k=1.
					int tmp = 0;
					if(i-k >= 0) ++tmp;
					if(i+k < map.getNbNode()) ++tmp;
					assertEquals(tmp, nb[k]);
				}
			}
		}		
	}

	public Map createMapRandomSize() {
		return new UnidimensionalMap(20+rng.nextInt(50));
	}
}
