package LogicLayer.ThirdProtocol.onvif.schema;

/**
 * Element item of analytics parameters.
 */
public class ElementItem {
    private String name;
    private CellLayout cellLayout;
    private Polygon polygon;
    private PolygonConfiguration polygonConfiguration;
    private Polyline polyline;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public CellLayout getCellLayout() {
        return cellLayout;
    }

    public void setCellLayout(CellLayout cellLayout) {
        this.cellLayout = cellLayout;
    }

    public Polygon getPolygon() {
        return polygon;
    }

    public void setPolygon(Polygon polygon) {
        this.polygon = polygon;
    }

    public PolygonConfiguration getPolygonConfiguration() {
        return polygonConfiguration;
    }

    public void setPolygonConfiguration(PolygonConfiguration polygonConfiguration) {
        this.polygonConfiguration = polygonConfiguration;
    }

    public Polyline getPolyline() {
        return polyline;
    }

    public void setPolyline(Polyline polyline) {
        this.polyline = polyline;
    }
}
