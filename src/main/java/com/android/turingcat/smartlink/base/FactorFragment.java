/*
 * Base for rule-editing fragments: during onCreate it reads the factor list and the condition/task
 * list from its arguments into public fields. Subclasses return edited data through
 * setConditionTaskDatas and may override checkData, which accepts by default.
 */
package com.android.turingcat.smartlink.base;

import android.os.Bundle;

import com.android.turingcat.fragment.AbstractBaseFragment;
import com.android.turingcat.smartlink.bean.FactorSetBean;
import com.android.turingcat.smartlink.bean.atom.AtomRuleConditionTaskBean;

import java.util.ArrayList;

public abstract class FactorFragment extends AbstractBaseFragment {
    public ArrayList<FactorSetBean> mFactorSetBeans;
    public ArrayList<AtomRuleConditionTaskBean> mConditionTaskBeans;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        receiveEditDatas();
    }

    private void receiveEditDatas() {
        // Arguments must be set before creation with lists under the keys "ruleEditData" and
        // "ruleAtomData"; without arguments bundle is null and the next line throws.
        Bundle bundle = getArguments();
        mFactorSetBeans = bundle.getParcelableArrayList("ruleEditData");
        mConditionTaskBeans = bundle.getParcelableArrayList("ruleAtomData");
    }

    public abstract ArrayList<AtomRuleConditionTaskBean> setConditionTaskDatas();


    public ArrayList<FactorSetBean> getFactorSetBeans() {
        return mFactorSetBeans;
    }

    /**
     * Default validation accepts any data.
     */
    public boolean checkData() {
        return true;
    }


}
