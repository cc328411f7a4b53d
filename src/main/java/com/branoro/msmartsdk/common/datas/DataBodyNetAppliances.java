/*
 * Base for network-side bodies, with a static registry from message type to class name that the
 * static block fills and putBody extends. getBody resolves a received message type to a new body
 * object through HelperReflect, or returns null when no name is registered; the caller then fills
 * it with toObject. The default toBytes encodes one zero byte, and the default toObject leaves the
 * instance unchanged.
 */
package com.branoro.msmartsdk.common.datas;

import android.util.SparseArray;

import com.branoro.msmartsdk.common.utils.HelperReflect;

@SuppressWarnings("unused")
public class DataBodyNetAppliances extends DataBodyAppliances implements IDataHeaderAppliances{
	
	public static final String NAME = "DataBodyNetAppliances";

    /**
     * Each int key maps to at most one class name, and putting an existing key replaces the
     * earlier name.
     */
    private static SparseArray<String> sDevBodyNames = new SparseArray<String>();

    static {
        // One class may be listed under several keys; the broadcast response below is an example.
        putBody(-32664, "com.branoro.msmartsdk.common.datas.DataBodyNetConfigWifiResponse");
        putBody(-32639, "com.branoro.msmartsdk.common.datas.DataBodyNetSwitchWifiModeResponse");
        // Lan
        putBody(-32646, "com.branoro.msmartsdk.common.datas.DataBodyNetLanBroadcastResponse");
        putBody(122, "com.branoro.msmartsdk.common.datas.DataBodyNetLanBroadcastResponse");
        putBody(176, "com.branoro.msmartsdk.common.datas.DataBodyNetLanRouterRequest");
        putBody(-32622, "com.branoro.msmartsdk.common.datas.DataBodyNetLanRouterResponse");
        putBody(-32701, "com.branoro.msmartsdk.common.datas.DataBodyNetAssignDevIDResponse");
        putBody(-32701, "com.branoro.msmartsdk.common.datas.DataBodyNetAssignDevIDResponse");

        // Ota
        putBody(135, "com.branoro.msmartsdk.common.datas.DataBodyNetWifiFirmwareVersionRequest");
        putBody(-32633, "com.branoro.msmartsdk.common.datas.DataBodyNetWifiFirmwareVersionResponse");
        putBody(130, "com.branoro.msmartsdk.common.datas.DataBodyNetWifiFirmwareRebootRequest");
        putBody(-32638, "com.branoro.msmartsdk.common.datas.DataBodyNetWifiFirmwareRebootResponse");

        putBody(136, "com.branoro.msmartsdk.common.datas.DataBodyNetLanWifiFirmwareUpgradeRequest");
        putBody(-32632, "com.branoro.msmartsdk.common.datas.DataBodyNetLanWifiFirmwareUpgradeResponse");

    }

	public DataBodyNetAppliances() {
	}
	
	@Override
    public String toString() {
       return new StringBuffer().append(NAME).append("<")
			  .append(super.toString())
			  .append(">").toString();
    }

	@Override
	public byte[] toBytes() {
		byte[] data = new byte[1];
		return data;
	}
	
	@Override
	public DataBodyAppliances toObject(byte[] bytes) {
		return this;
	}

    public static void putBody(int msgType, String devBodyName) {
        sDevBodyNames.put(msgType, devBodyName);
    }

    public static DataBodyNetAppliances getBody(int msgType) {
        String devBodyName = sDevBodyNames.get(msgType);
        // If the reflected object is not a DataBodyNetAppliances, this cast throws
        // ClassCastException.
        return devBodyName == null ? null : (DataBodyNetAppliances)HelperReflect.getObject(devBodyName);
    }
}
