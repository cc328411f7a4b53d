package LogicLayer.ThirdProtocol.onvif.schema;

/**
 * Two coordinates as text: a point or a scale.
 */
public class Coordinates {
    private String x;
    private String y;

    public void setX(String x) {
        this.x = x;
    }

    public void setY(String y) {
        this.y = y;
    }
}
