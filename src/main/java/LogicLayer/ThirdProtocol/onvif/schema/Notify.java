/*
 * Wraps one NotificationMessage reference with a plain getter and setter; nothing is created by
 * default, so it starts null.
 */
package LogicLayer.ThirdProtocol.onvif.schema;

public class Notify {
   private NotificationMessage notificationMessage;

   public NotificationMessage getNotificationMessage() {
      return notificationMessage;
   }

   public void setNotificationMessage(NotificationMessage notificationMessage) {
      this.notificationMessage = notificationMessage;
   }
}
