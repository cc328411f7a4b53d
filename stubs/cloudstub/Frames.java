/*
 * Part of the plain stand-in for the cloud (see CloudStub): reads and writes the JSON frames that the
 * phone and the controller exchange with the cloud, with the project's own Header and JsonMessage.
 */
package cloudstub;

import Communication.JsonProtocol.Header;
import Communication.JsonProtocol.JsonMessage;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;

final class Frames {

    private Frames() {
    }

    /**
     * Reads one whole frame: head, cookie and body. Returns null at the end of the stream; a stream
     * that does not start with a head, or a head with impossible lengths, throws.
     */
    static byte[] readFrame(DataInputStream in) throws IOException {
        byte[] head = new byte[Header.HEADER_LENGTH];
        try {
            in.readFully(head);
        } catch (EOFException e) {
            return null;
        }
        if (!Header.isHead(head, 0)) {
            throw new IOException("stream does not start with a frame head");
        }
        Header header = new Header(head, 0);
        if (header.msgLen < 0 || header.cookieLen < 0 || header.cookieLen > header.msgLen) {
            throw new IOException("invalid frame length " + header.msgLen);
        }
        byte[] frame = new byte[Header.HEADER_LENGTH + header.msgLen];
        System.arraycopy(head, 0, frame, 0, head.length);
        in.readFully(frame, Header.HEADER_LENGTH, header.msgLen);
        return frame;
    }

    /**
     * A plain frame, or null when its body is not a JSON object (checked first, since JsonMessage
     * logs that case through Android's log, which a plain JVM lacks).
     */
    static JsonMessage parse(byte[] frame) throws IOException {
        Header header = new Header(frame, 0);
        int bodyPos = Header.HEADER_LENGTH + header.cookieLen;
        try {
            new JSONObject(new String(frame, bodyPos, frame.length - bodyPos));
        } catch (JSONException e) {
            return null;
        }
        return new JsonMessage(header, frame, Header.HEADER_LENGTH);
    }

    /** A frame masked as the hub lookup masks it (JsonMessage.getExOrBytes). */
    static JsonMessage parseExOr(byte[] frame) throws IOException {
        Header header = new Header(frame, 0);
        if (header.msgLen - header.cookieLen < 4) {
            throw new IOException("masked frame too short");
        }
        try {
            return new JsonMessage(header, frame, Header.HEADER_LENGTH, true);
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    static JsonMessage message(short commandID, int sendSeq, int cookie, JSONObject json) {
        Header header = new Header("#XRPC#", (byte) 1, (byte) 1, commandID, sendSeq, (byte) 0, 0);
        return new JsonMessage(header, cookie, json);
    }
}
