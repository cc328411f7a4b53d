package LogicLayer.ThirdProtocol.onvif.schema;

/**
 * Motion topic of a cell motion detector.
 */
public class Motion {
}
