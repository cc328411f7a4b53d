/*
 * Turns appliance messages into outgoing byte frames and back. parcel picks the encoder by the
 * body's runtime type: device bodies go to DevBodyManager and all others to NetBodyManager. parse
 * picks the decoder by the message type code and, when decoding succeeds, stores the decoded body
 * back into the message. Device decoding goes through getDevBodyManager, so a subclass can supply
 * its own DevBodyManager.
 */
package com.branoro.msmartsdk.common.utils;

import com.branoro.msmartsdk.common.datas.DataBodyAppliances;
import com.branoro.msmartsdk.common.datas.DataBodyDevAppliances;
import com.branoro.msmartsdk.common.datas.DataMessageAppliances;
import com.branoro.msmartsdk.common.datas.IDataBodyDevAppliances;
import com.branoro.msmartsdk.common.datas.IDataHeaderAppliances;

public class BodyManager implements IDataBodyDevAppliances, IDataHeaderAppliances {

    public BodyManager()
    {

    }

    public byte[] parcel(DataMessageAppliances dataMessage) {
        byte[] m_messageBody;
        // The choice rests on the body's class, not on mMessageType, so a device body is framed by
        // DevBodyManager whatever the message type says.
        if(dataMessage.mDataBody instanceof DataBodyDevAppliances)
        {
            m_messageBody = DevBodyManager.parcel(dataMessage);
        }else {
            m_messageBody = NetBodyManager.parcel(dataMessage);
        }
        return m_messageBody;
    }

    public DataBodyAppliances parse(DataMessageAppliances dataMessage) {

        DataBodyAppliances dataBody = null;

        switch (dataMessage.mMessageType) {
            // These four type codes are decoded as device frames, through a new DevBodyManager
            // made on each call by the overridable factory below.
            case -32736:
            case -32663:
            case 64:
            case 68:
                dataBody = getDevBodyManager().parse(dataMessage);
                if(dataBody != null){
                    dataMessage.mDataBody = dataBody;
                }
                break;
            // Codes in this group are decoded by NetBodyManager. A code in neither group returns
            // null and leaves mDataBody as it was.
            case -32701:
            case -32664:
            case -32646:
            case -32639:
            case -32638:
            case -32633:
            case -32632:
            case 122:
            case 176:
                dataBody = NetBodyManager.parse(dataMessage);
                if(dataBody != null){
                    dataMessage.mDataBody = dataBody;
                }
            default:
                break;
        }

        return dataBody;
    }

    /**
     * Subclasses can return a DevBodyManager subclass here to change how device frames are
     * decoded.
     */
    protected DevBodyManager getDevBodyManager() {
        return new DevBodyManager();
    }
}
