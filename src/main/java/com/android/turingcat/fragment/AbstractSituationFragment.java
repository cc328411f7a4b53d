/*
 * Base for situation screens: it adds a shared DatabaseOperate, obtained on attach, and requires
 * each subclass to supply a title for a given Context.
 */
package com.android.turingcat.fragment;

import android.app.Activity;
import android.content.Context;

import com.android.turingcatlogic.database.DatabaseOperate;

public abstract class AbstractSituationFragment extends AbstractBaseFragment{
    protected DatabaseOperate databaseOperate;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Set in onAttach, so databaseOperate is null until the fragment is attached.
        databaseOperate = DatabaseOperate.instance();
    }

    /**
     * 获取标题
     *
     * @param context
     * @return
     */
    public abstract String getTitle(Context context);
}
