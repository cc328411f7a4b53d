package Communication.ByteProtocol.SensorParam;

public class ParamFactory {
    /**
     * Maps a sensor command byte to its payload class. Any code not listed returns null, so
     * callers must check the result.
     */
    public static ISensorParam parse(byte cmdType, byte[] extData, int pos, int dataLength){
        ISensorParam result = null;
        switch (cmdType){
            // dataLength is passed through unchanged, and each class decides whether to use it.
            case 1:
                result = new QueryVersionParam(extData, pos, dataLength);
                break;
            // Codes 2 and 15 share one layout, as do 66 and 79, 3 and 68, and 67, 83 and 86.
            case 2:
            case 15:
                result = new WifiParam(extData, pos, dataLength);
                break;
            case 3:
                result = new ModeParam(extData, pos, dataLength);
                break;
            case 4:
                result = new StopReportParam(extData, pos, dataLength);
                break;
            case 5:
                result = new PanelPairParam(extData, pos, dataLength);
                break;
            case 6:
                // Code 6 builds a NullParam without reading extData.
                result = new NullParam();
                break;
            case 7:
                result = new OutletThresholdParam(extData, pos, dataLength);
                break;
            case 65:
                result = new RptVersionParam(extData, pos, dataLength);
                break;
            case 66:
            case 79:
                result = new IPParam(extData, pos, dataLength);
                break;
            case 67:
                result = new RptErrorParam(extData, pos, dataLength);
                break;
            case 68:
                result = new ModeParam(extData, pos, dataLength);
                break;
            case 72:
                result = new RptOutletThresholdParam(extData, pos, dataLength);
                break;
            case 73:
                result = new RptOutletStatusParam(extData, pos, dataLength);
                break;
            case 78:
                result = new TransTestParam(extData, pos, dataLength);
                break;
            case 83:
            case 86:
                result = new RptErrorParam(extData, pos, dataLength);
                break;
            case 84:
                result = new TransferFileAckParam(extData, pos, dataLength);
                break;
            case 85:
                result = new QueryFileInfoAckParam(extData, pos, dataLength);
                break;
            case 87:
                result = new QueryRSSIinfoAckParam(extData, pos, dataLength);
                break;
        }
        return result;
    }
}
