/*
 * Plain stand-in for the cloud's STUN and TURN server, for a run on this machine, on the served
 * ice4j's STUN stack (UDP, system property cloudstub.stunPort, default 3478). It answers each STUN
 * Binding request with the address it came from; it is also the TURN server the 4641 answer names,
 * but builds no relay: each Allocate request is answered 508 (insufficient capacity), so the
 * caller's TURN harvest ends at once and its host candidates, which connect on one machine, remain.
 */
package cloudstub;

import org.ice4j.StunMessageEvent;
import org.ice4j.Transport;
import org.ice4j.TransportAddress;
import org.ice4j.attribute.ErrorCodeAttribute;
import org.ice4j.message.Message;
import org.ice4j.message.MessageFactory;
import org.ice4j.message.Response;
import org.ice4j.socket.IceUdpSocketWrapper;
import org.ice4j.stack.StunStack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;

public class StunServer {

    private final StunStack stack = new StunStack();
    private final TransportAddress local;

    public StunServer(String host, int port) throws IOException {
        DatagramSocket socket = new DatagramSocket(new InetSocketAddress(InetAddress.getByName(host), port));
        local = new TransportAddress(socket.getLocalAddress(), socket.getLocalPort(), Transport.UDP);
        stack.addSocket(new IceUdpSocketWrapper(socket));
        stack.addRequestListener(local, this::answer);
    }

    private void answer(StunMessageEvent evt) {
        Message request = evt.getMessage();
        try {
            Response response = request.getMessageType() == Message.BINDING_REQUEST
                    ? MessageFactory.createBindingResponse((org.ice4j.message.Request) request, evt.getRemoteAddress())
                    : MessageFactory.createAllocationErrorResponse(ErrorCodeAttribute.INSUFFICIENT_CAPACITY,
                            "no relay on this machine");
            stack.sendResponse(evt.getTransactionID().getBytes(), response, local, evt.getRemoteAddress());
        } catch (Exception e) {
            CloudStub.log("STUN answer to " + evt.getRemoteAddress() + " failed: " + e);
        }
    }

    public int getPort() {
        return local.getPort();
    }

    /** The 4641 answer's iceServers: this STUN server, and it again as the TURN server. */
    JSONArray iceServers(String user) throws JSONException {
        String hostPort = local.getHostAddress() + ":" + local.getPort();
        return new JSONArray().put(new JSONObject().put("url", "stun:" + hostPort))
                .put(new JSONObject().put("url", "turn:" + hostPort).put("username", user).put("credential", user));
    }

    public void stop() {
        stack.shutDown();
    }
}
