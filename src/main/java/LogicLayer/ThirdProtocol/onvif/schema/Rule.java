package LogicLayer.ThirdProtocol.onvif.schema;

/**
 * One rule of a rule engine configuration.
 */
public class Rule {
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
