/*
 * Tests HexagonalMapEuclidean distances against coordinates computed independently: odd rows are
 * shifted right by half a unit and rows are sqrt(3)/2 apart.
 */
package fr.inria.axis.clustering.som;

public class HexagonalMapEuclideanTest extends HexagonalMapAbstractTest {

	@Override
	public Map createMapRandomSize() {
		return new RectangularMapEuclidean(rng.nextInt(10) + 2, rng.nextInt(10) + 2);
	}

	@Override
	public HexagonalMap createHexagonalMap(int h, int v) {
		return new HexagonalMapEuclidean(h, v);
	}

	@Override
	public void testGetDistance() {
		for (int rep=0; rep < NB_REPETITIONS; rep++) {
			int h = rng.nextInt(10) + 2;
			int v = rng.nextInt(10) + 2;
			Map map = createHexagonalMap(h, v);
			int node1=0;

			for(int y1=0;y1<v; y1++) {
				final double Y1= y1*Math.sqrt(3d)/2d;
				for(int x1=0;x1<h; x1++) {
					final double X1 = x1 + (y1 % 2)/2d;
					int node2=0;
					for(int y2=0;y2<v; y2++) {
						final double Y2 = y2*Math.sqrt(3d)/2d;
						for(int x2=0;x2<h; x2++) {
							final double X2 = x2 + (y2 % 2)/2d;
							// A tolerance of 1e-8 absorbs the map's rounding to eight decimals;
							// nodes (0,0) and (0,1) sit at (0,0) and (0.5,0.866), a distance of 1.
							assertEquals(Math.sqrt((X1-X2)*(X1-X2) + (Y1-Y2)*(Y1-Y2)), map.getDistance(node1, node2), 1e-8);
							node2++;
						}
					}
					node1++;
				}
			}

		}

	}

}
