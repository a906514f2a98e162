/*
 * Tests HexagonalMapGraphDistance by supplying it to the inherited hexagonal map tests and by
 * checking its distances and neighborhoods against hand-written tables. Nodes are numbered row by
 * row, so node = y * h + x, which every index computation in the tests relies on. testGetDistance
 * first checks random maps along single rows and columns, then one fixed 4-by-3 map pair by pair.
 * The two neighborhood tests rebuild the shared hexMapGraph field for each map size before
 * comparing results entry by entry.
 */
package fr.inria.axis.clustering.som;

/**
 * Overrides the inherited factory methods so that maps created through them are
 * HexagonalMapGraphDistance instances.
 */
public class HexagonalMapGraphDistanceTest extends HexagonalMapAbstractTest {
	/**
	 * Built 10 by 10 in setUp, but each neighborhood test replaces it for every map size it
	 * checks.
	 */
	HexagonalMapGraphDistance hexMapGraph;
	int sizeH;
	int sizeV;

	@Override
	public HexagonalMap createHexagonalMap(int h, int v) {
		return new HexagonalMapGraphDistance(h, v);
	}

	@Override
	protected void setUp() throws Exception {
		super.setUp();
		// sizeH and sizeV only feed the map built just below.
		sizeH = 10;
		sizeV = 10;
		hexMapGraph = new HexagonalMapGraphDistance(sizeH, sizeV);
	}
	
	/**
	 * Test distance on base unit.
	 */
	@Override
	public void testGetDistance() {
		// Random widths and heights run from 2 to 11, since nextInt(10) yields 0 to 9.
		for (int rep = 0; rep < NB_REPETITIONS; rep++) {
			int h = rng.nextInt(10) + 2;
			int v = rng.nextInt(10) + 2;

			Map map = createHexagonalMap(h, v);

			// Nodes on one row: both counters start at the row's first node, y * h, and advance
			// with x1 and x2. Only pairs with x2 <= x1 are checked, expecting the column
			// difference, e.g. x1 = 3, x2 = 1 gives 2.
			for (int y = 0; y < v; y++) {
				int node1 = y * h;
				for (int x1 = 0; x1 < h; x1++) {
					int node2 = y * h;
					for (int x2 = 0; x2 <= x1; x2++) {
						assertEquals(Double.valueOf(x1 - x2), Double
								.valueOf(map.getDistance(node1, node2)));
						node2++;
					}
					node1++;
				}
			}

			// Same check down one column: nodes x, h + x, 2h + x and so on are expected to be y1 -
			// y2 apart.
			for (int x = 0; x < h; x++) {
				for (int y1 = 0; y1 < v; y1++) {
					int node1 = y1 * h + x;
					for (int y2 = 0; y2 <= y1; y2++) {
						int node2 = y2 * h + x;
						assertEquals(Double.valueOf(y1 - y2), Double
								.valueOf(map.getDistance(node1, node2)));
					}
				}
			}
		}
		
		// Upper-triangle table for a 4-by-3 map of 12 nodes: graphDistances[a][j] is the expected
		// distance from node a to node a + j + 1. So row 0 holds 11 entries for nodes 1 to 11, and
		// row 10 holds only the pair 10 to 11. For example, graphDistances[0][3] expects 1 between
		// node 0 and node 4, the first node of the next row.
		int[][] graphDistances = new int[11][];
		graphDistances[0] = new int[] { 1, 2, 3, 1, 2, 3, 4, 2, 2, 3, 4 };
		graphDistances[1] = new int[] { 1, 2, 1, 1, 2, 3, 2, 2, 2, 3 };
		graphDistances[2] = new int[] { 1, 2, 1, 1, 2, 3, 2, 2, 2 };
		graphDistances[3] = new int[] { 3, 2, 1, 1, 4, 3, 2, 2 };
		graphDistances[4] = new int[] { 1, 2, 3, 1, 1, 2, 3 };
		graphDistances[5] = new int[] { 1, 2, 2, 1, 1, 2 };
		graphDistances[6] = new int[] { 1, 3, 2, 1, 1 };
		graphDistances[7] = new int[] { 4, 3, 2, 1 };
		graphDistances[8] = new int[] { 1, 2, 3 };
		graphDistances[9] = new int[] { 1, 2 };
		graphDistances[10] = new int[] { 1 };
		
		HexagonalMapGraphDistance map = new HexagonalMapGraphDistance(4, 3);
		for (int node1 = 0; node1 < graphDistances.length; node1++) {
			assertEquals(Double.valueOf(0.0), Double.valueOf(map.getDistance(
					node1, node1)));
			for (int j = 0; j < graphDistances[node1].length; j++) {
				assertEquals(node1 + "->" + (node1 + j + 1), Double
						.valueOf(graphDistances[node1][j]), Double
						.valueOf(map.getDistance(node1, node1 + j + 1)));
			}
		}
		// Node 11 has no row of its own in the table, so its zero self-distance is checked here.
		assertEquals(Double.valueOf(0.0), Double.valueOf(map.getDistance(11,
				11)));
	}
	
