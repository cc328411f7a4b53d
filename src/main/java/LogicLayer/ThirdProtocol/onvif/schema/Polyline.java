package LogicLayer.ThirdProtocol.onvif.schema;

import java.util.List;

/**
 * Polyline: its points in document order.
 */
public class Polyline {
    private List<Point> pointList;

    public void setPointList(List<Point> pointList) {
        this.pointList = pointList;
    }
}
