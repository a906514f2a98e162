/*
 * Records DrawingZone calls into a java.awt.geom.GeneralPath, so that a map's drawing commands
 * become an AWT Shape that can be filled or stroked. The current path starts null, so
 * createNewPath must come before close, drawRectangle, lineTo or moveTo. Each createNewPath
 * replaces the held path, so a caller must take the finished one with getGeneralPath before
 * starting the next.
 */
package fr.inria.axis.clustering.som.visualization.awt;

import fr.inria.axis.clustering.som.visualization.DrawingZone;

import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;

public class GeneralPathDrawingZoneAdapter implements DrawingZone {

    private GeneralPath generalPath;
    
    public GeneralPath getGeneralPath() {
        return generalPath;
    }

    public void setGeneralPath(GeneralPath generalPath) {
        this.generalPath = generalPath;
    }

    /* (non-Javadoc)
     * @see fr.inria.axis.clustering.som.visualization.DrawingZone#createNewPath()
     */
    public void createNewPath() {
        generalPath = new GeneralPath();
    }

    /* (non-Javadoc)
     * @see fr.inria.axis.clustering.som.visualization.DrawingZone#close()
     */
    public void close() {
        generalPath.closePath();
    }

    /* (non-Javadoc)
     * @see fr.inria.axis.clustering.som.visualization.DrawingZone#drawRectangle(double, double, double, double)
     */
    public void drawRectangle(double x, double y, double width, double height) {
        // Appended with connect set to false, so the rectangle starts its own subpath instead of
        // being joined by a line to the last point.
        generalPath.append(new Rectangle2D.Double(x,y,width,height), false);
    }

    /* (non-Javadoc)
     * @see fr.inria.axis.clustering.som.visualization.DrawingZone#lineTo(double, double)
     */
    public void lineTo(double x, double y) {
        // GeneralPath needs a current point here, so a moveTo must come first on a fresh path;
        // coordinates are narrowed to float.
        generalPath.lineTo((float)x,(float)y);
    }

    /* (non-Javadoc)
     * @see fr.inria.axis.clustering.som.visualization.DrawingZone#moveTo(double, double)
     */
    public void moveTo(double x, double y) {
        generalPath.moveTo((float)x,(float)y);
    }
}
