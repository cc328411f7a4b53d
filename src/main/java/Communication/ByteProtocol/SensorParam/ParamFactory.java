/*
 * Maps a sensor command type to the parameter class that decodes its body from extData starting at
 * pos. Several codes share a class: the two Wi-Fi setters, the two IP reports, mode set and debug
 * status, and the error report with the begin and cancel transfer acks. Every constructor also
 * receives dataLength, though some ignore it.
 */
package Communication.ByteProtocol.SensorParam;

public class ParamFactory {
    /**
     * A cmdType with no case returns null, so callers must check before use.
     * SENSOR_PARAM_PANEL_CLEAN_ID reads nothing from extData and still gets a NullParam, so a
     * non-null result marks a recognised command.
     */
    public static ISensorParam parse(byte cmdType, byte[] extData, int pos, int dataLength){
        ISensorParam result = null;
        switch (cmdType){
            case SensorParamDef.SENSOR_PARAM_QUERY_VERSION:
                result = new QueryVersionParam(extData, pos, dataLength);
                break;
            case SensorParamDef.SENSOR_PARAM_SET_UPDATE_WIFI:
            case SensorParamDef.SENSOR_PARAM_SET_WIFI:
                result = new WifiParam(extData, pos, dataLength);
                break;
            case SensorParamDef.SENSOR_PARAM_SET_MODE:
                result = new ModeParam(extData, pos, dataLength);
                break;
            case SensorParamDef.SENSOR_PARAM_SET_STOP_REPORT:
                result = new StopReportParam(extData, pos, dataLength);
                break;
            case SensorParamDef.SENSOR_PARAM_SET_PANEL_ID:
                result = new PanelPairParam(extData, pos, dataLength);
                break;
            case SensorParamDef.SENSOR_PARAM_PANEL_CLEAN_ID:
                result = new NullParam();
                break;
            case SensorParamDef.SENSOR_PARAM_OUTLET_THRESHOLD:
                result = new OutletThresholdParam(extData, pos, dataLength);
                break;
            case SensorParamDef.SENSOR_PARAM_RPT_VERSION:
                result = new RptVersionParam(extData, pos, dataLength);
                break;
            case SensorParamDef.SENSOR_PARAM_RPT_UPDATE_IP:
            case SensorParamDef.SENSOR_PARAM_RPT_DEVICE_IP:
                // Both IP reports decode dataLength bytes as a UTF-8 string through IPParam.
                result = new IPParam(extData, pos, dataLength);
                break;
            case SensorParamDef.SENSOR_PARAM_RPT_ERROR:
                result = new RptErrorParam(extData, pos, dataLength);
                break;
            case SensorParamDef.SENSOR_PARAM_RPT_DEBUG_STATUS:
                // Debug status reports reuse ModeParam, so they decode the same two bytes as a
                // mode set.
                result = new ModeParam(extData, pos, dataLength);
                break;
            case SensorParamDef.SENSOR_PARAM_RPT_OUTLET_THRESHOLD:
                result = new RptOutletThresholdParam(extData, pos, dataLength);
                break;
            case SensorParamDef.SENSOR_PARAM_RPT_OUTLET_STATUS:
                result = new RptOutletStatusParam(extData, pos, dataLength);
                break;
            case SensorParamDef.SENSOR_PARAM_RPT_TEST_TRANSPOND:
                result = new TransTestParam(extData, pos, dataLength);
                break;
            case SensorParamDef.SENSOR_PARAM_BEGIN_TRANSFER_FILE_ACK:
            case SensorParamDef.SENSOR_PARAM_CANCEL_TRANSFER_FILE_ACK:
                // The begin-transfer and cancel-transfer acks reuse RptErrorParam, so their bodies
                // decode the same way as an error report.
                result = new RptErrorParam(extData, pos, dataLength);
                break;
            case SensorParamDef.SENSOR_PARAM_TRANSFER_FILE_ACK:
                result = new TransferFileAckParam(extData, pos, dataLength);
                break;
            case SensorParamDef.SENSOR_PARAM_QUERY_FILE_INFO_ACK:
                result = new QueryFileInfoAckParam(extData, pos, dataLength);
                break;
            case SensorParamDef.SENSOR_PARAM_QUERY_RSSI_ACK:
                result = new QueryRSSIinfoAckParam(extData, pos, dataLength);
                break;
        }
        return result;
    }
}
