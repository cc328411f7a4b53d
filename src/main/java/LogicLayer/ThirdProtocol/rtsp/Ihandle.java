/*
 * Callback that receives data for a channel index, with its byte array and length.
 */
package LogicLayer.ThirdProtocol.rtsp;

public interface Ihandle {
    void handle(int channelIndex, byte[] data, int length);
}
