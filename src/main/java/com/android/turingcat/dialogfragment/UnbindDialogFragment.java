/*
 * A generic two-button confirmation dialog whose title, description and button actions come from
 * the caller. The setters must run before the view is created, because init copies the stored
 * values into the views once.
 */
package com.android.turingcat.dialogfragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.android.turingcat.R;

public class UnbindDialogFragment extends BaseDialogFragment {

	private View.OnClickListener mCancelListener;
	private View.OnClickListener mConfirmListener;
	private String mTitle;
	private String mDes;
	private boolean isTitleVisible;//false:隐藏title

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_unbind_dialog, container, false);
		init(v);
		// Requests a window without a title bar for the dialog hosting this view.
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		return v;
	}

	private void init(View v){
		TextView title = (TextView) v.findViewById(R.id.tv_title);
		if (isTitleVisible){
			title.setVisibility(View.VISIBLE);
			title.setText(mTitle);
		}else {
			title.setVisibility(View.GONE);
		}
		TextView des = (TextView) v.findViewById(R.id.tv_artist);
		des.setText(mDes);
		// A null listener leaves a button with no click action, and nothing here closes the dialog
		// on either button.
		v.findViewById(R.id.btn_cancel_dialog).setOnClickListener(mCancelListener);
		v.findViewById(R.id.btn_confirm_dialog).setOnClickListener(mConfirmListener);
	}

	public void setOnclickListener(View.OnClickListener onCancel,View.OnClickListener onConfirm){
		mCancelListener = onCancel;
		mConfirmListener = onConfirm;
	}

	public void setTitle(String title){
		mTitle = title;
	}

	public void setDes(String des){
		mDes = des;
	}

	public void setTvTitleVisible(boolean isVisible){
		isTitleVisible = isVisible;
	}
}
