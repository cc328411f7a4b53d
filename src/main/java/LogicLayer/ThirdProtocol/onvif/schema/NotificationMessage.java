/*
 * Pairs a notification's Topic with its message object. Both fields have a getter and a setter, so
 * the message can be built up and read back.
 */
package LogicLayer.ThirdProtocol.onvif.schema;

/**
 * One wsnt:NotificationMessage: its topic and message.
 */
public class NotificationMessage {
    private Topic topic;
    private NotificationMessageB2Message notificationMessageB2Message;

    /**
     * Returns null if no topic has been set.
     */
    public Topic getTopic() {
        return topic;
    }

    public void setTopic(Topic topic) {
        this.topic = topic;
    }

    public NotificationMessageB2Message getNotificationMessageB2Message() {
        return notificationMessageB2Message;
    }

    public void setNotificationMessageB2Message(NotificationMessageB2Message notificationMessageB2Message) {
        this.notificationMessageB2Message = notificationMessageB2Message;
    }
}
