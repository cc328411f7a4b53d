package LogicLayer.ThirdProtocol.onvif.schema;

/**
 * Scale of a transformation, as text.
 */
public class Scale {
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
