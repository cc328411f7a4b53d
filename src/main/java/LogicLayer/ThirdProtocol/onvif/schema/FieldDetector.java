package LogicLayer.ThirdProtocol.onvif.schema;

/**
 * Field detector topic of the rule engine.
 */
public class FieldDetector {
    private ObjectsInside objectsInside;

    public void setObjectsInside(ObjectsInside objectsInside) {
        this.objectsInside = objectsInside;
    }
}
