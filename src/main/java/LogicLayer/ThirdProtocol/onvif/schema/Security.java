/*
 * Lists a device's security capabilities as strings, one per TLS version or token type, plus a
 * SecurityExtension for further details. Every value is stored and returned as the raw string. A
 * flag such as x509Token is therefore not parsed to a boolean here, and it is null until set.
 */
package LogicLayer.ThirdProtocol.onvif.schema;

public class Security {
	/**
	 * Kept as a string, so reading it as a yes or no answer is up to the caller.
	 */
	private String tls1_1; //如果设备支持安全的HTTP传输,指定设备实现的TLS版本。没有实现tls1_1属性的设备不支持TLS 1.1与TLS 1.0 
	private String tls2_2; //TLS 2.2
	private String onboardKeyGeneration; //设备支持不设置 终端能不能生成自己的证书
	private String accessPolicyConfig; //设备支持不设置 终端是不是支持访问规则的配置
	private String x509Token; //设备支持不设置 终端是不是支持X. 509令牌
	private String SAMLToken; //设备支持不设置 终端是不是支持SAML令牌
	private String kerberosToken; //设备支持不设置 终端是不是支持 Kerberos令牌
	private String RELToken; //设备支持不设置 终端是不是支持REL令牌(rights限制语言)
	/**
	 * The extension chain continues through SecurityExtension to SecurityExtensionExtension, where
	 * the 802.1X and EAP details are held.
	 */
	private SecurityExtension securityExtension; //特定设备的额外信息

	public SecurityExtension getSecurityExtension() {
		return securityExtension;
	}

	public void setSecurityExtension(SecurityExtension securityExtension) {
		this.securityExtension = securityExtension;
	}

	public String getTls1_1() {
		return tls1_1;
	}

	public void setTls1_1(String tls1_1) {
		this.tls1_1 = tls1_1;
	}

	public String getTls2_2() {
		return tls2_2;
	}

	public void setTls2_2(String tls2_2) {
		this.tls2_2 = tls2_2;
	}

	public String getOnboardKeyGeneration() {
		return onboardKeyGeneration;
	}

	public void setOnboardKeyGeneration(String onboardKeyGeneration) {
		this.onboardKeyGeneration = onboardKeyGeneration;
	}

	public String getAccessPolicyConfig() {
		return accessPolicyConfig;
	}

	public void setAccessPolicyConfig(String accessPolicyConfig) {
		this.accessPolicyConfig = accessPolicyConfig;
	}

	public String getX509Token() {
		return x509Token;
	}

	public void setX509Token(String x509Token) {
		this.x509Token = x509Token;
	}

	public String getSAMLToken() {
		return SAMLToken;
	}

	public void setSAMLToken(String SAMLToken) {
		this.SAMLToken = SAMLToken;
	}

	public String getKerberosToken() {
		return kerberosToken;
	}

	public void setKerberosToken(String kerberosToken) {
		this.kerberosToken = kerberosToken;
	}

	public String getRELToken() {
		return RELToken;
	}

	public void setRELToken(String RELToken) {
		this.RELToken = RELToken;
	}
}
