/*
 * An order's goods kept as parallel lists of name, id, quantity and price, plus totals, messages
 * and URLs. The class is passed between Android components as a Parcelable. A Parcel carries no
 * field names, so writeToParcel and the Parcel constructor must handle fields in exactly the same
 * order.
 */
package com.android.turingcatlogic.net.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class GoodListBean implements Parcelable {
	
	/**
	 * The four lists line up by index, and each starts empty.
	 */
	public List<String> name = new ArrayList<>();
	public List<String> goods_id = new ArrayList<>();
	public List<Integer> num = new ArrayList<>();
	public List<Float> price = new ArrayList<>();
	public float total;
	public String third_order_id;
	public int result;
	public String msg;
	public String subject;
	public String desc;
	public String show_url;
	public String return_url;
	public String logo_url;


    public GoodListBean() {
    }

    /**
     * Mirrors writeToParcel's order. Adding or reordering a field in one method but not the other
     * misaligns every later read.
     */
    protected GoodListBean(Parcel in) {
    	name = in.createStringArrayList();
    	goods_id = in.createStringArrayList();
    	num = new ArrayList<Integer>();
        // readList appends into an existing list, so the list is created first; the class loader
        // lets it rebuild the boxed Integer elements.
        in.readList(num, Integer.class.getClassLoader());
        price = new ArrayList<Float>();
        in.readList(price, Float.class.getClassLoader());
        total = in.readFloat();
        third_order_id = in.readString();
        result = in.readInt();
        msg = in.readString();
        subject = in.readString();
        desc = in.readString();
        show_url = in.readString();
        return_url = in.readString();
        logo_url = in.readString();
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringList(name);
        dest.writeStringList(goods_id);
        dest.writeList(num);
        dest.writeList(price);
        dest.writeFloat(total);
        dest.writeString(third_order_id);
        dest.writeInt(result);
        dest.writeString(msg);
        dest.writeString(subject);
        dest.writeString(desc);
        dest.writeString(show_url);
        dest.writeString(return_url);
        dest.writeString(logo_url);
    }

    
    /**
     * Creator required by the Parcelable contract; the framework uses it to rebuild single
     * instances and arrays.
     */
    public static final Parcelable.Creator<GoodListBean> CREATOR = new Parcelable.Creator<GoodListBean>(){
        @Override
        public GoodListBean createFromParcel(Parcel source) {
            return new GoodListBean(source);
        }

        @Override
        public GoodListBean[] newArray(int size) {
            return new GoodListBean[size];
        }
    };
}
