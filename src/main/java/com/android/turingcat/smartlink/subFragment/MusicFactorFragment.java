/*
 * Provides a music factor step that inflates its layout and, when asked for rule data, adds one
 * blank AtomRuleConditionTaskBean to the inherited mConditionTaskBeans list. The entry type, read
 * from the first factor set bean in onActivityCreated, decides whether a bean is added. Both
 * supported types add the same empty bean.
 */
package com.android.turingcat.smartlink.subFragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.turingcat.R;
import com.android.turingcat.smartlink.base.FactorFragment;
import com.android.turingcat.smartlink.bean.atom.AtomRuleConditionTaskBean;
import com.android.turingcatlogic.smartlinkplus.SmartLinkConstant;

import java.util.ArrayList;

public class MusicFactorFragment extends FactorFragment {

    private View mMainRootView;
    private int mEnvFactorEntryType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated on every call, with no cached view.
        mMainRootView = inflater.inflate(R.layout.fragment_factor_music_container, container, false);
        return mMainRootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Only the first factor set bean is read, so the inherited list must be non-empty here.
        mEnvFactorEntryType = mFactorSetBeans.get(0).getEntryType();
    }

    @Override
    public ArrayList<AtomRuleConditionTaskBean> setConditionTaskDatas() {

        // Any other entry type adds nothing and returns the list unchanged.
        switch (mEnvFactorEntryType){
            case SmartLinkConstant.SMARTLINK_SETTING_CONDITION:
                AtomRuleConditionTaskBean ruleConditionTaskBean = new AtomRuleConditionTaskBean();
                // The bean is appended to the shared inherited list, so each call adds one more
                // bean rather than replacing earlier ones.
                mConditionTaskBeans.add(ruleConditionTaskBean);
                break;
            case SmartLinkConstant.SMARTLINK_SETTING_TASK:
                AtomRuleConditionTaskBean taskBean = new AtomRuleConditionTaskBean();
                mConditionTaskBeans.add(taskBean);
                break;
        }
        return mConditionTaskBeans;
    }
}
