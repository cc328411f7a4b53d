/*
 * Holds four HTTP-related system capability values as raw strings, covering firmware upgrade,
 * system backup, system logging and support information.
 */
package LogicLayer.ThirdProtocol.onvif.schema;

public class SystemExtension {
	/**
	 * Each field stays null until its setter runs, and no setter checks or converts the string it
	 * receives.
	 */
	private String httpFirmwareUpgrade;
	private String httpSystemBackup;
	private String httpSystemLogging;
	private String httpSupportInformation;
	public String getHttpFirmwareUpgrade() {
		return httpFirmwareUpgrade;
	}
	public void setHttpFirmwareUpgrade(String httpFirmwareUpgrade) {
		this.httpFirmwareUpgrade = httpFirmwareUpgrade;
	}
	public String getHttpSystemBackup() {
		return httpSystemBackup;
	}
	public void setHttpSystemBackup(String httpSystemBackup) {
		this.httpSystemBackup = httpSystemBackup;
	}
	public String getHttpSystemLogging() {
		return httpSystemLogging;
	}
	public void setHttpSystemLogging(String httpSystemLogging) {
		this.httpSystemLogging = httpSystemLogging;
	}
	public String getHttpSupportInformation() {
		return httpSupportInformation;
	}
	public void setHttpSupportInformation(String httpSupportInformation) {
		this.httpSupportInformation = httpSupportInformation;
	}


}
