/*
 * Runs a real TCP JSON server and a reconnecting client, both inside the singleton
 * CommunicationService and both on loopback. DoublingServer answers requests. RecordingRcvHandler
 * wraps the client's receive path to note heartbeat acks. request() sends a command and waits on a
 * ReplyCatcher callback. Each test uses its own service type and server id, since the service
 * instance is shared across tests. Further tests exercise Transaction time-outs, ServerConnMng
 * shutdown and a send to an unconnected server in isolation.
 */
package Communication.Socket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import Communication.ByteProtocol.CommonAckMsg;
import Communication.Common.AddrInfo;
import Communication.Common.AlwaysConnectPolicy;
import Communication.Common.ProtocolInfo;
import Communication.CommunicationService;
import Communication.ConstDef.ErrorDef;
import Communication.JsonProtocol.CmdDef;
import Communication.JsonProtocol.Header;
import Communication.JsonProtocol.JsonMessage;
import Communication.WifiByteProtocol.WBPHeartBeat;
import Communication.communit.Client.CommandMng;
import Communication.communit.ICallBackHandler;
import Communication.communit.IClientLogicHandler;
import Communication.communit.ICommand;
import Communication.communit.ILogicHandler;
import Communication.communit.Server.CloudRcvHandler;
import Communication.communit.Server.ServerConnMng;
import Communication.communit.Transaction;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The socket layer joined as CommunicationService joins it: a TCP JSON server (addService) and a
 * reconnecting client (setRemoteAddr), on loopback. (The UDP report link is tested through its job,
 * in LogicLayer.DataReport.DataReportDatagramTest.)
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = android.app.Application.class)
public class SocketLayerTest {

    /**
     * DoublingServer answers only CMD_DOUBLE. A request with CMD_UNANSWERED therefore ends only by
     * its time-out.
     */
    static final short CMD_DOUBLE = 0x1234;
    static final short CMD_UNANSWERED = 0x1235;

    /** Server side, as CtrlSettingService answers: the reply carries the request's cookie. */
    static class DoublingServer implements IClientLogicHandler {
        /**
         * Kept so the reply can be routed back through sendCmdToClient for the same service.
         */
        final int serviceType;

        DoublingServer(int serviceType) {
            this.serviceType = serviceType;
        }

        @Override
        public void handleClientReq(int clientID, JsonMessage recvMsg) {
            short cmdID = recvMsg.getHeader().commandID;
            if (cmdID != CMD_DOUBLE) {
                return;
            }
            JSONObject ack = new JSONObject();
            try {
                ack.put("errorCode", 0);
                // For example a request with n = 7 is answered with n = 14 and errorCode 0.
                ack.put("n", recvMsg.getJson().getInt("n") * 2);
            } catch (Exception e) {
                // A malformed request fails the test instead of being silently dropped.
                throw new AssertionError(e);
            }
            // The reply id is the request id plus ACKCMDID, which is the id request() expects in
            // ReplyCatcher.cmds.
            ICommand cmd = ICommand.makeJsonCMD((short) (cmdID + ICommand.ACKCMDID), clientID, ack, null, false);
            // The request's cookie is sent back with the reply so the client's transaction can
            // match the reply to its pending request.
            CommunicationService.getInstance().sendCmdToClient(serviceType, cmd, recvMsg.getCookieInt());
        }
    }

    /** Client receive handler that also notes the heartbeat replies it sees. */
    static class RecordingRcvHandler extends CloudRcvHandler {
        /**
         * Receives the errorCode of each heartbeat ack, in the order the acks arrive.
         */
        final LinkedBlockingQueue<Integer> heartBeatAckErrors = new LinkedBlockingQueue<>();

        RecordingRcvHandler(CommandMng cmdMng) {
            // Built on the command manager's heartbeat server and transaction, so the client
            // handles replies exactly as it would with a plain CloudRcvHandler.
            super(cmdMng.getHeartBeatServer(), cmdMng.getTransaction(), new ILogicHandler());
        }

        @Override
        public void handleRecvMsg(int serverID, byte[] buf, int size) {
            // Walks the frames in the buffer for as long as a whole header still fits.
            for (int pos = 0; pos + Header.HEADER_LENGTH <= size; ) {
                if (!Header.isHead(buf, pos)) {
                    break;
                }
                Header head = new Header(buf, pos);
                // A negative length would move pos backwards, so the scan stops there.
                if (head.msgLen < 0) {
                    break;
                }
                // A heartbeat ack counts only when its body lies entirely inside the received
                // bytes.
                if (head.commandID == CmdDef.CMD__HEARTBEAT_ACK && pos + Header.HEADER_LENGTH + head.msgLen <= size) {
                    try {
                        JsonMessage msg = new JsonMessage(head, buf, pos + Header.HEADER_LENGTH);
                        heartBeatAckErrors.add(msg.getJson().getInt("errorCode"));
                    } catch (Exception e) {
                        throw new AssertionError(e);
                    }
                }
                // Steps to the next frame: header plus body.
                pos += Header.HEADER_LENGTH + head.msgLen;
            }
            // The whole buffer is then handled as usual, so recording does not change what the
            // client does.
            super.handleRecvMsg(serverID, buf, size);
        }
    }

