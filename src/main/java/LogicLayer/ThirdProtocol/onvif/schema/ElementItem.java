/*
 * Holds one named element of analytics parameters. It may carry a cell grid, a polygon with its
 * configuration, or a polyline, each in its own field with its own setter.
 */
package LogicLayer.ThirdProtocol.onvif.schema;

/**
 * Element item of analytics parameters.
 */
public class ElementItem {
    /**
     * Every field stays null until its setter runs, so an element can carry any mix of these
     * parts.
     */
    private String name;
    private CellLayout cellLayout;
    private Polygon polygon;
    private PolygonConfiguration polygonConfiguration;
    private Polyline polyline;

    public void setName(String name) {
        this.name = name;
    }

    public void setCellLayout(CellLayout cellLayout) {
        this.cellLayout = cellLayout;
    }

    public void setPolygon(Polygon polygon) {
        this.polygon = polygon;
    }

    public void setPolygonConfiguration(PolygonConfiguration polygonConfiguration) {
        this.polygonConfiguration = polygonConfiguration;
    }

    public void setPolyline(Polyline polyline) {
        this.polyline = polyline;
    }
}
