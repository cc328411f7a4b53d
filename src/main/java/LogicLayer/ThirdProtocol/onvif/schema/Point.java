package LogicLayer.ThirdProtocol.onvif.schema;

/**
 * Point of a polygon or polyline, coordinates as text.
 */
public class Point {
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
