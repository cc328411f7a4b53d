package LogicLayer.ThirdProtocol.onvif.schema;

/**
 * A named, typed configuration with its parameters: a rule or an analytics module.
 */
public class Config {
    private String name;
    private String type;
    private Parameters parameters;

    public void setName(String name) {
        this.name = name;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setParameters(Parameters parameters) {
        this.parameters = parameters;
    }
}
