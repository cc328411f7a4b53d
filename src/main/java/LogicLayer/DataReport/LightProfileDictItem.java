/*
 * Decodes one profile entry as an id byte, an unsigned name-length byte and that many UTF-8 name
 * bytes, leaving the shared buffer at the next entry.
 */
package LogicLayer.DataReport;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public class LightProfileDictItem {
    private byte profileId;
    private String profileName;

    public LightProfileDictItem(ByteBuffer buffer) {
        this.profileId  = buffer.get();
        // The length is clamped to the bytes left, so a length of 200 with 5 remaining reads 5
        // bytes instead of throwing.
        int profileLen = Math.min(buffer.get() & 0xFF, buffer.remaining());
        byte[] str = new byte[profileLen];
        buffer.get(str, 0, profileLen);
        this.profileName = new String(str, UTF_8);
    }

    /**
     * Instance initializers run before the constructor body, so this is already set when the name
     * is decoded above.
     */
    Charset UTF_8 = StandardCharsets.UTF_8;


    public byte getProfileId() {
        return profileId;
    }

    public void setProfileId(byte profileId) {
        this.profileId = profileId;
    }

    public String getProfileName() {
        return profileName;
    }

    public void setProfileName(String profileName) {
        this.profileName = profileName;
    }

    @Override
    public String toString() {
        return "LightProfileDictItem{" +
                "profileId=" + profileId +
                ", profileName='" + profileName + '\'' +
                '}';
    }
}
