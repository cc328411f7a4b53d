/*
 * Body for resetting a key's groups: key type, key ID, group count and four bytes per group ID,
 * held in an int array. Parsing limits the count to the bytes left in param, and getBytes writes
 * the same order.
 */
package Communication.ByteProtocol.SensorParam;

import Communication.Util.BytesUtil;

public class PanelResetKeyGroupParam extends ISensorParam {
    byte keyType;
    int[] groupIDs;
    byte keyID;
    byte groupSize;
    public PanelResetKeyGroupParam(byte keyType, byte keyID, int[] groupIDs) {
        this.keyType = keyType;
        this.groupIDs = groupIDs;
        this.keyID = keyID;
        this.groupSize = (byte)groupIDs.length;
    }

    public PanelResetKeyGroupParam(byte[] param, int nPos, int length) {
        keyType = param[nPos++];
        keyID   = param[nPos++];
        groupSize    = param[nPos++];
        // With 9 bytes left after the header, a count of 4 becomes 2; a negative count byte
        // becomes 0 and yields an empty array.
        groupSize = (byte) Math.max(0, Math.min(groupSize, (param.length - nPos) / 4));
        groupIDs = new int[groupSize];
        for(int i = 0; i < groupSize; i++){
            groupIDs[i] = BytesUtil.getInt(param, nPos);
            nPos += 4;
        }
    }
    @Override
    public byte[] getBytes() {
        byte[] bytes;
        if(groupIDs == null){
            bytes = null;
        }else {
            bytes = new byte[groupSize * 4 + 3];
            int nPos = 0;
            bytes[nPos++] = keyType;
            bytes[nPos++] = keyID;
            bytes[nPos++] = groupSize;
            // The loop boxes each int and writes it as four bytes through BytesUtil.getBytes.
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
