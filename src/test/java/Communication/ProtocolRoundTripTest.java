/*
 * Builds byte-protocol and JSON-protocol frames with their sending constructors and reads them
 * back with the reading constructors. Each test checks that the header's length field and the
 * frame's real size agree, and that the parsed fields equal the ones sent. One test feeds a frame
 * with a leading junk byte through CCDRcvHandler itself. Together the tests pin the framing that
 * the receive handlers rely on.
 */
package Communication;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import Communication.ByteProtocol.ByteMessage;
import Communication.ByteProtocol.ByteMsgDef;
import Communication.ByteProtocol.ByteMsgHead;
import Communication.ByteProtocol.CommonAckMsg;
import Communication.ByteProtocol.CtrlRSSIMsg;
import Communication.ByteProtocol.DevMsgInfo;
import Communication.ByteProtocol.EventRptMsg;
import Communication.ConstDef.ConstDef;
import Communication.JsonProtocol.Header;
import Communication.JsonProtocol.JsonMessage;
import Communication.communit.ILogicHandler;
import Communication.communit.Server.CCDRcvHandler;
import Communication.communit.Transaction;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Frames built by the sending side come back unchanged when read the way the receive handlers
 * read them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = android.app.Application.class)
public class ProtocolRoundTripTest {

    @Test
    public void eventReportWithTwoDeviceInfosRoundTrips() {
        // Six bytes are used because the MAC is compared whole with assertArrayEquals after
        // parsing.
        byte[] mac = {0x11, 0x22, 0x33, 0x44, 0x55, 0x66};
        Vector<DevMsgInfo> infos = new Vector<>();
        // The short passed with each DevMsgInfo equals the length of its message array (2 here, 3
        // in the next line).
        infos.add(new DevMsgInfo((byte) 1, new byte[] {0x0A, 0x0B}, (short) 2));
        // The second entry uses bytes with the high bit set (0xF0) and a zero, so any sign or
        // terminator handling would change the round trip.
        infos.add(new DevMsgInfo((byte) 7, new byte[] {(byte) 0xF0, 0x00, 0x7F}, (short) 3));

        byte[] frame = new ByteMessage(new EventRptMsg(mac, infos)).getBytes();

        // framing as CCDRcvHandler does it
        assertTrue(ByteMsgHead.isHead(frame, 0));
        ByteMsgHead head = new ByteMsgHead(frame, 0);
        assertEquals(ByteMsgDef.BYTEMSG_CCD_EVENT, head.cmdID());
        // The length field excludes the HEADTAG_LENGTH bytes of the tag and head. So a whole frame
        // is exactly msgLength() + HEADTAG_LENGTH bytes long.
        assertEquals(frame.length, head.msgLength() + ByteMsgHead.HEADTAG_LENGTH);

        // The event body is parsed from the start of the whole frame, head included.
        EventRptMsg back = new EventRptMsg(frame, 0);
        assertArrayEquals(mac, back.getMac());
        assertEquals(2, back.getDevMsgInfoVec().size());
        // Entries must come back in the order they were written, not merely as a set.
        for (int i = 0; i < 2; i++) {
            assertEquals(infos.get(i).subDevID(), back.getDevMsgInfoVec().get(i).subDevID());
            assertArrayEquals(infos.get(i).msgInfo(), back.getDevMsgInfoVec().get(i).msgInfo());
        }
    }

    @Test
    public void ccdFrameAfterAStrayByteIsHandled() {
        byte[] mac = {0x11, 0x22, 0x33, 0x44, 0x55, 0x66};
        Vector<DevMsgInfo> infos = new Vector<>();
        infos.add(new DevMsgInfo((byte) 1, new byte[] {0x0A, 0x0B}, (short) 2));
        byte[] frame = new ByteMessage(new EventRptMsg(mac, infos)).getBytes();
        // A new byte array is zero-filled, so the stream is one zero byte followed by the complete
        // frame.
        byte[] stream = new byte[1 + frame.length];
        System.arraycopy(frame, 0, stream, 1, frame.length);

        final List<Short> handled = new ArrayList<>();
        // The anonymous handler only records the command id of each frame the receive handler
        // hands on.
        new CCDRcvHandler(new Transaction(), new ILogicHandler() {
            @Override
            public void handleCtrlReq(int nSocket, short nCommand, byte[] recvMsg, int pos, int nLength) {
                handled.add(nCommand);
            }
        }).handleRecvMsg(ConstDef.SERVER_CTRL_CCD, stream, stream.length);
        // Exactly one call shows the handler skipped the stray byte to find the head at offset 1.
        // It also shows the frame was not dispatched twice.
        assertEquals(1, handled.size());
        assertEquals(ByteMsgDef.BYTEMSG_CCD_EVENT, (short) handled.get(0));
    }

