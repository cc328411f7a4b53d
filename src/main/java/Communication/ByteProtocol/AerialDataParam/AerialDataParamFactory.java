/*
 * Maps an air box command type to the parameter class that decodes its body, and passes the buffer
 * and start offset on.
 */
package Communication.ByteProtocol.AerialDataParam;

import Communication.ByteProtocol.SensorParam.ISensorParam;

public class AerialDataParamFactory {
    /**
     * Only the transport-data case receives dataLength; every other constructor reads fixed
     * offsets from pos. An unknown cmdType matches no case and returns null, so callers must check
     * the result before using it.
     */
    public static ISensorParam parse(byte cmdType, byte[] extData, int pos, int dataLength){
        ISensorParam result = null;
        switch (cmdType){
            case AerialDataParamDef.AERIAL_PARAM_START_UPDATE_ACK:
                result = new AerialCommonAckParam(extData, pos);
                break;
            case AerialDataParamDef.AERIAL_PARAM_START_UPDATE:
                result = new AerialUpdateStartParam(extData, pos);
                break;
            case AerialDataParamDef.AERIAL_PARAM_QUERY_PROGRESS:
                result = new QueryProgressParam(extData, pos);
                break;
            case AerialDataParamDef.AERIAL_PARAM_QUERY_PROGRESS_ACK:
                result = new QueryProgressAckParam(extData, pos);
                break;
            case AerialDataParamDef.AERIAL_PARAM_TRANSPORT_DATA:
                result = new AerialTransportDataParam(extData, pos, dataLength);
                break;
            case AerialDataParamDef.AERIAL_PARAM_TRANSPORT_DATA_ACK:
                result = new AerialTransportDataAckParam(extData, pos);
                break;
        }
        return result;
    }
}
