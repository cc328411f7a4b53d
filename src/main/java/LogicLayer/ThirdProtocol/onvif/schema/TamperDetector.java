/*
 * Holds the Tamper entry and a topic string for a tamper detector;
 * EventPropertiesResponseXmlHandle fills only the Tamper part.
 */
package LogicLayer.ThirdProtocol.onvif.schema;

public class TamperDetector {
    Tamper tamper;
    private String topic;

    public Tamper getTamper() {
        return tamper;
    }

    public void setTamper(Tamper tamper) {
        this.tamper = tamper;
    }

    public String getTopic() {
        return topic;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }
}
