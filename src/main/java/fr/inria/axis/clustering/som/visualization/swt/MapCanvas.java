/*
 * SWT canvas that paints a GraphicalMap, rebuilding native SWT paths through a
 * PathDrawingZoneAdapter on every paint and disposing each one once drawn. Per-node colours and a
 * zoom Transform are native resources made in the constructor and freed in widgetDisposed.
 * Released keys 'g' and 'f' switch between per-node outlines and a single grid stroke, and turn
 * fills on or off. Mouse wheel events step a zoom level that sets both the paint transform and the
 * size reported by computeSize.
 */
package fr.inria.axis.clustering.som.visualization.swt;

import fr.inria.axis.clustering.som.visualization.GraphicalMap;
import fr.inria.axis.clustering.som.visualization.Rectangle;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Transform;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

public class MapCanvas extends Canvas {

    private GraphicalMap map;
    
    private PathDrawingZoneAdapter dz;
    
    private Color[] colors;
    
    private boolean useGrid = true;
    
    private boolean fillUnits = true;
    
    private Transform tr;
    
    private int zoomLevel = 0;
    
    private double zoomFactor = 1;

    /**
     * @param map the graphical map to display
     * @param parent the parent composite
     * @param style the SWT style of the canvas
     */
    public MapCanvas(GraphicalMap map, Composite parent, int style) {
        super(parent, style);
        this.map = map;
        dz = new PathDrawingZoneAdapter(parent.getDisplay());
        tr = new Transform(parent.getDisplay());
        
        colors = new Color[map.getNbNode()];
        for (int i = 0; i < colors.length; i++) {
            // Integer arithmetic gives red from 64 up to below 192; with 4 nodes it is 64, 96,
            // 128, 160.
            colors[i] = new Color(parent.getDisplay(),64+128*i/colors.length,127,127);
        }

        addPaintListener(new PaintListener() { 
            public void paintControl(PaintEvent e) { 
                MapCanvas.this.paintControl(e);  
            } 
        });    
        addDisposeListener(new DisposeListener() { 
            public void widgetDisposed(DisposeEvent e) { 
                MapCanvas.this.widgetDisposed(e);  
            } 
        });    
        addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent e) { 
                MapCanvas.this.keyReleased(e);  
            }
        });
        addListener(SWT.MouseWheel, new Listener() {
            public void handleEvent(Event event) {
                mouseWheel(event);
            }
        });
        
    }
    
    private void paintControl(PaintEvent e) { 
        GC gc = e.gc;
        // At level 0 the GC keeps its own transform, so whatever tr last held does not apply.
        if (zoomLevel != 0) {
            gc.setTransform(tr);
        }
        
        if (!useGrid) {
            
            // Each node is filled, then outlined, and its path disposed before the next, so only
            // one native path is held at a time.
            for (int i = 0; i < map.getNbNode(); i++) {
                dz.createNewPath();
                map.drawNodeShape(i, dz);
                if (fillUnits) {
                    gc.setBackground(colors[i]);
                    gc.fillPath(dz.getPath());
                }
                gc.drawPath(dz.getPath());
                // Every createNewPath makes a new native Path, so each must be disposed here or it
                // stays allocated.
                dz.getPath().dispose();
            }
        } else {
            // All fills come before the single grid stroke so the grid lines stay on top.
            if (fillUnits) {
                for (int i = 0; i < map.getNbNode(); i++) {
                    dz.createNewPath();
                    map.drawNodeShape(i, dz);
                    gc.setBackground(colors[i]);
                    gc.fillPath(dz.getPath());
                    dz.getPath().dispose();
                }
            }

            dz.createNewPath();
            map.drawGridShape(dz);
            gc.drawPath(dz.getPath());
            dz.getPath().dispose();
            
        }
    }
    
    private void widgetDisposed(DisposeEvent e) { 
        // Colours and transform hold native handles that the garbage collector does not free.
        tr.dispose();
        for (int i = 0; i < colors.length; i++) {
            colors[i].dispose();
        }
    }
    
    private void keyReleased(KeyEvent e) { 
        // Only 'g' and 'f' act; any other released key is ignored.
        switch(e.character) {
        case 'g':
            toggleGridMethod();
            break;
        case 'f':
            toggleFill();
            break;
        }

    }
    
    private void mouseWheel(Event e) {
        if(e.type == SWT.MouseWheel) { 
            // Only the sign of count is used: any positive count steps the level down by one, any
            // negative one up by one, whatever its size.
            if(e.count > 0) {
                addToZoomLevel(-1);
            } else if(e.count < 0) {
                addToZoomLevel(1);
            }
       }
    }
    
    public void toggleGridMethod() {
        useGrid = !useGrid;
        // The new mode is printed to standard output as true or false.
        System.out.println(useGrid);
        redraw();
    }
    
    public void toggleFill() {
        fillUnits = !fillUnits;
        redraw();
    }
    
    public void addToZoomLevel(int delta) {
        zoomLevel += delta;
        // Level 0 gives 1, so computeSize reports the unzoomed size there.
        zoomFactor =  Math.pow(1.1,zoomLevel);
        if (zoomLevel != 0) {
            // Matrix elements are m11, m12, m21, m22, dx, dy, so this is a pure scale about the
            // origin with no translation; level -2 gives about 0.826.
            tr.setElements((float)zoomFactor, 0, 0, (float)zoomFactor, 0, 0);
        }
        redraw();
    }
    
    @Override
    public Point computeSize(int wHint, int hHint, boolean changed) {
        final Rectangle bounds = map.getBounds();
        // Size of the zoomed map, with a small margin
        return new Point(2+(int)Math.ceil(zoomFactor*bounds.width), 2+(int)Math.ceil(zoomFactor*bounds.height));
    }

}
