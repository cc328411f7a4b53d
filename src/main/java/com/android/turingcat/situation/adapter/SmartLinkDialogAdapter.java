/*
 * Supplies rows for a ListView of smart-link rules held in the list passed to the constructor,
 * which is kept by reference so the caller's later changes show after a refresh. getView inflates
 * a row once, caches its child views in a CommonHodler stored as the view tag, and reuses that
 * holder for recycled views; setAllDataValues then fills the row from the rule at that position.
 */
package com.android.turingcat.situation.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.turingcat.R;
import com.android.turingcat.smartlink.bean.SmartLinkMetaRuleBean;
import com.android.turingcat.util.ImageUtil;
import com.android.turingcatlogic.smartlinkplus.SmartLinkRuleMapMgr;

import java.util.ArrayList;

public class SmartLinkDialogAdapter extends BaseAdapter {

	private ArrayList<SmartLinkMetaRuleBean> mCustomRuleItems;
	private Activity mContext;

	public SmartLinkDialogAdapter(Activity context, ArrayList<SmartLinkMetaRuleBean> customRuleItems) {
		mContext = context;
		mCustomRuleItems = customRuleItems;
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
		// The position doubles as the id, so ids shift when the list changes.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		CommonHodler commonHolder;
		// A null convertView means there is no view to recycle, so the row is inflated and its
		// holder built; otherwise the holder comes back from the tag.
		if(convertView==null){
			commonHolder = new CommonHodler();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_choose_rule, null);
			commonHolder.ivRuleIcon = (ImageView) convertView.findViewById(R.id.iv_rule_icon);
			commonHolder.errorTag = (ImageView) convertView.findViewById(R.id.iv_error_tip);
			commonHolder.index = (TextView) convertView.findViewById(R.id.tv_rule_sequence);
			commonHolder.title = (TextView) convertView.findViewById(R.id.tv_rule_title);
			commonHolder.condition = (TextView) convertView.findViewById(R.id.tv_rule_condition);
			commonHolder.task = (TextView) convertView.findViewById(R.id.tv_rule_task);
			convertView.setTag(commonHolder);
		} else {
			commonHolder = (CommonHodler) convertView.getTag();
		}

		setAllDataValues(commonHolder, position);
		return convertView;
	}

	private void setAllDataValues(CommonHodler commonHolder, int i) {

		setErrorShow(commonHolder,i);

		// Shows a 1-based sequence number, so position 0 is shown as 1.
		commonHolder.index.setText(String.valueOf(i + 1));
		commonHolder.title.setText(mCustomRuleItems.get(i).getRule().getRuleName());
		commonHolder.condition.setText(mCustomRuleItems.get(i).getRule().getRuleconditionDesc());
		commonHolder.task.setText(mCustomRuleItems.get(i).getRule().getRuleTaskDesc());
		commonHolder.ivRuleIcon.setImageResource(ImageUtil.getRuleIconResource(mContext,mCustomRuleItems.get(i).getRule().getIcon()));

	}
	private void setErrorShow(CommonHodler holder, int i){
		// The error mark is hidden only when getUsable returns exactly 1; any other value shows
		// it.
		if (mCustomRuleItems.get(i).getRule().getUsable() == 1) {
			holder.errorTag.setVisibility(View.GONE);
		} else
			holder.errorTag.setVisibility(View.VISIBLE);

	}

	/**
	 * Caches the row's child views so findViewById runs only when a row is first inflated.
	 */
	private class CommonHodler{
		public ImageView errorTag;
		public TextView index, title, condition, task;
		public ImageView ivRuleIcon;
	}
	private int getSwitchResID(int i) {

		return SmartLinkRuleMapMgr.getInstance().getRuleMapEnable(mCustomRuleItems.get(i).getRule().getMapID())?R.drawable.situation_checkbox_on: R.drawable.situation_checkbox_off;
	}


}
