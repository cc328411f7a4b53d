/*
 * Lets the user submit or withdraw a repair request and shows whether one is pending. The pending
 * state is the time string stored under key_report_repair_time in the default SharedPreferences:
 * empty means none, and any other value is shown with an undo button. A button tap checks
 * connectivity, then either submits or, after a confirmation dialog, withdraws through
 * reportRepair. Only a server reply with err_code 0 rewrites the stored time and redraws the
 * screen via refreshView.
 */
package com.android.turingcat.setting.fragment;

import LogicLayer.Util.SPUtils;
import LogicLayer.Util.ToastUtils;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.android.turingcat.MobileApp;
import com.android.turingcat.R;
import com.android.turingcat.dialogfragment.CommonDialogFragmentV4;
import com.android.turingcatlogic.App;
import com.android.turingcatlogic.FragmentCallback;
import com.android.turingcatlogic.net.api.OkHttpClientManager;
import com.android.turingcatlogic.net.api.ServiceApi;
import com.android.turingcatlogic.net.bean.ReportRepairResultBean;
import com.android.turingcatlogic.util.NetworkUtil;
import com.android.turingcatlogic.util.StringUtil;
import com.squareup.okhttp.Request;

/**
 * 设置-申请检修
 */

public class SettingReportRepairFragment extends Fragment {
    public static final String TAG = SettingReportRepairFragment.class.getSimpleName();

    private FragmentCallback callback;

    // 申请检修描述
    private TextView descTV;
    // 申请按钮
    private Button requestBT;
    // 提交时间
    private TextView timeTV;

    /**
     * Obtained in onAttach, which runs before onCreateView, so initView can already read the
     * stored time from it.
     */
    private SharedPreferences sp;


    public static SettingReportRepairFragment instance() {
        return new SettingReportRepairFragment();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            callback = (FragmentCallback) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement FragmentCallback");
        }
        sp = PreferenceManager.getDefaultSharedPreferences(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_setting_report_repair, null);
        initView(view);
        // 拦截触摸事件，防止穿透到下层
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true for every event, including the initial down event, makes this
                // view consume the whole gesture.
                return true;
            }
        });
        return view;
    }

    private void initView(View view) {
        descTV = (TextView) view.findViewById(R.id.tv_repair_desc);
        timeTV = (TextView) view.findViewById(R.id.tv_repair_time);
        requestBT = (Button) view.findViewById(R.id.bt_request);
        requestBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a connection the tap ends with a toast, and neither the dialog nor a
                // request is started.
                if(!NetworkUtil.hasInternet(MobileApp.context)){
                    ToastUtils.getInstance().showToast(MobileApp.context,getString(R.string.network_useless));
                    return;
                }
                String requestTime = sp.getString("key_report_repair_time", "");
//              首次申请检修
                if (TextUtils.isEmpty(requestTime)) {
                    // The state is read again at tap time rather than cached, so it reflects the
                    // latest successful reply.
                    reportRepair("submit");
                } else {
//              取消申请检修 需要弹出提醒
                    final CommonDialogFragmentV4 inquiryDialog = CommonDialogFragmentV4.create(MobileApp.context.getString(R.string.cancel_report_repair_confirm));
                    inquiryDialog.setNegative(MobileApp.context.getString(R.string.cancel), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            inquiryDialog.dismiss();
                        }
                    });
                    inquiryDialog.setPostive(MobileApp.context.getString(R.string.confirm), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The withdraw request is sent before the dialog closes; the screen
                            // only changes later, when a successful reply arrives.
                            reportRepair("dismiss");
                            inquiryDialog.dismiss();
                        }
                    });
                    // Shown through the child fragment manager, so the dialog is managed by this
                    // fragment.
                    inquiryDialog.show(getChildFragmentManager(), TAG);
                }
            }
        });
        // 从本地读取申请时间
        String requestTime = sp.getString("key_report_repair_time", "");
        refreshView(requestTime);
    }


    /**
     * 刷新页面
     *
     * @param requestTime 申请时间
     */
    private void refreshView(String requestTime) {
        // An empty string selects the no-request layout: apply text, request description, time
        // hidden. Any other value, such as a stored date, shows undo, the cancel description and
        // that value as the time.
        if (TextUtils.isEmpty(requestTime)) {
            requestBT.setText(R.string.apply_for);
            descTV.setText(R.string.request_report_repair_desc);
            timeTV.setVisibility(View.GONE);
        } else {
            requestBT.setText(R.string.undo);
            descTV.setText(R.string.cancel_report_repair_desc);
            timeTV.setVisibility(View.VISIBLE);
            timeTV.setText(requestTime);
        }
    }


    /**
     * 请求检修api
     */
    private void reportRepair(final String action) {
        // 提交申请 or 取消检修申请
        ServiceApi.reportRepair(action, SPUtils.getPrefString("key_access_token", ""), new OkHttpClientManager.ResultCallback<ReportRepairResultBean>() {
            @Override
            public void onError(Request request, Exception e) {
                // A transport failure only shows a toast; the stored time and the screen stay as
                // they were, so the user can tap again.
                ToastUtils.getInstance().showToast(App.context, R.string.service_error);
            }

            @Override
            public void onResponse(ReportRepairResultBean response) {
                // Only err_code 0 counts as success; any other code shows the server's err_msg and
                // leaves local state untouched.
                if (response.err_code == 0) {
                    String requestTime = null;
//                  提交申请后记录本地时间
                    if ("submit".equals(action)) {
                        // Submit stores the current date string as the pending time; dismiss
                        // stores an empty string, which refreshView treats as no request.
                        requestTime = StringUtil.getDateString();
                        sp.edit().putString("key_report_repair_time", requestTime).apply();
                    } else if ("dismiss".equals(action)) {
                        requestTime = "";
                        sp.edit().putString("key_report_repair_time", "").apply();
                    }
                    // requestTime stays null for an action other than submit or dismiss, so the
                    // screen is not redrawn in that case.
                    if(requestTime != null) {
                        refreshView(requestTime);
                    }
                } else {
                    ToastUtils.getInstance().showToast(App.context, response.err_msg);
                }

            }
        }, TAG);
    }
}
