/*
 * Carries one notification's content: a UTC timestamp, a property-operation string, and separate
 * source and data parts that each hold one SimpleItem. All four fields are plain references passed
 * through their accessors with no validation. The Date is not copied, so callers share the same
 * Date instance with this object.
 */
package LogicLayer.ThirdProtocol.onvif.schema;

import java.util.Date;

public class NotificationMessageVer10Message {
   /**
    * Set and returned as the same Date object, so changing that object elsewhere also changes this
    * message's time.
    */
   private Date utcTime;

   private String propertyOperation;

   private NotificationMessageVer10MessageSource notificationMessageVer10MessageSource;

   private NotificationMessageVer10MessageData notificationMessageVer10MessageData;

   public Date getUtcTime() {
      return utcTime;
   }

   public void setUtcTime(Date utcTime) {
      this.utcTime = utcTime;
   }

   public String getPropertyOperation() {
      return propertyOperation;
   }

   public void setPropertyOperation(String propertyOperation) {
      this.propertyOperation = propertyOperation;
   }

   public NotificationMessageVer10MessageSource getNotificationMessageVer10MessageSource() {
      return notificationMessageVer10MessageSource;
   }

   public void setNotificationMessageVer10MessageSource(NotificationMessageVer10MessageSource notificationMessageVer10MessageSource) {
      this.notificationMessageVer10MessageSource = notificationMessageVer10MessageSource;
   }

   public NotificationMessageVer10MessageData getNotificationMessageVer10MessageData() {
      return notificationMessageVer10MessageData;
   }

   public void setNotificationMessageVer10MessageData(NotificationMessageVer10MessageData notificationMessageVer10MessageData) {
      this.notificationMessageVer10MessageData = notificationMessageVer10MessageData;
   }
}