    /** Reconnects every second and beats every second. */
    static class FastPolicy extends AlwaysConnectPolicy {
        @Override
        public int getHeartBeatInterval() {
            // One beat per second, so a heartbeat ack can be expected within the 5 s the test
            // waits.
            return 1;
        }
    }

    static class ReplyCatcher extends ICallBackHandler {
        final LinkedBlockingQueue<JSONObject> replies = new LinkedBlockingQueue<>();
        final LinkedBlockingQueue<Short> cmds = new LinkedBlockingQueue<>();

        @Override
        public boolean handleCallBack(short cmd, JSONObject data) {
            cmds.add(cmd);
            replies.add(data);
            // Returning true marks the callback as handled.
            return true;
        }
    }

    /** AddrInfo keeps ports as signed shorts, so the port is taken below 32768. */
    private static int freePort() {
        // Tries ports upward from a random start between 20000 and 29999.
        for (int port = 20000 + new Random().nextInt(10000); ; port++) {
            // The probe socket is closed at once, so the port is free for addService to bind.
            try (ServerSocket socket = new ServerSocket(port)) {
                return port;
            } catch (IOException e) {
                // taken, try the next one
            }
        }
    }

    private static RecordingRcvHandler startServerAndClient(int serviceType, int serverID) throws Exception {
        CommunicationService service = CommunicationService.getInstance();
        int port = freePort();
        // Registers the TCP JSON server for serviceType on the chosen port, with DoublingServer as
        // its logic.
        service.addService(serviceType, port, new ProtocolInfo(), new DoublingServer(serviceType), null);
        service.start();

        RecordingRcvHandler rcvHandler = new RecordingRcvHandler(service.getCmdMng());
        // The port is cast to short, which keeps its value because it lies below 32768.
        AddrInfo addr = new AddrInfo(serverID, "127.0.0.1", (short) port, 0, new FastPolicy());
        // The recording handler must be set on the address before setRemoteAddr, which opens the
        // client.
        addr.setRecvHandler(rcvHandler);
        List<AddrInfo> addrs = new ArrayList<>();
        addrs.add(addr);
        service.setRemoteAddr(serverID, addrs);
        // Later requests would fail while the client is still connecting, so this waits for the
        // connection first.
        awaitConnected(serverID);
        return rcvHandler;
    }

    private static void awaitConnected(int serverID) throws InterruptedException {
        // Polls every 20 ms and fails once 10 s have passed without a connection.
        long deadline = System.currentTimeMillis() + 10000;
        while (!CommunicationService.getInstance().isConnected(serverID)) {
            assertTrue("not connected to " + serverID, System.currentTimeMillis() < deadline);
            Thread.sleep(20);
        }
    }

    private static JSONObject request(int serverID, short cmdID, int n, int timeout) throws Exception {
        ReplyCatcher catcher = new ReplyCatcher();
        JSONObject json = new JSONObject();
        json.put("n", n);
        // The time-out is given in seconds, which matches the timeout + 5 seconds waited for
        // below.
        ICommand cmd = ICommand.makeJsonCMD(cmdID, serverID, json, catcher, true, 0, timeout, true);
        assertTrue(CommunicationService.getInstance().sendCmd(cmd));
        // Waits 5 s past the command's own time-out, so a time-out reply also arrives in time.
        JSONObject reply = catcher.replies.poll(timeout + 5, TimeUnit.SECONDS);
        assertNotNull("no reply to 0x" + Integer.toHexString(cmdID), reply);
        // Even a time-out reply arrives under the ack id, request id plus ACKCMDID.
        assertEquals((short) (cmdID + ICommand.ACKCMDID), (short) catcher.cmds.poll());
        return reply;
    }

    @Test
    public void requestIsAnsweredByCookieAndHeartBeatsAreAcknowledged() throws Exception {
        RecordingRcvHandler rcvHandler = startServerAndClient(11, 21);

        // Two requests in a row: 7 is answered with 14 and 20 with 40.
        assertEquals(14, request(21, CMD_DOUBLE, 7, 5).getInt("n"));
        assertEquals(40, request(21, CMD_DOUBLE, 20, 5).getInt("n"));

        // the client beats every second and the server knows it
        Integer heartBeatError = rcvHandler.heartBeatAckErrors.poll(5, TimeUnit.SECONDS);
        assertNotNull("no heartbeat reply", heartBeatError);
        assertEquals(0, (int) heartBeatError);
    }

