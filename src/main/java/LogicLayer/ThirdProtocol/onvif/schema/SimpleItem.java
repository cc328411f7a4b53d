package LogicLayer.ThirdProtocol.onvif.schema;

/**
 * Name/value item of analytics parameters or event messages.
 */
public class SimpleItem {
    private String name;
    private String value;

    public void setName(String name) {
        this.name = name;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
