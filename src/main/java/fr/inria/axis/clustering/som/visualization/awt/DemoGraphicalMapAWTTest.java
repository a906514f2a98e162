package fr.inria.axis.clustering.som.visualization.awt;

import fr.inria.axis.clustering.som.visualization.GraphicalMap;
import fr.inria.axis.clustering.som.visualization.RectangularGraphicalMap;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import junit.framework.TestCase;

import org.kohsuke.args4j.CmdLineParser;

/**
 * Builds the map DemoGraphicalMapAWT's options select and paints its panel into an image,
 * since main's window cannot open headless.
 */
public class DemoGraphicalMapAWTTest extends TestCase {

    /** -map RectangularGraphicalMap -h 3 -v 2: square cells of 30 pixels, node colours, nothing below row 1. */
    public void testPaintedMap() throws Exception {
        DemoGraphicalMapAWT options = new DemoGraphicalMapAWT();
        new CmdLineParser(options).parseArgument("-map", "RectangularGraphicalMap", "-h", "3", "-v", "2");
        Method createMap = DemoGraphicalMapAWT.class.getDeclaredMethod("createMap");
        createMap.setAccessible(true);
        createMap.invoke(options);
        Field field = DemoGraphicalMapAWT.class.getDeclaredField("map");
        field.setAccessible(true);
        GraphicalMap map = (GraphicalMap) field.get(options);

        MapJPanel panel = new MapJPanel(map);
        panel.setSize(200, 200);
        BufferedImage image = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        panel.paint(g);
        g.dispose();
        // Node 5 is column 2, row 1: centre (76, 46); node 2's top right corner is near (88, 3).
        assertEquals(new Color((float) (0.25 + 0.5 * 5 / 6), 0.5f, 0.5f).getRGB(), image.getRGB(76, 46));
        assertEquals(new Color((float) (0.25 + 0.5 * 2 / 6), 0.5f, 0.5f).getRGB(), image.getRGB(88, 3));
        assertEquals(Color.BLACK.getRGB(), image.getRGB(31, 46));
        assertEquals(panel.getBackground().getRGB(), image.getRGB(46, 76));
    }

    /**
     * One zoom step on a panel drawn 100 pixels into its window: node 0's centre (16, 16) lands at
     * 100 + 1.1 * 16, about (118, 118).
     */
    public void testZoomKeepsPlace() throws Exception {
        GraphicalMap map = new RectangularGraphicalMap(3, 2);
        map.setSpacing(30.0);
        MapJPanel panel = new MapJPanel(map);
        BufferedImage image = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.translate(100, 100);
        panel.addToZoomLevel(1);
        panel.paintComponent(g);
        g.dispose();
        assertEquals(new Color(0.25f, 0.5f, 0.5f).getRGB(), image.getRGB(118, 118));
    }
}
