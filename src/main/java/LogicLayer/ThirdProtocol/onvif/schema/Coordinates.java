package LogicLayer.ThirdProtocol.onvif.schema;

/**
 * Two coordinates as text: a point or a scale.
 */
public class Coordinates {
    private String x;
    private String y;

    public String getX() {
        return x;
    }

    public void setX(String x) {
        this.x = x;
    }

    public String getY() {
        return y;
    }

    public void setY(String y) {
        this.y = y;
    }
}
