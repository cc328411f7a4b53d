package com.branoro.msmartsdk.common.net.http.models;

import java.io.Serializable;
import java.util.List;

/**
 * {"list":[…]}: online and activation state of several appliances.
 */
public class ApplianceBatchInfoGetResult implements Serializable {

    private List<ApplianceInfoGetResult> list;

    public List<ApplianceInfoGetResult> getList() {
        return list;
    }
}
