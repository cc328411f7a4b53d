package LogicLayer.ThirdProtocol.onvif.schema;

/**
 *
 * A list of points cooredinates that  represent a region.
 */
public class PolygonConfiguration {

    /**
     * Null until set. This class adds nothing beyond the Polygon it wraps.
     */
    protected Polygon polygon;

	public Polygon getPolygon() {
		return polygon;
	}

	public void setPolygon(Polygon polygon) {
		this.polygon = polygon;
	}

}
