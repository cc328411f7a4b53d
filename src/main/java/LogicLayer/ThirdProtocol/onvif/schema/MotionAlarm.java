package LogicLayer.ThirdProtocol.onvif.schema;

/**
 * Motion alarm topic of a video source.
 */
public class MotionAlarm {
}
