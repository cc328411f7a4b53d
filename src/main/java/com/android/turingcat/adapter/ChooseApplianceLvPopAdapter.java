/*
 * Shows the action name of each FactorAtomBean in a popup list, one text view per row. The adapter
 * reads the caller's list in place, so the count and items follow later changes to that list once
 * the list view redraws. It also carries an AtomRuleConditionTaskBean that callers read and
 * replace through the getter and setter; getView never touches it.
 */
package com.android.turingcat.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.turingcat.R;
import com.android.turingcat.smartlink.bean.atom.AtomRuleConditionTaskBean;
import com.android.turingcatlogic.smartlinkplus.bean.FactorAtomBean;

import java.util.ArrayList;

public class ChooseApplianceLvPopAdapter extends BaseAdapter {
    private ArrayList<FactorAtomBean> list;
    private Fragment fragment;
    private Context context;
    /**
     * Starts as an empty bean, so the getter returns non-null before any setter call; passing null
     * to the setter replaces it with null.
     */
    private AtomRuleConditionTaskBean ruleConditionTaskBean = new AtomRuleConditionTaskBean();
    private LayoutInflater inflater;
    private Resources resources;

    public ChooseApplianceLvPopAdapter(ArrayList<FactorAtomBean> list, Fragment fragment) {
        this.list = list;
        this.fragment = fragment;
        // The fragment must already be attached to an activity, because this context feeds the
        // inflater and resources; getActivity returns null otherwise and the next two lines would
        // throw.
        context = fragment.getActivity();
        inflater = LayoutInflater.from(context);
        resources = context.getResources();
    }

    public AtomRuleConditionTaskBean getRuleConditionTaskBean() {
        return ruleConditionTaskBean;
    }

    public void setRuleConditionTaskBean(AtomRuleConditionTaskBean ruleConditionTaskBean) {
        this.ruleConditionTaskBean = ruleConditionTaskBean;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A row view is inflated only when the list has none to recycle, and the holder stored as
        // its tag saves a findViewById on every later rebind.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_choose_appliance_lv_pop, null);
            viewHolder.tvDeviceAction = (TextView) convertView.findViewById(R.id.tv_device_action);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        FactorAtomBean factorAtomBean = list.get(position);
        viewHolder.tvDeviceAction.setText(factorAtomBean.getActionName());
        return convertView;
    }

    /**
     * Keeps the row's single text view so that a recycled row can be refilled without looking it
     * up again.
     */
    public class ViewHolder {
        TextView tvDeviceAction;
    }
}
