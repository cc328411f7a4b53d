package LogicLayer.ThirdProtocol.onvif.schema;

/**
 * What every configuration of a media profile has: its token, name and use count.
 */
public class ConfigurationEntity {
    private String token;
    private String name;
    private int useCount;

    public void setToken(String token) {
        this.token = token;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setUseCount(int useCount) {
        this.useCount = useCount;
    }
}