    @Test
    public void commonAckHeadCountsItsOneByteBody() {
        // An ack built from error code 3 and the command it answers.
        byte[] frame = new CommonAckMsg((byte) 3, ByteMsgDef.BYTEMSG_CC_CTRL_ACK).getBytes();
        ByteMsgHead head = new ByteMsgHead(frame, 0);
        assertEquals(frame.length, head.msgLength() + ByteMsgHead.HEADTAG_LENGTH);
        // The body of a common ack is just its one error byte.
        assertEquals(1, head.bodyLength());
        assertEquals(3, new CommonAckMsg(frame, 0).getError());
    }

    @Test
    public void ctrlRssiBuiltFromAValueRoundTrips() {
        // -42.5 is exactly representable as a float, so the value can be compared with a delta of
        // 0.
        CtrlRSSIMsg msg = new CtrlRSSIMsg(-42.5f);
        // A sequence number is set before getBytes, as the sending side would do.
        msg.setSequence(9);
        byte[] frame = msg.getBytes();
        ByteMsgHead head = new ByteMsgHead(frame, 0);
        assertEquals(ByteMsgDef.BYTEMSG_CC_GET_CTRL_RSSI_ACK, head.cmdID());
        assertEquals(frame.length, head.msgLength() + ByteMsgHead.HEADTAG_LENGTH);
        assertEquals(-42.5f, new CtrlRSSIMsg(frame, 0).getCtrlRssi(), 0f);
    }

    @Test
    public void jsonFrameRoundTripsPlainAndExOr() throws Exception {
        // Holds both an int and a string, so both value kinds survive the trip.
        JSONObject body = new JSONObject().put("ctrlID", 1001).put("name", "living room");
        // Each byte of the cookie differs, so a byte-order error in writing or reading it would
        // fail the check below.
        int cookie = 0x01020304;

        // built as MsgFactory builds a JSON message
        Header sent = new Header("#XRPC#", (byte) 1, (byte) 2, (short) 0x1203, 77, (byte) 0, 0);
        byte[] frame = new JsonMessage(sent, cookie, body).getBytes();

        // read as CloudRcvHandler reads it
        assertTrue(Header.isHead(frame, 0));
        Header head = new Header(frame, 0);
        // As in the byte protocol, msgLen counts only the bytes after the header.
        assertEquals(frame.length, head.msgLen + Header.HEADER_LENGTH);
        assertEquals((short) 0x1203, head.commandID);
        // The body is read from offset HEADER_LENGTH, straight after the header, with the parsed
        // header passed in.
        JsonMessage back = new JsonMessage(head, frame, Header.HEADER_LENGTH);
        assertEquals(cookie, back.getCookieInt());
        // Compares the serialised text, so keys and values must come back as they were sent.
        assertEquals(body.toString(), back.getJson().toString());

        // the XOR form used for the directory server
        byte[] exOr = new JsonMessage(sent, cookie, body).getExOrBytes(1700000000);
        Header exOrHead = new Header(exOr, 0);
        // The header of the XOR form still parses plainly, and its length field still matches the
        // frame size.
        assertEquals(exOr.length, exOrHead.msgLen + Header.HEADER_LENGTH);
        // The trailing true reads the body back in the XOR form.
        JsonMessage exOrBack = new JsonMessage(exOrHead, exOr, Header.HEADER_LENGTH, true);
        assertEquals(body.toString(), exOrBack.getJson().toString());
    }
}