	/**
	 * Check hexagonal map neighborhood defined according to the graph distance.
	 */
	public void testGetNeighborhoodNodeList2() {
		// mapDimensions[i] gives width and height, nodes[i] the two nodes queried on that map, and
		// allNeighbors[i][j] the expected list for nodes[i][j], which starts with the queried node
		// itself at distance 0.
		int[][] mapDimensions = { { 6, 6 }, { 5, 5 }, { 10, 7 }, { 7, 10 },
				{ 3, 9 } };
		int[][] nodes = { { 1, 5 }, { 8, 15 }, { 34, 60 }, { 27, 29 },
				{ 1, 20 } };

		int[][][] allNeighbors = new int[5][][];
		
		int[][] map0 = new int[2][];
		map0[0] = new int[] { 1, 0, 2, 6, 7, 3, 8, 12, 13, 14, 4, 9, 15, 18, 19, 20, 5, 10, 16, 21, 24, 25, 26, 27, 11, 17, 22, 28, 30, 31, 32, 33, 23, 29, 34, 35 };
		map0[1] = new int[] { 5, 4, 10, 11, 3, 9, 16, 17, 2, 8, 15, 21, 22, 23, 1, 7, 14, 20, 27, 28, 29, 0, 6, 13, 19, 26, 32, 33, 34, 35, 12, 18, 25, 31, 24, 30 };
		allNeighbors[0] = map0;
		
		int[][] map1 = new int[2][];
		map1[0] = new int[] { 8, 3, 4, 7, 9, 13, 14, 2, 6, 12, 17, 18, 19, 1, 5, 11, 16, 22, 23, 24, 0, 10, 15, 21, 20 };
		map1[1] = new int[] { 15, 10, 11, 16, 20, 21, 5, 6, 12, 17, 22, 0, 1, 2, 7, 13, 18, 23, 3, 8, 14, 19, 24, 4, 9 };
		allNeighbors[1] = map1;
		
		int[][] map2 = new int[2][];
		map2[0] = new int[] { 34, 24, 25, 33, 35, 44, 45, 13, 14, 15, 23, 26, 32, 36, 43, 46, 53, 54, 55, 3, 4, 5, 6, 12, 16, 22, 27, 31, 37, 42, 47, 52, 56, 63, 64, 65, 66, 2, 7, 11, 17, 21, 28, 30, 38, 41, 48, 51, 57, 62, 67, 1, 8, 10, 18, 20, 29, 39, 40, 49, 50, 58, 61, 68, 0, 9, 19, 59, 60, 69 };
		map2[1] = new int[] { 60, 50, 61, 40, 41, 51, 62, 30, 31, 42, 52, 63, 20, 21, 22, 32, 43, 53, 64, 10, 11, 12, 23, 33, 44, 54, 65, 0, 1, 2, 3, 13, 24, 34, 45, 55, 66, 4, 14, 25, 35, 46, 56, 67, 5, 15, 26, 36, 47, 57, 68, 6, 16, 27, 37, 48, 58, 69, 7, 17, 28, 38, 49, 59, 8, 18, 29, 39, 9, 19 };
		allNeighbors[2] = map2;
		
		int[][] map3 = new int[2][];
		map3[0] = new int[] { 27, 20, 26, 34, 12, 13, 19, 25, 33, 40, 41, 5, 6, 11, 18, 24, 32, 39, 47, 48, 4, 10, 17, 23, 31, 38, 46, 53, 54, 55, 3, 9, 16, 22, 30, 37, 45, 52, 60, 61, 62, 2, 8, 15, 21, 29, 36, 44, 51, 59, 66, 67, 68, 69, 1, 7, 14, 28, 35, 43, 50, 58, 65, 0, 42, 49, 57, 64, 56, 63 };
		map3[1] = new int[] { 29, 21, 22, 28, 30, 35, 36, 14, 15, 16, 23, 31, 37, 42, 43, 44, 7, 8, 9, 17, 24, 32, 38, 45, 49, 50, 51, 0, 1, 2, 3, 10, 18, 25, 33, 39, 46, 52, 56, 57, 58, 59, 4, 11, 19, 26, 34, 40, 47, 53, 60, 63, 64, 65, 66, 5, 12, 20, 27, 41, 48, 54, 61, 67, 6, 13, 55, 62, 68, 69 };
		allNeighbors[3] = map3;

		int[][] map4 = new int[2][];
		map4[0] = new int[] { 1, 0, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24, 25, 26 };
		map4[1] = new int[] { 20, 16, 17, 19, 22, 23, 13, 14, 15, 18, 21, 25, 26, 9, 10, 11, 12, 24, 6, 7, 8, 3, 4, 5, 0, 1, 2 };
		allNeighbors[4] = map4;

		// Only the first allNeighbors[i][j].length entries of each result are compared, position
		// by position, so nodes at equal distance must come back in exactly the listed order.
		for (int i = 0; i < mapDimensions.length; i++) {
			hexMapGraph = new HexagonalMapGraphDistance(mapDimensions[i][0],
					mapDimensions[i][1]);
			for (int j = 0; j < nodes[i].length; j++) {
				int[] tmpNeighbors = hexMapGraph
						.getNeighborhoodNodeList(nodes[i][j]);
				for (int k = 0; k < allNeighbors[i][j].length; k++) {
					assertEquals(i + " " + j + " " + k, allNeighbors[i][j][k],
							tmpNeighbors[k]);
				}
			}
		}
	}
	
