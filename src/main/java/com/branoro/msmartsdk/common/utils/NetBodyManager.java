/*
 * Converts message bodies between typed objects and raw bytes. parcel asks the body to serialise
 * itself. parse acts only when the body is still a raw-bytes wrapper: it asks
 * DataBodyNetAppliances.getBody for a decoder matching the message type and swaps in the decoded
 * object.
 */
package com.branoro.msmartsdk.common.utils;

import com.branoro.msmartsdk.common.datas.DataBodyAppliances;
import com.branoro.msmartsdk.common.datas.DataBodyBytesAppliances;
import com.branoro.msmartsdk.common.datas.DataBodyNetAppliances;
import com.branoro.msmartsdk.common.datas.DataMessageAppliances;

public class NetBodyManager {
    public static byte[] parcel(DataMessageAppliances data) {
        return data.mDataBody.toBytes();
    }

    /**
     * Returns null and leaves mDataBody unchanged when the body is not raw bytes, no decoder
     * matches, or decoding yields null.
     */
    public static DataBodyAppliances parse(DataMessageAppliances data) {
        DataBodyAppliances body = null;
        if (data.mDataBody instanceof DataBodyBytesAppliances) {
            DataBodyBytesAppliances dataBodyBytes = (DataBodyBytesAppliances) data.mDataBody;
            DataBodyNetAppliances dataBodyApp = DataBodyNetAppliances.getBody(data.mMessageType);

            if (dataBodyApp != null) {
                body = dataBodyApp.toObject(dataBodyBytes.mBytes);
                if (body != null) {
                    data.mDataBody = body;
                }
            }
        }

        return body;
    }
}
