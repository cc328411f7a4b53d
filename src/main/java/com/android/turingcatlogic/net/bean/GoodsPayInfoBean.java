/*
 * Payment request details that travel as a Parcelable and can be flattened into request
 * parameters. The Parcel constructor reads the five fields in the same order writeToParcel writes
 * them.
 */
package com.android.turingcatlogic.net.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

public class GoodsPayInfoBean implements Parcelable{
	public String money;
	public String orderid;
	public String orderDesc;
	public String url;
	/**
	 * Sent under the key "feetype" by toUrlParams.
	 */
	public int paymentType;
	
	public GoodsPayInfoBean() {
    }
	
    protected GoodsPayInfoBean(Parcel in) {
    	money = in.readString();
        orderid = in.readString();
        orderDesc = in.readString();
        url = in.readString();
        paymentType = in.readInt();
    }
    
    public static final Creator<GoodsPayInfoBean> CREATOR = new Creator<GoodsPayInfoBean>() {
        @Override
        public GoodsPayInfoBean createFromParcel(Parcel in) {
            return new GoodsPayInfoBean(in);
        }

        @Override
        public GoodsPayInfoBean[] newArray(int size) {
            return new GoodsPayInfoBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order must match the Parcel constructor.
        dest.writeString(money);
        dest.writeString(orderid);
        dest.writeString(orderDesc);
        dest.writeString(url);
        dest.writeInt(paymentType);
    }

    
    public Map<String, String> toUrlParams(){
    	Map<String, String> params = new HashMap<String, String>();
    	// String.valueOf turns a null url, orderid or money into the text "null", while orderDesc
    	// is put unchanged and may stay null.
    	params.put("url", String.valueOf(url));
    	params.put("orderid", String.valueOf(orderid));
    	params.put("feetype", String.valueOf(paymentType));
    	params.put("money", String.valueOf(money));
    	params.put("orderDesc", orderDesc);
    	return params;
    }
}