	/**
	 * Check hexagonal map neighborhood sizes defined according to the graph
	 * distance.
	 */
	public void testGetNeighborhoodSizeList2() {
		// mapDistances[m][i][j] is the number of nodes at graph distance j from mapNodesTable[m][i].
		// Entry 0 is always 1, the node itself. Each row sums to the node count:
		// 1+5+7+11+13+13+10+10+10+10+7+3 = 100 for 10x10.
		int[][] mapDimension = { { 10, 10 }, { 7, 7 }, { 5, 5 }, { 3, 6 },
				{ 5, 4 } };
		// Queried nodes for each map, matched by index with the rows of mapDistances.
		int[][] mapNodesTable = new int[5][];
		mapNodesTable[0] = new int[] { 50 };
		mapNodesTable[1] = new int[] { 0, 20 };
		mapNodesTable[2] = new int[] { 0, 5, 10, 17 };
		mapNodesTable[3] = new int[] { 0, 3, 11 };
		mapNodesTable[4] = new int[] { 0, 10, 19 };

		int[][][] mapDistances = {
				{ { 1, 5, 7, 11, 13, 13, 10, 10, 10, 10, 7, 3 } },
				{ { 1, 2, 4, 5, 7, 8, 10, 6, 4, 2 }, { 1, 5, 7, 8, 9, 7, 7, 4, 1 } },
				{ { 1, 2, 4, 5, 7, 4, 2 }, { 1, 5, 5, 7, 5, 2 }, { 1, 3, 7, 5, 5, 4 } , { 1, 6, 9, 8, 1 } } ,
				{ { 1, 2, 4, 4, 4, 3 }, { 1, 5, 5, 4, 3 }, { 1, 3, 7, 6, 1 } },
				{ { 1, 2, 4, 5, 4, 3, 1 }, { 1, 3, 5, 4, 4, 3 }, { 1, 2, 4, 5, 4, 3, 1} }
		};

		for (int m = 0; m < mapDimension.length; m++) {
			hexMapGraph = new HexagonalMapGraphDistance(mapDimension[m][0],
					mapDimension[m][1]);
			for (int i = 0; i < mapNodesTable[m].length; i++) {
				int[] neighborhoodSize = hexMapGraph
						.getNeighborhoodSizeList(mapNodesTable[m][i]);
				// The length is compared first, so the result must stop at the largest distance
				// reached from that node.
				assertEquals(mapDistances[m][i].length, neighborhoodSize.length);
				for (int j = 0; j < mapDistances[m][i].length; j++) {
					assertEquals(m + " " + i + " " + j, mapDistances[m][i][j],
							neighborhoodSize[j]);
				}
			}
		}
	}

	@Override
	public Map createMapRandomSize() {
		// Random sizes from 5 to 14 in each direction.
		int hSize = 5 + rng.nextInt(10);
		int vSize = 5 + rng.nextInt(10);
		return new HexagonalMapGraphDistance(hSize, vSize);
	}

}
