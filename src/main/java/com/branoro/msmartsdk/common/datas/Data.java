/*
 * Serializable base for data payloads; toBundle wraps this object in a new Bundle under the
 * caller's key.
 */
package com.branoro.msmartsdk.common.datas;

import android.os.Bundle;

import java.io.Serializable;

public abstract class Data implements Serializable{
    public static final String NAME = "Data";

    public Bundle toBundle(String name){
        Bundle bundle = new Bundle();
        bundle.putSerializable(name, this);
        return bundle;

	}
}
