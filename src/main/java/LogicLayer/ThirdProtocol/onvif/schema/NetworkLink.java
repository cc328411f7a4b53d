/*
 * Groups a network link's type code with two settings objects, one for the configured state and
 * one for the state the host reports; each accessor passes its value through unchanged.
 */
package LogicLayer.ThirdProtocol.onvif.schema;

public class NetworkLink {
   /**
    * Stored as a raw int with no range check, and a new object holds 0.
    */
   private int InterfaceType;  //网络接口的连接类型
   private NetworkAdminSettings networkAdminSettings; //部署这个接口配置时的状态
   private NetworkOperSettings networkOperSettings; //接口配置主机返回的状态

   public NetworkAdminSettings getNetworkAdminSettings() {
      return networkAdminSettings;
   }

   public void setNetworkAdminSettings(NetworkAdminSettings networkAdminSettings) {
      this.networkAdminSettings = networkAdminSettings;
   }

   public NetworkOperSettings getNetworkOperSettings() {
      return networkOperSettings;
   }

   public void setNetworkOperSettings(NetworkOperSettings networkOperSettings) {
      this.networkOperSettings = networkOperSettings;
   }

   public int getInterfaceType() {
      return InterfaceType;
   }

   public void setInterfaceType(int interfaceType) {
      InterfaceType = interfaceType;
   }
}
