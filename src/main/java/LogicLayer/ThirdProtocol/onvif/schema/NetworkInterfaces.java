/*
 * Holds one network interface's settings as a plain data object: a token, an on/off flag, and
 * nested objects for interface info, link settings and IPv4 and IPv6 addresses. Each getter
 * returns exactly what its setter stored, with no copying or checks, so any nested part may be
 * null until it is set.
 */
package LogicLayer.ThirdProtocol.onvif.schema;

public class NetworkInterfaces {

   private NetworkInterfaceInfo networkInterfaceInfo; //网络接口信息

   private NetworkLink networkLink; //网络连接参数

   private NetworkIPv4 networkIPv4; //IPv4地址

   private NetworkIP6 networkIP6; //IPv6地址

   private String token; //唯一令牌引用

   /**
    * A new object defaults to false, so the interface reads as off until setEnable(true) is
    * called.
    */
   private boolean enable; //enabled=true意味着网络接口是启动的。enable = false意味着网络接口是关闭的

   public boolean isEnable() {
      return enable;
   }

   public void setEnable(boolean enable) {
      this.enable = enable;
   }

   public String getToken() {
      return token;
   }

   public void setToken(String token) {
      this.token = token;
   }

   public NetworkInterfaceInfo getNetworkInterfaceInfo() {
      return networkInterfaceInfo;
   }

   public void setNetworkInterfaceInfo(NetworkInterfaceInfo networkInterfaceInfo) {
      this.networkInterfaceInfo = networkInterfaceInfo;
   }

   public NetworkLink getNetworkLink() {
      return networkLink;
   }

   public void setNetworkLink(NetworkLink networkLink) {
      this.networkLink = networkLink;
   }

   public NetworkIPv4 getNetworkIPv4() {
      return networkIPv4;
   }

   public void setNetworkIPv4(NetworkIPv4 networkIPv4) {
      this.networkIPv4 = networkIPv4;
   }

   public NetworkIP6 getNetworkIP6() {
      return networkIP6;
   }

   public void setNetworkIP6(NetworkIP6 networkIP6) {
      this.networkIP6 = networkIP6;
   }
}
