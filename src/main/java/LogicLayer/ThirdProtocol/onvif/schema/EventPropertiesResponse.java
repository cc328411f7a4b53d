/*
 * Holds an event-properties reply: the topic namespace location, the fixed-topic-set value kept as
 * a string, and the TopicSet object.
 */
package LogicLayer.ThirdProtocol.onvif.schema;

public class EventPropertiesResponse {
	private String topicNamespaceLocation;
	private String fixedTopicSet;
	private TopicSet topicSet;

	public String getTopicNamespaceLocation() {
		return topicNamespaceLocation;
	}

	public void setTopicNamespaceLocation(String topicNamespaceLocation) {
		this.topicNamespaceLocation = topicNamespaceLocation;
	}

	public String getFixedTopicSet() {
		return fixedTopicSet;
	}

	public void setFixedTopicSet(String fixedTopicSet) {
		this.fixedTopicSet = fixedTopicSet;
	}

	public TopicSet getTopicSet() {
		return topicSet;
	}

	public void setTopicSet(TopicSet topicSet) {
		this.topicSet = topicSet;
	}

}
