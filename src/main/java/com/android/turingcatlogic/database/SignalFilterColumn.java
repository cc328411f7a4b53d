/*
 * Column names of the SignalFilter table, used by SignalFilterContent when it writes values.
 */
package com.android.turingcatlogic.database;

public class SignalFilterColumn {

    public static final String ID = "_id";
    public static final String MAC = "mac";
    public static final String SIGNAL_TYPE = "signal_type";
    public static final String CREATETIME = "create_time";
}
