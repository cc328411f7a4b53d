/*
 * Lists saved rules, one row each, showing the rule's 1-based number or an error icon, its name,
 * its condition and task descriptions, and an on/off switch. The switch state is read from
 * SmartLinkRuleMapMgr by the rule's map id, not from the bean. A tap on the switch writes the
 * inverted value into the bean, swaps the icon and passes the same value to the ISavedRuleActionCB
 * given through setmIRuleActionCB.
 */
package com.android.turingcat.smartlink.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.turingcat.R;
import com.android.turingcat.smartlink.bean.SmartLinkMetaRuleBean;
import com.android.turingcat.smartlink.cb.ISavedRuleActionCB;
import com.android.turingcatlogic.smartlinkplus.SmartLinkRuleMapMgr;

import java.util.ArrayList;

public class SmartLinkSlideAdapter extends BaseAdapter {
    private Context mContext;

    /**
     * Must be called before any switch is tapped; the click listener calls this callback without a
     * null check.
     */
    public void setmIRuleActionCB(ISavedRuleActionCB mIRuleActionCB) {
        this.mIRuleActionCB = mIRuleActionCB;
    }

    private ISavedRuleActionCB mIRuleActionCB;
    private ArrayList<SmartLinkMetaRuleBean> mCustomRuleItems;

    public SmartLinkSlideAdapter(Context context, ArrayList<SmartLinkMetaRuleBean> CustomRuleItems) {
        this.mContext = context;
        this.mCustomRuleItems = CustomRuleItems;
    }

    @Override
    public int getCount() {
        return mCustomRuleItems.size();
    }

    @Override
    public Object getItem(int position) {
        return mCustomRuleItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as its id, so ids shift when the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View certainView, ViewGroup parent) {
        // A holder is made only when a row is first inflated and kept as the view's tag, so
        // recycled rows skip the findViewById lookups.
        CommonHodler commonHolder = null;
        if (certainView == null) {
            commonHolder = new CommonHodler();// 新建一个listview_item布局文件对应的类的成员引用对象
            certainView = LayoutInflater.from(mContext).inflate(R.layout.fragment_rule_saved_item, null);
            //给这些引用赋值
            commonHolder.errorTag = (ImageView) certainView.findViewById(R.id.error_status_tips);
            commonHolder.index = (TextView) certainView.findViewById(R.id.index);
            commonHolder.title = (TextView) certainView.findViewById(R.id.name);
            commonHolder.condition = (TextView) certainView.findViewById(R.id.condition_dsc);
            commonHolder.task = (TextView) certainView.findViewById(R.id.task_dsc);
            commonHolder.switEnable = (ImageView) certainView.findViewById(R.id.switchRule);
            //再吧这个对象给setTag起来
            certainView.setTag(commonHolder);
        } else {
            commonHolder = (CommonHodler) certainView.getTag();
        }
        // Values and listener are rebound on every call because a recycled row may last have shown
        // another position.
        setAllDataValues(commonHolder, position);

        setOnRuleEnableListner(commonHolder, position);
        return certainView;
    }

    private void setAllDataValues(CommonHodler commonHodler, int position) {
        setErrorShow(commonHodler, position);
        // Position 0 is shown as "1".
        commonHodler.index.setText(String.valueOf(position + 1));
        commonHodler.switEnable.setBackgroundResource(getSwitchResID(position));
        commonHodler.title.setText(mCustomRuleItems.get(position).getRule().getRuleName());
        commonHodler.condition.setText(mCustomRuleItems.get(position).getRule().getRuleconditionDesc());
        commonHodler.task.setText(mCustomRuleItems.get(position).getRule().getRuleTaskDesc());
    }

    private void setErrorShow(CommonHodler commonHodler, int position) {
        // A usable value of 1 shows the number; any other value shows the error icon in its place.
        if (mCustomRuleItems.get(position).getRule().getUsable() == 1) {
            commonHodler.errorTag.setVisibility(View.GONE);
            commonHodler.index.setVisibility(View.VISIBLE);
        } else {
            commonHodler.errorTag.setVisibility(View.VISIBLE);
            commonHodler.index.setVisibility(View.GONE);
        }
    }

    /**
     * getSwitchResID queries the manager on every bind, so after a rebind the icon follows the
     * manager's state, not the bean's enable field.
     */
    private int getSwitchResID(int position) {
        return SmartLinkRuleMapMgr.getInstance().getRuleMapEnable(mCustomRuleItems.get(position).getRule().getMapID()) ?
            R.drawable.situation_checkbox_on :
            R.drawable.situation_checkbox_off;
    }


    private void setOnRuleEnableListner(CommonHodler commonHodler, final int position) {

        commonHodler.switEnable.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current state comes from the manager; the inverse (true gives 0, false gives
                // 1) goes into the bean, the icon and the callback alike.
                boolean enable = SmartLinkRuleMapMgr.getInstance().getRuleMapEnable(mCustomRuleItems.get(position).getRule().getMapID());
                mCustomRuleItems.get(position).getRule().setEnable(enable ? 0 : 1);
                if (enable) {
                    v.setBackgroundResource(R.drawable.situation_checkbox_off);
                } else {
                    v.setBackgroundResource(R.drawable.situation_checkbox_on);
                }
                mIRuleActionCB.enableSwitch(mCustomRuleItems.get(position).getRule().getMapID(), enable ? 0 : 1);
            }
        });
    }


    /**
     * Holds the row's child views so getView can refill a recycled row directly.
     */
    private class CommonHodler {
        public TextView index;
        public TextView title;
        public TextView condition;
        public ImageView errorTag;
        public TextView task;
        public ImageView switEnable;
    }
}
