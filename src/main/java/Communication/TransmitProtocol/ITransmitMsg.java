/*
 * Package-private contract for messages that hand over their transmitted bytes.
 */
package Communication.TransmitProtocol;

interface ITransmitMsg {

    byte[] getBytes();
}
