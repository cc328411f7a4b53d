package Communication.WifiByteProtocol;

/**
 * First 11 bytes of every Wi-Fi byte frame: tag 0x24 0x57 (2), length (1, the bytes after these
 * first 3), sequence (1), reserved zeros (7). The frame CRC starts after it.
 */
public class WBPHead {

    public static final int WBPHEAD_LENGTH = 11;
    static final int LENGTH_POS = 2;

    public byte length;
    public byte sequence;

    public WBPHead() {
    }

    public byte[] getBytes() {
        byte[] bytes = new byte[WBPHEAD_LENGTH];
        bytes[0] = 0x24;
        bytes[1] = 0x57;
        bytes[LENGTH_POS] = length;
        bytes[3] = sequence;
        return bytes;
    }

    /**
     * Writes the length into a frame that already starts with a head.
     */
    public static void updateLength(byte[] frame, byte len) {
        frame[LENGTH_POS] = len;
    }
}
