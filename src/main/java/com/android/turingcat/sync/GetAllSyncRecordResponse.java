/*
 * Serializable response holder: an errorCode and a list of entries, each pairing a ctrl_id with a
 * house_name.
 */
package com.android.turingcat.sync;

import java.io.Serializable;
import java.util.List;

public class GetAllSyncRecordResponse implements Serializable {
    public int errorCode;
    public List<HouseSyncData> data;

    public static class HouseSyncData implements Serializable {
        public int ctrl_id;
        public String house_name;
    }
}
