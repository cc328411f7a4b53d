/*
 * Wraps the user's service tickets as GetServiceInfoDetailResult rows; the list is null when the
 * reply has none.
 */
package com.branoro.msmartsdk.common.net.http.models;

import java.io.Serializable;
import java.util.List;

/**
 * {"list":[…]}: service tickets of the user.
 */
public class GetServiceInfoListResult implements Serializable {

    private List<GetServiceInfoDetailResult> list;

    public List<GetServiceInfoDetailResult> getList() {
        return list;
    }
}
