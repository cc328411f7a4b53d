/*
 * Plain serializable record describing one appliance by type, ID, protocol and subtype, filled
 * through overloaded constructors and read through public fields. Constructors that take fewer
 * arguments leave the rest at their defaults: 0 for the numbers and null for the ID.
 */
package com.branoro.msmartsdk.common.datas;

import java.io.Serializable;

public class DataAppliances implements Serializable{

    public static final String NAME = "DataAppliances";
    
    public byte mDeviceType;
    public byte mDeviceProtocol;
    public String mDeviceID;
    public short mDeviceSubType;

    public DataAppliances() {
		
	}
    
    /**
     * This constructor and the next set the same four fields but take them in different orders;
     * the copy constructor relies on this one's order.
     */
    public DataAppliances(byte deviceType, String deviceID, byte deviceProtocol, short deviceSubType) {
        mDeviceType = deviceType;
        mDeviceID = deviceID;
        mDeviceProtocol = deviceProtocol;
        mDeviceSubType = deviceSubType;
    }
    
    public DataAppliances(String deviceID, byte deviceType, short deviceSubType, byte deviceProtocol) {
        mDeviceType = deviceType;
        mDeviceID = deviceID;
        mDeviceProtocol = deviceProtocol;
        mDeviceSubType = deviceSubType;
    }
    /**
     * Copies field by field; the ID string reference is shared.
     */
    public DataAppliances(DataAppliances data) {
    	this(data.mDeviceType,data.mDeviceID,data.mDeviceProtocol,data.mDeviceSubType);
    }
    
    public DataAppliances(byte deviceType, String deviceID, byte deviceProtocol) {
        mDeviceType = deviceType;
        mDeviceID = deviceID;
        mDeviceProtocol = deviceProtocol;
    }
    
    public DataAppliances(byte deviceType, String deviceID, short deviceSubType) {
    	mDeviceType = deviceType;
        mDeviceID = deviceID;
        mDeviceSubType = deviceSubType;
    }
    
    public DataAppliances(byte deviceType, String deviceID) {
        mDeviceType = deviceType;
        mDeviceID = deviceID;
    }

    public DataAppliances(String deviceId) {
        this.mDeviceID = deviceId;
    }
    
	@Override
    public String toString() {
	   // Ends with Object's default toString, so the class name and hash code appear inside the
	   // angle brackets.
	   return new StringBuffer().append(NAME).append("<")
			  .append("mDeviceType:").append(mDeviceType)
			  .append(",mDeviceID:").append(mDeviceID)
			  .append(",mDeviceProtocol:").append(mDeviceProtocol)
              .append(",mDeviceSubType:").append(mDeviceSubType)
			  .append(super.toString())
			  .append(">").toString();
   }
}
