package LogicLayer.ThirdProtocol.onvif.schema;

/**
 * Line detector topic of the rule engine.
 */
public class LineDetector {
    private Crossed crossed;

    public void setCrossed(Crossed crossed) {
        this.crossed = crossed;
    }
}
