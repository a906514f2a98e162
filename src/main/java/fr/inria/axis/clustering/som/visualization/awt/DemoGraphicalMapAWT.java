package fr.inria.axis.clustering.som.visualization.awt;

import fr.inria.axis.clustering.som.visualization.GraphicalMap;
import fr.inria.axis.clustering.som.visualization.HexagonalGraphicalMap;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

import javax.swing.JFrame;

import org.kohsuke.args4j.CmdLineException;
import org.kohsuke.args4j.CmdLineParser;
import org.kohsuke.args4j.Option;

/**
 * A minimalistic graphical interface allowing to test graphical maps.
 */
public class DemoGraphicalMapAWT {
    /** The graphical map instantiated for this main. */
    private GraphicalMap map;
    
    /** Type of grpahical map. */
    private Class<? extends GraphicalMap> mapClass = HexagonalGraphicalMap.class;
    
    /**
     * Used as the window title. It is kept in step with mapClass by setMapClassName.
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
        final DemoGraphicalMapAWT options = new DemoGraphicalMapAWT();
        final CmdLineParser parser = new CmdLineParser(options);
        try {
            parser.parseArgument(args);
        } catch (CmdLineException e) {
            System.err.println(e.getMessage());
            parser.printUsage(System.err);
            System.exit(1);
        }
        // Reached only when parsing succeeded, since a parse error exits with status 1.
        options.createMap();
        
        final MapJPanel mapDisplay = new MapJPanel(options.map);

        final JFrame fenetre = new JFrame(options.mapClassName);
        fenetre.setDefaultCloseOperation( JFrame.EXIT_ON_CLOSE );
        fenetre.setLayout(new FlowLayout());
        mapDisplay.setPreferredSize(new Dimension(500,500));
        fenetre.getContentPane().add(mapDisplay);
        fenetre.pack();
        fenetre.setVisible(true);
        // Focus is requested after the window is shown so that MapJPanel's key listener receives
        // typed keys.
        mapDisplay.requestFocus();
    }
}
