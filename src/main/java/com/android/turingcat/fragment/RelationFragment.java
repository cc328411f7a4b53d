/*
 * Dialog fragment that shows one account item; tapping it opens SettingPrimaryAccountActivity
 * through mContext.
 */
package com.android.turingcat.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.turingcat.R;
import com.android.turingcat.dialogfragment.BaseDialogFragment;
import com.android.turingcat.setting.SettingPrimaryAccountActivity;
import com.android.turingcat.widget.InfoItemView;

public class RelationFragment extends BaseDialogFragment {
	
	private InfoItemView mAccountView;
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_relation, container, false);
		
		// init must run before initAction, which attaches the listener to the mAccountView that
		// init finds.
		init(v);
		initData();
		initAction(v);
		return v;
	}
	private void init(View v){
		mAccountView = (InfoItemView) v.findViewById(R.id.rl_main);
	}

	private void initAction(View v){
		mAccountView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				gotoMainAccountRelation();
			}
		});
	}
	
	public void initData() {
		
	}
	
	
	private void gotoQQRelation(){
		
	}
	
	private void gotoWeixinRelation(){
		
	}
	
	/**
	 * Started through mContext, supplied by the base class, not through the fragment itself.
	 */
	private void gotoMainAccountRelation(){
		Intent intent = new Intent(mContext, SettingPrimaryAccountActivity.class);
		mContext.startActivity(intent);
		
	}
	
	private void gotoThirdRelation(){
		
	}
}
