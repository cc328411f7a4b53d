/*
 * Generic wrapper whose one field holds the family object of a reply, typed by the caller.
 */
package com.branoro.msmartsdk.common.net.http.models;

import java.io.Serializable;

/**
 * {"homegroup":{…}}
 */
public class HomeGroup<T> implements Serializable {

    private T homegroup;

    public T getHomegroup() {
        return homegroup;
    }
}
