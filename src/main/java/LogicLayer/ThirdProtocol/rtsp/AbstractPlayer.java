/*
 * Base type for players fed received datagrams by stream type and token.
 */
package LogicLayer.ThirdProtocol.rtsp;

import java.net.DatagramPacket;

public abstract class AbstractPlayer {
   abstract void handleData(int streamType, String token, DatagramPacket packet);
}
