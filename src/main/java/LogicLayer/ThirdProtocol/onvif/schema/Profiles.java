package LogicLayer.ThirdProtocol.onvif.schema;

import java.util.List;

/**
 * GetProfiles reply. code is the outcome of a synchronous request: 200 profiles read, 401 not authorised.
 */
public class Profiles {
    private List<Profile> profileList;
    private int code;

    public List<Profile> getProfileList() {
        return profileList;
    }

    public void setProfileList(List<Profile> profileList) {
        this.profileList = profileList;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }
}
