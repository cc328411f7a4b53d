package LogicLayer.ThirdProtocol.onvif.schema;

import java.util.List;

/**
 * Polygon: its points in document order.
 */
public class Polygon {
    private List<Point> point;

    public void setPoint(List<Point> point) {
        this.point = point;
    }
}
