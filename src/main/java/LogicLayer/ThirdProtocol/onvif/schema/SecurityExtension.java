/*
 * Second level of the security capabilities: a TLS 1.0 value kept as a raw string and a further
 * SecurityExtensionExtension, both null until set.
 */
package LogicLayer.ThirdProtocol.onvif.schema;

public class SecurityExtension {
	private String TLS1_0;  //如果设备支持安全的HTTP传输,指定设备实现的TLS版本。没有实现TLS1.1属性的设备不支持TLS 1.1与TLS 1.0 
	/**
	 * Nested one level deeper for the 802.1X, EAP and remote-user values.
	 */
	private SecurityExtensionExtension securityExtensionExtension;

	public String getTLS1_0() {
		return TLS1_0;
	}

	public void setTLS1_0(String TLS1_0) {
		this.TLS1_0 = TLS1_0;
	}

	public SecurityExtensionExtension getSecurityExtensionExtension() {
		return securityExtensionExtension;
	}

	public void setSecurityExtensionExtension(SecurityExtensionExtension securityExtensionExtension) {
		this.securityExtensionExtension = securityExtensionExtension;
	}
}
