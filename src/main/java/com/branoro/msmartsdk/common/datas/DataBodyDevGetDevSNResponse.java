/*
 * Response body for device command type 7, the key it is registered under; toObject keeps the
 * whole payload as deviceSN.
 */
package com.branoro.msmartsdk.common.datas;

@SuppressWarnings("unused")
public class DataBodyDevGetDevSNResponse extends DataBodyDevAppliances {

    private static final long serialVersionUID = 2132056617930678018L;

    public byte[] deviceSN;

    public DataBodyDevGetDevSNResponse() {
        mCommandType = 7;
    }
	@Override
	public DataBodyDevGetDevSNResponse toObject(byte[] bytes) {
        deviceSN = bytes;
        return this;
	}

}
