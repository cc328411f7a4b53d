package LogicLayer.ThirdProtocol.onvif.schema;

/**
 * ObjectsInside topic of a field detector.
 */
public class ObjectsInside {
}
