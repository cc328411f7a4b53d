/*
 * Holds the x and y offsets of a translation as floats, 0 until set.
 */
package LogicLayer.ThirdProtocol.onvif.schema;

/**
 * Translation of a transformation.
 */
public class Translate {
    private float x;
    private float y;

    public void setX(float x) {
        this.x = x;
    }

    public void setY(float y) {
        this.y = y;
    }
}
