/*
 * Decodes one 7-byte group status entry from a panel group report and keeps it with the given
 * appliance id; the caller's buffer advances past the entry so entries can be read back to back.
 */
package LogicLayer.DataReport;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class LightStatusItem {

    private int applianceId;
    private int groupId;
    private int onOff;
    private int brightness;
    private int profileId;

    /**
     * Layout: group id, on/off, 4-byte brightness, profile id; the single bytes are masked to 0 to
     * 255.
     */
    public LightStatusItem(int applianceId, ByteBuffer buffer) {
        this.applianceId = applianceId;
        this.groupId   = buffer.get()&0xFF;
        this.onOff     = buffer.get()&0xFF;
        // Sets the order on the caller's buffer itself, so it stays in effect for any later reads
        // from that buffer.
        buffer.order(ByteOrder.BIG_ENDIAN);
        // The raw value is halved with integer division, e.g. 201 becomes 100.
        this.brightness = buffer.getInt()/2;
        this.profileId = buffer.get()&0xFF;
    }

    public int getApplianceId() {
        return applianceId;
    }

    public void setApplianceId(int applianceId) {
        this.applianceId = applianceId;
    }

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public int getOnOff() {
        return onOff;
    }

    public void setOnOff(int onOff) {
        this.onOff = onOff;
    }

    public int getBrightness() {
        return brightness;
    }

    public void setBrightness(int brightness) {
        this.brightness = brightness;
    }

    public int getProfileId() {
        return profileId;
    }

    public void setProfileId(int profileId) {
        this.profileId = profileId;
    }

    @Override
    public String toString() {
        return "LightStatusItem{" +
                "applianceId=" + applianceId +
                ", groupId=" + groupId +
                ", onOff=" + onOff +
                ", brightness=" + brightness +
                ", profileId=" + profileId +
                '}';
    }
}
