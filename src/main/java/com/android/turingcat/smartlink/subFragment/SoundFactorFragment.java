/*
 * Uses sound as the environment factor of a linkage rule. The entry type is read from the first
 * factor bean once the activity exists, and setConditionTaskDatas appends one empty bean to the
 * inherited mConditionTaskBeans for a condition or task entry.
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

/***
 * 智能联动声音作为环境要素
 */
public class SoundFactorFragment extends FactorFragment {
    private View mMainRootView;
    /**
     * Set in onActivityCreated, so setConditionTaskDatas must run after that.
     */
    private int mEnvFactorEntryType;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mMainRootView = inflater.inflate(R.layout.fragment_factor_sound_container, container, false);
        return mMainRootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Requires mFactorSetBeans to hold at least one bean by this point.
        mEnvFactorEntryType = mFactorSetBeans.get(0).getEntryType();
    }

    @Override
    public ArrayList<AtomRuleConditionTaskBean> setConditionTaskDatas() {
        // Each call appends to the same inherited list, so two calls leave two empty beans; any
        // other entry type returns the list unchanged.
        switch (mEnvFactorEntryType) {
            case SmartLinkConstant.SMARTLINK_SETTING_CONDITION:
                AtomRuleConditionTaskBean bean = new AtomRuleConditionTaskBean();
                mConditionTaskBeans.add(bean);
                break;

            case SmartLinkConstant.SMARTLINK_SETTING_TASK:
                AtomRuleConditionTaskBean bean1 = new AtomRuleConditionTaskBean();
                mConditionTaskBeans.add(bean1);
                break;
        }

        return mConditionTaskBeans;
    }
}
