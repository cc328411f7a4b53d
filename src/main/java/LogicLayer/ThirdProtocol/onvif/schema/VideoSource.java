/*
 * Holds the motion alarm topic under a video source topic; it stays null until set.
 */
package LogicLayer.ThirdProtocol.onvif.schema;

/**
 * Video source topic.
 */
public class VideoSource {
    private MotionAlarm motionAlarm;

    public void setMotionAlarm(MotionAlarm motionAlarm) {
        this.motionAlarm = motionAlarm;
    }
}
