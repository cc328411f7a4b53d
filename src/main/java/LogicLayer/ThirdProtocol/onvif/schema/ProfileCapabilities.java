/*
 * Stores the device's profile limit as a string exactly as given; it is not parsed into a number
 * here.
 */
package LogicLayer.ThirdProtocol.onvif.schema;

public class ProfileCapabilities {
	private String maximumNumberOfProfiles;  //在此设备上可以使用的配置文件的最大数量（也包括固定的配置文件）。

	public String getMaximumNumberOfProfiles() {
		return maximumNumberOfProfiles;
	}

	public void setMaximumNumberOfProfiles(String maximumNumberOfProfiles) {
		this.maximumNumberOfProfiles = maximumNumberOfProfiles;
	}
}
