/*
 * Panel pairing body: switch status, key ID, group count, then four bytes per group ID. The
 * parsing constructor limits the count to what fits in the rest of the buffer, and getBytes writes
 * the same layout.
 */
package Communication.ByteProtocol.SensorParam;

import Communication.Util.BytesUtil;

import java.util.ArrayList;
import java.util.List;

public class PanelPairParam extends ISensorParam {
    List<Integer> groupIDs;
    byte keyID;
    byte groupSize;
    byte switchStatus;
    public PanelPairParam(byte keyID, List<Integer> groupIDs, byte switchStatus) {
        this.groupIDs = groupIDs;
        this.keyID = keyID;
        this.groupSize = (byte)groupIDs.size();
        this.switchStatus = switchStatus;
    }

    public PanelPairParam(byte[] param, int nPos, int length) {
        switchStatus = param[nPos++];
        keyID        = param[nPos++];
        groupSize    = param[nPos++];
        // The limit uses the whole array length, not the length argument. For example, 15 bytes
        // left after the header cut a count of 5 down to 3, and a negative count byte such as 0x80
        // becomes 0.
        groupSize = (byte) Math.max(0, Math.min(groupSize, (param.length - nPos) / 4));
        groupIDs = new ArrayList<>();
        for(int i = 0; i < groupSize; i++){
            groupIDs.add(BytesUtil.getInt(param, nPos));
            nPos += 4;
        }
    }
    @Override
    public byte[] getBytes() {
        byte[] bytes;
        // A null list yields null bytes rather than a header-only body.
        if(groupIDs == null){
            bytes = null;
        }else {
            bytes = new byte[groupSize * 4 + 3];
            int nPos = 0;
            bytes[nPos++] = switchStatus;
            bytes[nPos++] = keyID;
            bytes[nPos++] = groupSize;
            for (Integer aGroupID : groupIDs) {
                System.arraycopy(BytesUtil.getBytes(aGroupID), 0, bytes, nPos, 4);
                nPos += 4;
            }
        }
        return bytes;
    }

    @Override
    public int length() {
        return groupSize * 4 + 3;
    }
}
