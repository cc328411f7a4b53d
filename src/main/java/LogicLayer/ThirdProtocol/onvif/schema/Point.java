package LogicLayer.ThirdProtocol.onvif.schema;

/**
 * Point of a polygon or polyline, coordinates as text.
 */
public class Point extends Coordinates {
}
