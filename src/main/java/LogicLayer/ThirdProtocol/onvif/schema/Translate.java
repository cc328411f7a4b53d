package LogicLayer.ThirdProtocol.onvif.schema;

/**
 * Translation of a transformation.
 */
public class Translate {
    private float x;
    private float y;

    public float getX() {
        return x;
    }

    public void setX(float x) {
        this.x = x;
    }

    public float getY() {
        return y;
    }

    public void setY(float y) {
        this.y = y;
    }
}
