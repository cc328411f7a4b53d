/*
 * Wraps the ProfileCapabilities object found under the media extension.
 */
package LogicLayer.ThirdProtocol.onvif.schema;

public class MediaExtension{
	private ProfileCapabilities profileCapabilities;

	public ProfileCapabilities getProfileCapabilities() {
		return profileCapabilities;
	}

	public void setProfileCapabilities(ProfileCapabilities profileCapabilities) {
		this.profileCapabilities = profileCapabilities;
	}
	
}
