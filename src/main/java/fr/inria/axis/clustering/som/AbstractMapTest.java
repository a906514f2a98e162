package fr.inria.axis.clustering.som;

/**
 * Test for the abstract map class.
 * 
 * <p>As it only works on distances and size, we simply test with
 * points in 2 dimensions.
 * 
 */
public class AbstractMapTest extends MapAbstractTest {

	@Override
	public Map createMapRandomSize() {
		// Between 20 and 39 random points in the unit square; size is captured by the anonymous
		// map, so it must stay effectively final.
		int size = 20 + rng.nextInt(20);
		final double[][] points = new double[size][2];
		for (int i=0; i<size; i++) {
			points[i][0] = rng.nextDouble();
			points[i][1] = rng.nextDouble();
		}
		return new AbstractMap() {
			@Override
			public double getDistance(int node1, int node2) {
				double dx = points[node1][0] - points[node2][0];
				double dy = points[node1][1] - points[node2][1];
				return Math.sqrt(dx*dx + dy*dy);
			}

			@Override
			public int getNbNode() {
				return size;
			}};
	}

}