    @Test
    public void servesAgainAfterReconnectAndAfterStopAndStart() throws Exception {
        startServerAndClient(12, 22);
        CommunicationService service = CommunicationService.getInstance();

        // a dropped connection is made again on the same socket threads
        service.closeSocket(22);
        awaitConnected(22);
        assertEquals(6, request(22, CMD_DOUBLE, 3, 5).getInt("n"));

        // as the phone does on screen off and on; stop must not wait for a next client
        Thread stopper = new Thread(service::stop);
        stopper.setDaemon(true);
        stopper.start();
        stopper.join(10000);
        assertFalse("stop() hangs", stopper.isAlive());
        Thread.sleep(2500);
        service.start();
        awaitConnected(22);
        // After the restart, 5 is answered with 10.
        assertEquals(10, request(22, CMD_DOUBLE, 5, 5).getInt("n"));

        // time-outs still fire after the restart
        assertEquals(ErrorDef.ERR_CLIENT_TIMEOUT, request(22, CMD_UNANSWERED, 1, 1).getInt("errorCode"));
    }

    @Test
    public void aShortTimeOutFiresBehindALongerPendingOne() throws Exception {
        Transaction transaction = new Transaction();
        transaction.Start();
        ReplyCatcher catcher = new ReplyCatcher();
        // A 30 s transaction is queued first, so the 1 s one queued after it must time out on its
        // own deadline rather than wait for the first.
        transaction.beginTrans(ICommand.makeJsonCMD(CMD_UNANSWERED, 23, new JSONObject(), new ReplyCatcher(), true, 0, 30, true));
        transaction.beginTrans(ICommand.makeJsonCMD(CMD_UNANSWERED, 23, new JSONObject(), catcher, true, 0, 1, true));
        JSONObject reply = catcher.replies.poll(6, TimeUnit.SECONDS);
        // Stopped before the assertions, so the transaction thread ends whatever the outcome.
        transaction.Stop();
        assertNotNull("the 1 s time-out did not fire", reply);
        assertEquals(ErrorDef.ERR_CLIENT_TIMEOUT, reply.getInt("errorCode"));
    }

    @Test
    public void theMultiVersionCheckWaitsForItsDeclaredAck() {
        ReplyCatcher catcher = new ReplyCatcher();
        // makeJsonCMD sets the command the callback waits for. For this request it must be the ack
        // id that CmdDef declares for it.
        ICommand.makeJsonCMD(CmdDef.CMD_UPGRADE_GET_MULTI_SOFT_VERSION_REQ, 0, new JSONObject(), catcher, true);
        assertEquals(CmdDef.CMD_UPGRADE_GET_MULTI_SOFT_VERSION_ACK, catcher.getCmd());
    }

    @Test
    public void aSyncCommandToAnUnconnectedServerFailsAtOnce() throws Exception {
        final LinkedBlockingQueue<Byte> errors = new LinkedBlockingQueue<>();
        ICallBackHandler handler = new ICallBackHandler() {
            @Override
            public void handleCallBack(short cmd, byte[] data, int pos) {
                errors.add(new CommonAckMsg(data, pos).getError());
            }
        };
        // Any reply to this handler has to carry CMD_UNANSWERED.
        handler.setCmd(CMD_UNANSWERED);
        ICommand cmd = ICommand.makeWBPByteCMD(24, new WBPHeartBeat(new byte[6], new byte[6]), handler, true, 30);
        // Server 24 was never given an address, so sendCmd returns false.
        assertFalse(new CommandMng().sendCmd(cmd));
        // The error must come back within 3 s, long before the 30 s time-out passed to
        // makeWBPByteCMD.
        Byte error = errors.poll(3, TimeUnit.SECONDS);
        assertNotNull("no error before the 30 s time-out", error);
        assertEquals(1, (byte) error);
    }

    @Test
    public void aClientAcceptedWhileClosingIsClosed() throws Exception {
        int port;
        // Asks the system for a free port and releases it at once, so ServerConnMng can bind it.
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        ServerConnMng mng = new ServerConnMng(port, null, null);
        mng.Start();
        // close comes right after Start, so any connection accepted afterwards must be closed by
        // the server.
        mng.close();
        Socket client = null;
        // Retries for up to 5 s (50 tries, 100 ms apart) while the server may not yet be
        // listening.
        for (int i = 0; client == null && i < 50; i++) {
            try {
                client = new Socket("127.0.0.1", port);
            } catch (IOException notYetListening) {
                Thread.sleep(100);
            }
        }
        // A read that never ends fails with a socket time-out after 5 s instead of hanging.
        client.setSoTimeout(5000);
        // -1 means the server closed the accepted connection.
        assertEquals(-1, client.getInputStream().read());
        client.close();
    }
}
