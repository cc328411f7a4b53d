package LogicLayer.ThirdProtocol.onvif.schema;

/**
 * Scale of a transformation, as text.
 */
public class Scale extends Coordinates {
}
