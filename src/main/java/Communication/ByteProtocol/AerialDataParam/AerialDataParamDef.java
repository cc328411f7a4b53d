/*
 * Command-type codes for the air box update exchange. Each request code 0x0N has a matching
 * acknowledgement 0xFN, and AerialDataParamFactory switches on these values.
 */
package Communication.ByteProtocol.AerialDataParam;

/**
 * 空气盒子
 */

public interface AerialDataParamDef {
    //数据传输指令
    byte    AERIAL_PARAM_START_UPDATE       = (byte)0x00;
    byte    AERIAL_PARAM_TRANSPORT_DATA     = (byte)0x01;
    byte    AERIAL_PARAM_QUERY_PROGRESS     = (byte)0x02;

    byte    AERIAL_PARAM_START_UPDATE_ACK   = (byte)0xF0;
    byte    AERIAL_PARAM_TRANSPORT_DATA_ACK = (byte)0xF1;
    byte    AERIAL_PARAM_QUERY_PROGRESS_ACK = (byte)0xF2;
}
