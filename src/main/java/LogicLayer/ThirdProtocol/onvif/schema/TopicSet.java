/*
 * Groups the VideoSource and RuleEngine branches of an event topic set;
 * EventPropertiesResponseXmlHandle builds one per TopicSet element, setting each branch only when
 * found.
 */
package LogicLayer.ThirdProtocol.onvif.schema;

public class TopicSet {
    private VideoSource videoSource;
    private RuleEngine ruleEngine;

    public VideoSource getVideoSource() {
        return videoSource;
    }

    public void setVideoSource(VideoSource videoSource) {
        this.videoSource = videoSource;
    }

    public RuleEngine getRuleEngine() {
        return ruleEngine;
    }

    public void setRuleEngine(RuleEngine ruleEngine) {
        this.ruleEngine = ruleEngine;
    }
}
