/*
 * Swing panel that paints a GraphicalMap. The constructor has the map draw one shape per node and
 * one grid shape through a GeneralPathDrawingZoneAdapter, once. paintComponent then fills every
 * node with its own colour and outlines either that node or the whole grid. The mouse wheel moves
 * a zoom level, and typed keys 'a' and 'g' toggle anti-aliasing and grid mode; the key listener
 * only fires while the panel has focus.
 */
package fr.inria.axis.clustering.som.visualization.awt;

import fr.inria.axis.clustering.som.visualization.GraphicalMap;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;

import javax.swing.JPanel;

public class MapJPanel extends JPanel {
    private static final long serialVersionUID = 2818573395504210844L;

    private GraphicalMap map;

    private Shape[] nodes;

    private Paint[] colors;
    
    private GeneralPath grid;
    
    private AffineTransform zoom;
    
    private int zoomLevel = 0;
    
    private boolean antialiasing = false;
    
    private boolean useGrid = false;
    
    public MapJPanel(GraphicalMap map) {
        this.map = map;
        this.zoom = new AffineTransform();

        colors = new Paint[this.map.getNbNode()];
        for (int i = 0; i < colors.length; i++) {
            // Red rises with the index from 0.25 up to just under 0.75; with 4 nodes the values
            // are 0.25, 0.375, 0.5 and 0.625.
            colors[i] = new Color((float)(0.25 + 0.5*i/colors.length), 0.5f, 0.5f);
        }

        final GeneralPathDrawingZoneAdapter dz = new GeneralPathDrawingZoneAdapter();
        
	    // The grid is taken first. Each later createNewPath gives the adapter a new path, so the
	    // grid and every node keep their own GeneralPath.
	    dz.createNewPath();
	    map.drawGridShape(dz);
        grid = dz.getGeneralPath();
	    nodes = new Shape[map.getNbNode()];
        for (int i = 0; i < nodes.length; i++) {
            dz.createNewPath();
            map.drawNodeShape(i, dz);
            nodes[i] = dz.getGeneralPath();
        }

        addMouseWheelListener(new MouseWheelListener() {
            public void mouseWheelMoved(MouseWheelEvent e) {
                // The rotation is added as is, so a positive rotation of 2 raises the level by 2
                // and enlarges the drawing.
                addToZoomLevel(e.getWheelRotation());
            }
        });
        addKeyListener(new KeyAdapter() {
            @Override
            public void keyTyped(KeyEvent e) {
                if (e.getKeyChar() == 'a') {
                    toggleAntiAliasing();
                } else if (e.getKeyChar() == 'g') {
                    toggleGridMethod();
                }
            }
        });
    }
    
    @Override
    public void paintComponent(Graphics g) {
        super.paintComponent(g);
        Graphics2D g2 = (Graphics2D)g;
        // At level 0 the current transform is kept. zoom may still hold an earlier scale, but it
        // is not applied. Otherwise it is composed with the current transform, which holds the
        // panel's place in its window and the device scale.
        if (zoomLevel != 0) {
            g2.transform(zoom);
        }
        // The hint is written only when it differs from the wanted state.
        if (antialiasing && g2.getRenderingHint(RenderingHints.KEY_ANTIALIASING)!= RenderingHints.VALUE_ANTIALIAS_ON) {
             g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        } else if (!antialiasing && g2.getRenderingHint(RenderingHints.KEY_ANTIALIASING)== RenderingHints.VALUE_ANTIALIAS_ON) {
                g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
        }

        for (int i = 0; i < nodes.length; i++) {
            g2.setPaint(colors[i]);
            g2.fill(nodes[i]);
            g2.setPaint(Color.BLACK);
            if (useGrid) {
                // The grid is stroked again after each fill, so no later fill covers its lines.
                g2.draw(grid);
            } else {
                g2.draw(nodes[i]);
            }
        }
    }
    
    public void addToZoomLevel(int delta) {
        zoomLevel += delta;
        // At level 0 zoom keeps its old scale, which paintComponent then skips.
        if (zoomLevel != 0) {
            // Each level scales by 10 percent, compounded about the top-left origin: level 2 gives
            // 1.21, level -1 about 0.909.
            double zoomFactor =  Math.pow(1.1,zoomLevel);
            zoom.setToScale(zoomFactor,zoomFactor);
        }
        repaint();
    }

    public void toggleAntiAliasing() {
        antialiasing = !antialiasing;
        repaint();
    }
    public void toggleGridMethod() {
        useGrid = !useGrid;
        repaint();
    }
}
