package LogicLayer.ThirdProtocol.onvif.schema;

/**
 * What every configuration of a media profile has: its token, name and use count.
 */
public class ConfigurationEntity {
    private String token;
    private String name;
    private int useCount;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getUseCount() {
        return useCount;
    }

    public void setUseCount(int useCount) {
        this.useCount = useCount;
    }
}
