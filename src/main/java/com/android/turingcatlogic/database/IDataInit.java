/*
 * Declares the steps that seed the device dictionary, room types and situation templates from a
 * Context.
 */
package com.android.turingcatlogic.database;

import android.content.Context;

public interface IDataInit
{
    public int initiDeviceDict(Context context);
    public void initRoomType(Context context);
    public void initSituationTemplate(Context context);
}
