/*
 * Holds the width and heigh of a video resolution as ints, both 0 until their setters run.
 */
package LogicLayer.ThirdProtocol.onvif.schema;

/**
 * Video resolution.
 */
public class Resolution {
    private int width;
    private int heigh;

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeigh() {
        return heigh;
    }

    public void setHeigh(int heigh) {
        this.heigh = heigh;
    }
}
