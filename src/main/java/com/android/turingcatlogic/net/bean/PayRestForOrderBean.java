/*
 * Payment order fields, all held as strings. The class moves between components as a Parcelable
 * and is flattened into request parameters by toUrlParams. The only constructor reads from a
 * Parcel, so new instances come from CREATOR or from code that can call the protected constructor.
 */
package com.android.turingcatlogic.net.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

public class PayRestForOrderBean implements Parcelable{
	
	public String money;
	public String old_orderid;
	public String orderid;
	public String subject;
	public String orderDesc;
	public String url;
	public String openid;
	public String third_id;
	public String turingcat_orderid;
	public String old_fee;
	public String return_url;
	
    /**
     * Reads third_id, turingcat_orderid and then openid, which differs from the declaration order
     * but matches writeToParcel; both methods must change together.
     */
    protected PayRestForOrderBean(Parcel in) {
    	money = in.readString();
    	old_orderid = in.readString();
    	orderid = in.readString();
    	subject = in.readString();
    	orderDesc = in.readString();
    	url = in.readString();
    	third_id = in.readString();
    	turingcat_orderid = in.readString();
    	openid = in.readString();
    	old_fee = in.readString();
    	return_url = in.readString();
    }

    /**
     * Creator the framework uses to rebuild instances and arrays from a Parcel.
     */
    public static final Creator<PayRestForOrderBean> CREATOR = new Creator<PayRestForOrderBean>() {
        @Override
        public PayRestForOrderBean createFromParcel(Parcel in) {
            return new PayRestForOrderBean(in);
        }

        @Override
        public PayRestForOrderBean[] newArray(int size) {
            return new PayRestForOrderBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    	// Must stay in the same order as the Parcel constructor.
    	dest.writeString(money);
    	dest.writeString(old_orderid);
    	dest.writeString(orderid);
    	dest.writeString(subject);
    	dest.writeString(orderDesc);
    	dest.writeString(url);
    	dest.writeString(third_id);
    	dest.writeString(turingcat_orderid);
    	dest.writeString(openid);
    	dest.writeString(old_fee);
    	dest.writeString(return_url);
    }
    
    /**
     * Every value is passed through unchanged, so null fields become null map values.
     */
    public Map<String, String> toUrlParams(){
    	Map<String, String> params = new HashMap<String, String>();
    	params.put("third_id", third_id);
    	params.put("openid", openid);
    	params.put("money", money);
    	params.put("orderid", orderid);
    	params.put("subject", subject);
    	params.put("orderDesc", orderDesc);
    	params.put("url", url);
    	params.put("return_url", return_url);
    	params.put("old_orderid", old_orderid);
    	params.put("turingcat_orderid", turingcat_orderid);
    	params.put("old_fee", old_fee);
    	return params;
    }
}
