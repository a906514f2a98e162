/*
 * Records DrawingZone calls into an SWT Path made on the device given at construction.
 * createNewPath must come before any drawing call, since the path starts null. Each createNewPath
 * creates a new native Path without disposing the one it replaces, so the caller takes it with
 * getPath and disposes it, as MapCanvas does after every draw.
 */
package fr.inria.axis.clustering.som.visualization.swt;

import fr.inria.axis.clustering.som.visualization.DrawingZone;

import org.eclipse.swt.graphics.Device;
import org.eclipse.swt.graphics.Path;

public class PathDrawingZoneAdapter implements DrawingZone {
    
    private Path path;
    
    private Device device;
    public PathDrawingZoneAdapter(Device device) {
        this.device = device;
    }
    
    public Path getPath() {
        return path;
    }

    public void setPath(Path path) {
        this.path = path;
    }

    /* (non-Javadoc)
     * @see fr.inria.axis.clustering.som.visualization.DrawingZone#createNewPath()
     */
    public void createNewPath() {
        path = new Path(device);
    }

    /* (non-Javadoc)
     * @see fr.inria.axis.clustering.som.visualization.DrawingZone#close()
     */
    public void close() {
        path.close();
    }

    /* (non-Javadoc)
     * @see fr.inria.axis.clustering.som.visualization.DrawingZone#drawRectangle(double, double, double, double)
     */
    public void drawRectangle(double x, double y, double width, double height) {
        // Added as a separate closed figure, not connected to the current point.
        path.addRectangle((float)x, (float)y, (float)width, (float)height);
    }

    /* (non-Javadoc)
     * @see fr.inria.axis.clustering.som.visualization.DrawingZone#lineTo(double, double)
     */
    public void lineTo(double x, double y) {
        // Coordinates are narrowed to float, the type SWT paths take.
        path.lineTo((float)x, (float)y);
    }

    /* (non-Javadoc)
     * @see fr.inria.axis.clustering.som.visualization.DrawingZone#moveTo(double, double)
     */
    public void moveTo(double x, double y) {
        path.moveTo((float)x, (float)y);
    }

    
}
