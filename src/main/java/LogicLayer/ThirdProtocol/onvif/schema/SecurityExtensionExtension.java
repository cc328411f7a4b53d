/*
 * Deepest level of the security capabilities, holding three raw strings for 802.1X, EAP method and
 * remote user handling, each passed through its accessors unchanged.
 */
package LogicLayer.ThirdProtocol.onvif.schema;

public class SecurityExtensionExtension {

	private String dot1X; //设备支持不设置 终端是不是支持 IEEE 802.1X 配置
	/**
	 * No check links this value to dot1X here, so any rule that pairs the two must be applied by
	 * the caller.
	 */
	private String supportedEAPMethod; //设备支持不设置 终端所支持的EAP类型.EAP类型只有当dot1X属性被设置为真时才有意义。
	private String remoteUserHandling; //远程用户功能扩展

	public String getDot1X() {
		return dot1X;
	}

	public void setDot1X(String dot1X) {
		this.dot1X = dot1X;
	}

	public String getSupportedEAPMethod() {
		return supportedEAPMethod;
	}

	public void setSupportedEAPMethod(String supportedEAPMethod) {
		this.supportedEAPMethod = supportedEAPMethod;
	}

	public String getRemoteUserHandling() {
		return remoteUserHandling;
	}

	public void setRemoteUserHandling(String remoteUserHandling) {
		this.remoteUserHandling = remoteUserHandling;
	}
}
