/*
 * One store with its details as strings and its goods; goods_list starts as an empty list, not
 * null.
 */
package com.android.turingcatlogic.net.bean;

import java.util.ArrayList;
import java.util.List;

public class ConvienceStoreBean {
    public List<ConvienceServiceBean> goods_list = new ArrayList<>();
    public String server_name;
    public String third_id;
    public String server_detail;
    public String distance;
    public String times;
    public String address;
}
