package fr.inria.axis.clustering.som.visualization.swt;

import fr.inria.axis.clustering.som.visualization.GraphicalMap;
import fr.inria.axis.clustering.som.visualization.HexagonalGraphicalMap;
import fr.inria.axis.clustering.som.visualization.Rectangle;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.kohsuke.args4j.CmdLineException;
import org.kohsuke.args4j.CmdLineParser;
import org.kohsuke.args4j.Option;

/**
 * A minimalistic graphical interface allowing to test graphical maps.
 */
public class DemoGraphicalMapSWT {
    /** The graphical map instantiated for this main. */
    private GraphicalMap map;
    
    /** Type of grpahical map. */
    private Class<? extends GraphicalMap> mapClass = HexagonalGraphicalMap.class;

    /**
     * Used as the shell title. It is kept in step with mapClass by setMapClassName.
     */
    private String mapClassName = "fr.inria.axis.clustering.som.visualization.HexagonalGraphicalMap"; 
    
    @Option(name="-map",usage="GraphicalMap class name (default HexagonalGraphicalMap)")
    public void setMapClassName(String className) throws ClassNotFoundException {
        // A name without a dot is taken from the visualization package, so "-map
        // HexagonalGraphicalMap" resolves to the default class.
        if (!className.contains(".")) {
            className = "fr.inria.axis.clustering.som.visualization." + className;
        }
        Class<?> theClass = Class.forName(className);
        // asSubclass throws ClassCastException if the class is not a GraphicalMap. Neither field
        // changes unless both lookups succeed.
        mapClass = theClass.asSubclass(GraphicalMap.class);
        mapClassName = className;
    }
    
    /** The horizontal size of the map */
    @Option(name="-h",usage="horizontal size of the map (in units)",required=true)
    private int hSize = -1;
    
    /** The vertical size of the map */
    private int vSize = -1;
    
    /**
     * Tells an explicit -v apart from the -1 default, so that createMap can copy hSize.
     */
    private boolean vSizeSpecified;
    
    /** The vertical size of the map */
    @Option(name="-v",usage="vertical size of the map (in units, set to the horizontal size by default)")
    public void setVSize(int vSize) {
        this.vSize = vSize;
        this.vSizeSpecified = true;
    }
    
    /**
     * Create the map according to the values of the parameters.
     * @throws IllegalAccessException 
     * @throws InvocationTargetException 
     * @throws InstantiationException 
     * @throws IllegalArgumentException 
     * @throws NoSuchMethodException 
     * @throws SecurityException 
     */
    private void createMap() throws SecurityException, NoSuchMethodException, IllegalArgumentException, InstantiationException, IllegalAccessException, InvocationTargetException {

        // Runs after parsing, so a missing -v gives a square map.
        if (!vSizeSpecified) {
            vSize = hSize;
        }
        map = null;
        // The two-int constructor is tried first. Only when the class has none does the one-int
        // constructor get hSize; a failure inside the constructor is passed on.
        try {
            Constructor<? extends GraphicalMap> cTwo = mapClass.getConstructor(int.class,int.class);
            map = cTwo.newInstance(hSize,vSize);
        } catch (NoSuchMethodException e) {}
        if (map == null) {
            Constructor<? extends GraphicalMap> cOne = mapClass.getConstructor(int.class);
            map = cOne.newInstance(hSize);
        }

        map.setSpacing(30.0);
    }

    /**
     * Displays the selected graphical map in a window.
     * @param args the command-line options
     */
    public static void main(String[] args) throws SecurityException, IllegalArgumentException, NoSuchMethodException, InstantiationException, IllegalAccessException, InvocationTargetException {
        final DemoGraphicalMapSWT options = new DemoGraphicalMapSWT();
        final CmdLineParser parser = new CmdLineParser(options);
        try {
            parser.parseArgument(args);
        } catch (CmdLineException e) {
            System.err.println(e.getMessage());
            parser.printUsage(System.err);
            System.exit(1);
        }
        options.createMap();
        
        // The Display is created after createMap, so a map that cannot be built ends main before
        // any SWT resource exists.
        final Display display = new Display();
        Shell shell = new Shell(display);
        
        FillLayout fillLayout = new FillLayout();
        fillLayout.type = SWT.VERTICAL;
        shell.setLayout(fillLayout);
        shell.setText(options.mapClassName);
        
        MapCanvas canvas = new MapCanvas(options.map,shell,SWT.NONE);
        // The canvas gets a 2-pixel margin and the shell 20 by 50 extra. Bounds of 100.3 by 80
        // give a 103x82 canvas in a 121x130 shell.
        final Rectangle bb = options.map.getBounds();
        canvas.setSize(2+(int)Math.ceil(bb.width), 2+(int)Math.ceil(bb.height));
        shell.setSize(20+(int)Math.ceil(bb.width), 50+(int)Math.ceil(bb.height));

        shell.open();
        
        // Set up the event loop.
        while (!shell.isDisposed()) {
          // Events are dispatched until the shell is closed. The display is then disposed, which
          // frees its native resources.
          if (!display.readAndDispatch()) {
            // If no more entries in the event queue
            display.sleep();
          }
        }
        display.dispose();
    }
}
