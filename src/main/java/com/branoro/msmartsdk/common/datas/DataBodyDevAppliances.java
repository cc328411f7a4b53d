/*
 * Base for device-side bodies keyed by a one-byte command type. A static registry maps command
 * types to class names, so getBody can turn a received command type into a new body object through
 * HelperReflect. Unregistered types give null. The default toBytes encodes a single zero byte, and
 * the default toObject parses nothing.
 */
package com.branoro.msmartsdk.common.datas;

import android.util.SparseArray;

import com.branoro.msmartsdk.common.utils.HelperReflect;

@SuppressWarnings("unused")
public class DataBodyDevAppliances extends DataBodyAppliances implements IDataBodyDevAppliances{
    public static final String NAME = "DataBodyDevAppliances";
    public static final String COMMAND_TYPE = NAME + "_CommandType";

    /**
     * This registry is separate from the same-named one in DataBodyNetAppliances; each is private
     * to its class.
     */
    private static SparseArray<String> sDevBodyNames = new SparseArray<String>();

    static {
        putBody(7, "com.branoro.msmartsdk.common.datas.DataBodyDevGetDevSNResponse");
        putBody(-96, "com.branoro.msmartsdk.common.datas.DataBodyDevGetInformationResponse");
    }
	
	public byte mCommandType;
	/**
	 * Held apart from mCommandType and reached only through setBytes and getBytes.
	 */
	private byte[] bytes;
	
	public DataBodyDevAppliances() {
	}
	
	public DataBodyDevAppliances(byte commandType) {
		this.mCommandType = commandType;
	}
	@Override
    public String toString() {
       return new StringBuffer().append(NAME).append("<")
			  .append("mCommandType").append(mCommandType)
			  .append(super.toString())
			  .append(">").toString();
    }
	
	@Override
	public byte[] toBytes() {
		byte[] data = new byte[1];
		return data;
	}
	
	@Override
	public DataBodyDevAppliances toObject(byte[] bytes) {
		return this;
	}

    public void setBytes(byte[] bytes) {
        this.bytes = bytes;
    }

    public byte[] getBytes() {
        return this.bytes;
    }

    public static void putBody(int cmdType, String devBodyName) {
        sDevBodyNames.put(cmdType, devBodyName);
    }

    public static DataBodyDevAppliances getBody(int cmdType) {
        String devBodyName = sDevBodyNames.get(cmdType);
        return devBodyName == null ? null : (DataBodyDevAppliances)HelperReflect.getObject(devBodyName);
    }



}
