/*
 * Shared JUnit 3 checks for any GraphicalMap that a subclass returns from
 * createRandomGraphicalMap. Each test builds NB_REPETITIONS fresh maps and, except for the
 * accessor test, sets a random spacing first. It then checks node distances, node shapes, bounds,
 * or the spacing accessor. setUp gives every test method a new Random and a new GeneralPath
 * adapter, and shapes drawn into that adapter are read back as a GeneralPath.
 */
package fr.inria.axis.clustering.som.visualization;

import fr.inria.axis.clustering.som.visualization.awt.GeneralPathDrawingZoneAdapter;

import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.PathIterator;
import java.awt.geom.Rectangle2D;
import java.util.Random;

import junit.framework.TestCase;

/**
 * Interface graphique le plus simple possible pour tester si une carte
 * respecte les contraintes graphiques, i.e.: les points sont dans les formes,
 * les formes sont blanches et distintes, l'espace entre deux points est le bon.
 * 
 */
public abstract class GraphicalMapAbstractTest extends TestCase {

    /**
     * The Random is unseeded, so every run tests different maps, and a failure may not repeat.
     */
    protected Random rng;

    protected static final int NB_REPETITIONS = 10;

    /**
     * A relative margin for floating-point rounding: distances pass when distance*(1+1e-6) >=
     * spacing. The bounds check also widens each side by half of width or height times this value.
     */
    protected static final double TOLERANCE = 0.000001;

    protected GeneralPathDrawingZoneAdapter za;

    @Override
    protected void setUp() throws Exception {
        super.setUp();
        rng = new Random();
        za = new GeneralPathDrawingZoneAdapter();
    }

    protected double distance(Point a, Point b) {
        double dx = a.x - b.x;
        double dy = a.y - b.y;
        return Math.sqrt(dx * dx + dy * dy);
    }

    /**
     * Renders a path as "[count] " followed by its segments, for use in assertion messages. The
     * array holds 6 values because currentSegment can write up to three coordinate pairs, and
     * segment types other than move and line show as "Douh".
     */
    protected static String displayPath(PathIterator path) {
        double[] tmp = new double[6];
        StringBuilder sb = new StringBuilder();
        int length = 0;
        while (!path.isDone()) {
            length++;
            int type = path.currentSegment(tmp);
            switch (type) {
                case PathIterator.SEG_MOVETO: {
                    sb.append("Move to (").append(tmp[0]).append(", ").append(tmp[1])
                            .append(") ");
                    break;
                }
                case PathIterator.SEG_LINETO: {
                    sb.append("-> (").append(tmp[0]).append(", ").append(tmp[1])
                            .append(") ");
                    break;
                }
                default: {
                    sb.append("Douh ");
                    break;
                }
            }
            path.next();
        }
        return "[" + length + "] " + sb.toString();
    }

    public abstract GraphicalMap createRandomGraphicalMap();

    /**
     * Every pair of distinct node centres must be at least spacing apart; k from 1 and l below k
     * visit each pair once.
     */
    public void testGetNodeCoordinates() {
        for (int i = 0; i < NB_REPETITIONS; i++) {
            GraphicalMap gmap = createRandomGraphicalMap();
            // nextInt(10) yields 0 to 9, so spacing is an integer value from 5 to 14.
            double spacing = 5 + rng.nextInt(10);
            gmap.setSpacing(spacing);
            for (int k = 1; k < gmap.getNbNode(); k++) {
                Point pk = gmap.getNodeCoordinates(k);
                for (int l = 0; l < k; l++) {
                    Point pl = gmap.getNodeCoordinates(l);
                    assertTrue(spacing + " " + distance(pk, pl), distance(pk, pl)
                            * (1 + TOLERANCE) >= spacing);
                }
            }
        }
    }

    /**
     * Each node's shape must contain its own centre and none of the other centres. A new path is
     * started in the adapter before each node is drawn.
     */
    public void testDrawNodeShape() {
        for (int i = 0; i < NB_REPETITIONS; i++) {
            GraphicalMap gmap = createRandomGraphicalMap();
            double spacing = 5 + rng.nextInt(10);
            gmap.setSpacing(spacing);
            for (int k = 0; k < gmap.getNbNode(); k++) {
                za.createNewPath();
                gmap.drawNodeShape(k, za);
                GeneralPath shape = za.getGeneralPath();
                Point pk = gmap.getNodeCoordinates(k);
                assertTrue(k + " " + pk + " " + displayPath(shape.getPathIterator(new AffineTransform())), shape.contains(pk.x, pk.y));
                for (int l = 0; l < gmap.getNbNode(); l++) {
                    if (l != k) {
                        Point pl = gmap.getNodeCoordinates(l);
                        assertFalse(shape.contains(pl.x, pl.y));
                    }
                }
            }
        }
    }

    /**
     * Every centre must lie inside getBounds, and every node shape and the whole grid must stay
     * within those bounds widened by TOLERANCE. reset precedes each drawing because the zone's
     * flag only moves from true to false.
     */
    public void testGetBounds() {
        for (int i = 0; i < NB_REPETITIONS; i++) {
            GraphicalMap gmap = createRandomGraphicalMap();
            double spacing = 5 + rng.nextInt(10);
            gmap.setSpacing(spacing);
            Rectangle bounds = gmap.getBounds();
            BoundCheckingDrawingZone dz = new BoundCheckingDrawingZone(bounds, TOLERANCE);
            Rectangle2D awtBounds = new Rectangle2D.Double(bounds.x, bounds.y,
                    bounds.width, bounds.height);
            for (int k = 0; k < gmap.getNbNode(); k++) {
                Point pk = gmap.getNodeCoordinates(k);
                assertTrue(awtBounds.contains(pk.x, pk.y));
                dz.reset();
                gmap.drawNodeShape(k, dz);
                assertTrue(dz.isContained());
            }
            dz.reset();
            gmap.drawGridShape(dz);
            assertTrue(dz.isContained());
        }
    }

    /**
     * Round-trips values in [0, 1) through setSpacing and expects exactly the same double back.
     */
    public void testSetGetSpacing() {
        for (int i = 0; i < NB_REPETITIONS; i++) {
            GraphicalMap gmap = createRandomGraphicalMap();
            for (int j = 0; j < NB_REPETITIONS; j++) {
                double val = rng.nextDouble();
                gmap.setSpacing(val);
                assertEquals(val, gmap.getSpacing());
            }
        }
    }
}
