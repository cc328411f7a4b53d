package com.branoro.msmartsdk.common.datas;

/**
 * Command 0xA0 "get information"; the answer is a DataBodyDevGetInformationResponse.
 */
public class DataBodyDevGetInformationRequest extends DataBodyDevAppliances {

    public DataBodyDevGetInformationRequest() {
        super((byte) 0xA0);
    }
}
