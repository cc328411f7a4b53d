package LogicLayer.ThirdProtocol.onvif.schema;

/**
 * Topic of a notification: dialect and topic path.
 */
public class Topic {
    private String dialect;
    private String value;

    public void setDialect(String dialect) {
        this.dialect = dialect;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
