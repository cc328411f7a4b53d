package LogicLayer.ThirdProtocol.onvif.schema;

/**
 * A named, typed configuration with its parameters: a rule or an analytics module.
 */
public class Config {
    private String name;
    private String type;
    private Parameters parameters;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Parameters getParameters() {
        return parameters;
    }

    public void setParameters(Parameters parameters) {
        this.parameters = parameters;
    }
}
