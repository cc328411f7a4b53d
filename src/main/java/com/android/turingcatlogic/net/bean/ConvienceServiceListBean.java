/*
 * Response wrapper holding a result code, a message and a list of service entries.
 */
package com.android.turingcatlogic.net.bean;

import java.util.List;

public class ConvienceServiceListBean {
    public int result;
    public List<ConvienceServiceBean> goods_detail;
    public String msg;
}
