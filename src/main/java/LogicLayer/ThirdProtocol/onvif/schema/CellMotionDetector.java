package LogicLayer.ThirdProtocol.onvif.schema;

/**
 * Cell motion detector topic of the rule engine.
 */
public class CellMotionDetector {
    private Motion motion;

    public void setMotion(Motion motion) {
        this.motion = motion;
    }
}
