/*
 * Bottom-anchored dialog that lists rule beans and reports the one the user taps. onCreateDialog
 * styles the window, then runs init, bindData and initEvent in that order, because the later two
 * use the views that init looks up. The rule list and its adapter are loaded once and kept in
 * fields, so a second dialog from the same fragment instance reuses them. A tap passes the chosen
 * bean to the listener registered through setOnClickListener and closes the dialog.
 */
package com.android.turingcat.situation.dialogfragment;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.turingcat.R;
import com.android.turingcat.situation.adapter.SmartLinkDialogAdapter;
import com.android.turingcat.smartlink.bean.SmartLinkMetaRuleBean;
import com.android.turingcat.smartlink.utils.CommonDataUtils;
import com.android.turingcatlogic.App;

import java.util.ArrayList;

/**
 * 选择规则的对话框
 */

public class ChooseRuleDialogFragment extends DialogFragment {

    private ListView lv_rules;
    private TextView tv_empty;


    private ArrayList<SmartLinkMetaRuleBean> mSmartLinkList;
    private SmartLinkDialogAdapter mSmartLinkDialogAdapter;

    protected OnClickListener mOnClickListener;


    public static ChooseRuleDialogFragment newInstance() {
        return new ChooseRuleDialogFragment();
    }


    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Theme 0 leaves the dialog on its default theme, and the title bar is removed before
        // setContentView because window features must be requested before content is set.
        Dialog dialog = new Dialog(getActivity(), 0);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.diolog_choose_rule);
        dialog.setCanceledOnTouchOutside(false);
        Window schedulePickerDialogWindow = dialog.getWindow();
        // A transparent background lets the layout's own shape show, and the attributes then
        // stretch the window across the screen width, pin it to the bottom and give it the
        // dialogAnim transition.
        schedulePickerDialogWindow.setBackgroundDrawable(new ColorDrawable(0));
        WindowManager.LayoutParams wl = schedulePickerDialogWindow.getAttributes();
        if (wl != null) {
            wl.width = WindowManager.LayoutParams.MATCH_PARENT;
            wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
            wl.gravity = Gravity.BOTTOM;
            wl.windowAnimations = R.style.dialogAnim;
        }
        schedulePickerDialogWindow.setAttributes(wl);
        init(dialog);
        bindData();
        initEvent();
        return dialog;
    }

    private void init(Dialog view) {
        lv_rules = view.findViewById(R.id.lv_rules);
        tv_empty = view.findViewById(R.id.tv_empty);
        // The empty label starts hidden so that bindData alone decides whether it or the list is
        // shown.
        tv_empty.setVisibility(View.GONE);
        view.findViewById(R.id.tv_cancle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    private void bindData() {
        // The rules are only queried while the field is null, so the list fetched first stays in
        // use for the life of this fragment instance.
        if (mSmartLinkList == null) {
            mSmartLinkList = CommonDataUtils.queryRuleDatas(App.context, 1, false, 0);
        }
        if (mSmartLinkDialogAdapter == null) {
            mSmartLinkDialogAdapter = new SmartLinkDialogAdapter(getActivity(), mSmartLinkList);
        }
        // An empty result hides the list and shows the empty label instead, and in that case the
        // adapter is never attached.
        if (mSmartLinkList.size() == 0) {
            lv_rules.setVisibility(View.GONE);
            tv_empty.setVisibility(View.VISIBLE);
        } else {
            lv_rules.setVisibility(View.VISIBLE);
            tv_empty.setVisibility(View.GONE);
            lv_rules.setAdapter(mSmartLinkDialogAdapter);
        }
    }

    private void initEvent() {
        lv_rules.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes mSmartLinkList directly because the adapter was built on
                // that same list, so row n is bean n.
                mOnClickListener.onItemClick(mSmartLinkList.get(position));
                dismiss();
            }
        });
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.mOnClickListener = onClickListener;
    }

    public interface OnClickListener {
        void onItemClick(SmartLinkMetaRuleBean smartLinkMetaRuleBean);
    }


}
