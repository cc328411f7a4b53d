/*
 * Wraps a single NotificationMessageVer10Message reference as one more nesting level; the getter
 * returns what the setter stored, or null before any set.
 */
package LogicLayer.ThirdProtocol.onvif.schema;

public class NotificationMessageB2Message {
   private NotificationMessageVer10Message messageVer10Message;

   public NotificationMessageVer10Message getMessageVer10Message() {
      return messageVer10Message;
   }

   public void setMessageVer10Message(NotificationMessageVer10Message messageVer10Message) {
      this.messageVer10Message = messageVer10Message;
   }
}
