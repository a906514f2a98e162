/*
 * Common hexagonal-map tests: subclasses supply the map factory and a distance test. These tests
 * check that the node count is h*v and that nodes are numbered row by row, for sizes 2 to 11.
 */
package fr.inria.axis.clustering.som;

/**
 * Common tests for the hexagonal maps.
 * 
 */
public abstract class HexagonalMapAbstractTest extends MapAbstractTest {	
	public abstract void testGetDistance();
	public abstract HexagonalMap createHexagonalMap(int h, int v); 

	public void testGetNbNode(){
		for (int rep=0;rep <NB_REPETITIONS; rep++) {
			int h = rng.nextInt(10) + 2;
			int v = rng.nextInt(10) + 2;
			Map map = createHexagonalMap(h, v);
			assertEquals(h*v, map.getNbNode());
		}
	}
	
	public void testGetRowGetIndexInRow() {
		for(int rep =0 ;rep <NB_REPETITIONS; rep++) {
			int h = rng.nextInt(10) +2;
			int v= rng.nextInt(10) + 2;
			HexagonalMap map = createHexagonalMap(h, v);
			// y outer and x inner gives node = y*h + x, matching getRow = node/h and getIndexInRow
			// = node%h.
			int node=0;
			for (int y=0; y < v; y++) 
				for(int x=0; x < h; x++) {
					assertEquals(y, map.getRow(node));
					assertEquals(x, map.getIndexInRow(node));
					node++;
				}
		}
	}
	
}
