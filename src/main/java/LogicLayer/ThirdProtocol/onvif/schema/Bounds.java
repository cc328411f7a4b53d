/*
 * Holds a rectangle as four ints: its x and y position and its width and height, each set
 * separately.
 */
package LogicLayer.ThirdProtocol.onvif.schema;

/**
 * Rectangle of a video source configuration.
 */
public class Bounds {
    /**
     * All four values are 0 until their setters run.
     */
    private int x;
    private int y;
    private int width;
    private int height;

    public void setX(int x) {
        this.x = x;
    }

    public void setY(int y) {
        this.y = y;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
