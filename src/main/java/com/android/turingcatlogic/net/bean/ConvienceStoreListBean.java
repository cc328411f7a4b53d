/*
 * Response wrapper holding a result code, a message and a list of stores.
 */
package com.android.turingcatlogic.net.bean;

import java.util.List;

public class ConvienceStoreListBean {
    public int result;
    public List<ConvienceStoreBean> servers;
    public String msg;
}
