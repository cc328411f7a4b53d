/*
 * Holds the link-layer head of a Wi-Fi byte frame as a WBPHead plus the two MACs and the segment
 * fields, and lays them out in wire order in getBytes. WBPRcvHandler fills the same fields when it
 * parses a received frame.
 */
package Communication.WifiByteProtocol;

/**
 * Link-layer head, 26 bytes: WBPHead (11), destination MAC (6), source MAC (6), frame type (1),
 * package count (1), package index (1). The MACs stand in the same order as in WBPHeartBeat.
 */
public class WBPLLHead {

    public WBPHead head;
    public byte[] srcMac;
    public byte[] dstMac;
    public byte frameType;
    public byte packageCount;
    public byte packageIndex;

    public WBPLLHead(byte[] srcMac, byte[] dstMac) {
        head = new WBPHead();
        this.srcMac = srcMac;
        this.dstMac = dstMac;
    }

    /**
     * The copy gets its own WBPHead, so later length or sequence changes leave the source
     * untouched, while the MAC arrays stay shared.
     */
    public WBPLLHead(WBPLLHead copy) {
        head = new WBPHead();
        head.length = copy.head.length;
        head.sequence = copy.head.sequence;
        srcMac = copy.srcMac;
        dstMac = copy.dstMac;
        frameType = copy.frameType;
        packageCount = copy.packageCount;
        packageIndex = copy.packageIndex;
    }

    public byte[] getBytes() {
        byte[] bytes = new byte[WBPHead.WBPHEAD_LENGTH + 15];
        int pos = 0;
        System.arraycopy(head.getBytes(), 0, bytes, pos, WBPHead.WBPHEAD_LENGTH);
        pos += WBPHead.WBPHEAD_LENGTH;
        // Destination precedes source on the wire, although the constructor takes srcMac first.
        System.arraycopy(dstMac, 0, bytes, pos, 6);
        pos += 6;
        System.arraycopy(srcMac, 0, bytes, pos, 6);
        pos += 6;
        bytes[pos++] = frameType;
        bytes[pos++] = packageCount;
        bytes[pos] = packageIndex;
        return bytes;
    }
}
