/*
 * Plain holder for one video analytics configuration: its token, display name, use count, and the
 * analytics engine and rule engine configurations it bundles. The fields are protected, so
 * subclasses and classes in this package can read and write them directly, bypassing the
 * accessors.
 */
package LogicLayer.ThirdProtocol.onvif.schema;

public class VideoAnalyticsConfiguration {
  protected String token;
  protected String name;
  /**
   * Stays 0 until setUseCount is called.
   */
  protected int useCount;
  protected AnalyticsEngineConfiguration analyticsEngineConfiguration;
  protected RuleEngineConfiguration ruleEngineConfiguration;

    public String getToken() {
        return token;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public RuleEngineConfiguration getRuleEngineConfiguration() {
        return ruleEngineConfiguration;
    }

    public void setRuleEngineConfiguration(RuleEngineConfiguration ruleEngineConfiguration) {
        this.ruleEngineConfiguration = ruleEngineConfiguration;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public int getUseCount() {
        return useCount;
    }

    public void setUseCount(int useCount) {
        this.useCount = useCount;
    }

    public AnalyticsEngineConfiguration getAnalyticsEngineConfiguration() {
        return analyticsEngineConfiguration;
    }

    public void setAnalyticsEngineConfiguration(AnalyticsEngineConfiguration analyticsEngineConfiguration) {
        this.analyticsEngineConfiguration = analyticsEngineConfiguration;
    }

}
