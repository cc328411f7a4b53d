/*
 * Handler contract: process one response; the returned int is added to the pending counter.
 */
package com.android.turingcat.sync;

import com.android.turingcatlogic.sync.ISync;

import org.json.JSONObject;

public interface ISyncOperate {
    public int sync(ISync iSync, JSONObject jsonObject);
}
