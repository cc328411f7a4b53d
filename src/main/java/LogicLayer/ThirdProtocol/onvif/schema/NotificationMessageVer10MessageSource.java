/*
 * Holds the source part of a notification message as a single SimpleItem, null until set.
 */
package LogicLayer.ThirdProtocol.onvif.schema;

public class NotificationMessageVer10MessageSource {
   private SimpleItem simpleItem;

   public SimpleItem getSimpleItem() {
      return simpleItem;
   }

   public void setSimpleItem(SimpleItem simpleItem) {
      this.simpleItem = simpleItem;
   }
}
