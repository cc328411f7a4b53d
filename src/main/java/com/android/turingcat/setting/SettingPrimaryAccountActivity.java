/*
 * Shows the mobile accounts bound to the current user and lets each one be unbound. init builds
 * the list and, if SystemSetting already holds a UserStatusInfo, asks CmdInterface for fresh bind
 * info. The reply replaces the SystemSetting copy and fills PrimaryAccountAdapter. Each row's
 * action opens one shared UnBindPrimaryAccountDialogFragment primed with that row's MbStatusInfo.
 * The dialog reports back through DisBindResultListener, which on success deletes the entry from
 * SystemSetting and from the adapter.
 */
package com.android.turingcat.setting;

import Communication.communit.ICallBackHandler;
import Communication.log.Logger;

import LogicLayer.CmdInterface.CmdInterface;
import LogicLayer.SystemSetting.SystemSetting;
import LogicLayer.SystemSetting.UserStatusInfo;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.android.turingcat.R;
import com.android.turingcat.activity.BaseActivity;
import com.android.turingcat.adapter.SimpleRecyclerAdapter;
import com.android.turingcat.dialogfragment.UnBindPrimaryAccountDialogFragment;
import com.android.turingcat.util.RecycleViewDivider;
import com.android.turingcat.util.ViewHelper;
import com.android.turingcatlogic.App;
import com.android.turingcatlogic.util.DensityUtil;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SettingPrimaryAccountActivity extends BaseActivity {

    private static final String TAG = "SettingPrimaryAccountActivity";

    private RecyclerView mRecyclerView;
    /**
     * Starts with no items. It is filled only by setInfos from the bind-info reply, and it shrinks
     * only through removeInfo after an unbind succeeds.
     */
    private PrimaryAccountAdapter mAdapter;
    /**
     * One dialog is shared by every row. The row's click handler primes it with the tapped row's
     * info right before showing it, and the result listener dismisses it.
     */
    private UnBindPrimaryAccountDialogFragment dialogFragment;

    @Override
    protected void init() {
        setContentView(R.layout.activity_setting_primary_account);
        ((TextView) findViewById(R.id.initial_top_title)).setText(R.string.primary_link);
        findViewById(R.id.initial_top_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        mRecyclerView = (RecyclerView) findViewById(R.id.rv_setting_primary_account);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.addItemDecoration(new RecycleViewDivider(this
                , 1
                , DensityUtil.dip2px(App.context, 1)
                , getResources().getColor(R.color.com_line)));
        mRecyclerView.setHasFixedSize(true);
        mAdapter = new PrimaryAccountAdapter(this, null);
        mRecyclerView.setAdapter(mAdapter);

        dialogFragment = new UnBindPrimaryAccountDialogFragment();
        // The listener keeps only a soft reference to this activity. If the activity has been
        // collected by the time a result arrives, the result is ignored.
        dialogFragment.setListener(new DisBindResultListener(this));

        //获取显示数据
        UserStatusInfo userStatusInfo = SystemSetting.getInstance().getUserStatusInfo();
        // Without a stored user there is no userID to query, so nothing is requested and the list
        // stays empty.
        if (userStatusInfo != null) {
            CmdInterface.instance().queryBindInfo(userStatusInfo.userID
                    , new ICallBackHandler() {
                        @Override
                        public boolean handleCallBack(short cmd, JSONObject jsonObject) {
                            // A failed reply leaves both SystemSetting and the list untouched, and
                            // the callback returns false.
                            if (isSuccess(jsonObject)) {
                                try {
                                    UserStatusInfo userStatus = new UserStatusInfo();
                                    // A parse error lands in the catch below and the callback
                                    // returns false. So does a null mbStatus, which makes the loop
                                    // in setInfos throw; in that case SystemSetting already holds
                                    // the new status, because it is stored first.
                                    userStatus.formJson(jsonObject.getJSONObject("userStatus"));
                                    SystemSetting.getInstance().setUserStatusInfo(userStatus);
                                    List<UserStatusInfo.MbStatusInfo> datas = userStatus.mbStatus;
                                    mAdapter.setInfos(datas);
                                    return true;
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            return false;
                        }
                    });
        }
    }

    /**
     * Row model for one bound account. The display strings are resolved once from the MbStatusInfo
     * and the Context. The MbStatusInfo itself is kept so the unbind dialog and the removal can
     * use it.
     */
    private static class PrimaryAccountData {
        UserStatusInfo.MbStatusInfo mInfo;
        int mIconRes;
        String mName;
        String mStatus;
        String mAction;

        public static PrimaryAccountData instance(Context context, UserStatusInfo.MbStatusInfo data){
            PrimaryAccountData pad = new PrimaryAccountData();
            pad.mInfo = data;
            pad.mIconRes = R.drawable.ic_item_account;
            pad.mName = data.nichen;
            // Only logonStatus 1 reads as online; 0, 2 or any other value reads as offline.
            if(data.logonStatus == 1){
                pad.mStatus = context.getString(R.string.online);
            }else{
                pad.mStatus = context.getString(R.string.offline);
            }
            pad.mAction = context.getString(R.string.unbind);
            return pad;
        }

        @Override
        public boolean equals(Object o) {
            // Two rows are equal only when they wrap the very same MbStatusInfo object; equal
            // field values are not enough. removeInfo relies on this when it builds a fresh
            // wrapper around the instance that was unbound.
            return o != null && o instanceof PrimaryAccountData && mInfo == ((PrimaryAccountData) o).mInfo;
        }
    }

    private class PrimaryAccountAdapter extends SimpleRecyclerAdapter<PrimaryAccountData> {

        public PrimaryAccountAdapter(Context context, List<PrimaryAccountData> list) {
            super(context, list);
        }

        @Override
        protected int createLayoutId() {
            return R.layout.item_account_default_detail;
        }

        @Override
        protected void bind(ViewHelper helper, final PrimaryAccountData data, int position) {
            helper.setImageResource(R.id.imv_item_account_detail_icon, data.mIconRes)
                    .setText(R.id.txv_item_account_detail_title, data.mName)
                    .setText(R.id.txv_item_account_detail_content, data.mStatus)
                    .setText(R.id.tv_action, data.mAction)
                    .setOnClickListener(R.id.tv_action, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialogFragment.setInfo(data.mInfo);
                            dialogFragment.show(getSupportFragmentManager(), "");
                        }
                    });
        }

        /**
         * Rebuilds every row from scratch and hands the whole list to setDatas, replacing what was
         * shown; an empty list clears it.
         */
        void setInfos(List<UserStatusInfo.MbStatusInfo> infoList){
            List<PrimaryAccountData> list = new ArrayList<>();
            for (UserStatusInfo.MbStatusInfo info : infoList) {
                list.add(PrimaryAccountData.instance(mContext,info));
            }
            setDatas(list);
        }

        /**
         * Matches a row only if info is the same object that setInfos wrapped, since equality is
         * by identity. A separate object with the same mbID matches no row.
         */
        void removeInfo(UserStatusInfo.MbStatusInfo info){
            PrimaryAccountData temp = PrimaryAccountData.instance(mContext, info);
            remove(temp);
        }
    }

    private static class DisBindResultListener implements UnBindPrimaryAccountDialogFragment.ResultListener {

        private SoftReference<SettingPrimaryAccountActivity> mReference;
        public DisBindResultListener(SettingPrimaryAccountActivity activity){
            mReference = new SoftReference<SettingPrimaryAccountActivity>(activity);
        }

        @Override
        public void onSuccess(final UserStatusInfo.MbStatusInfo info) {
            final SettingPrimaryAccountActivity activity = mReference.get();
            if(activity != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        activity.dialogFragment.dismiss();
                        Toast.makeText(activity,R.string.unbind_success, Toast.LENGTH_SHORT).show();
                        // A null info still dismisses the dialog and shows the success toast, but
                        // nothing is removed; the case is only logged.
                        if(info != null) {
                            // Deletes the entry from the stored SystemSetting status before
                            // removing the row, so the stored status and the list stay in step.
                            // notifyDataSetChanged then redraws the whole list.
                            SystemSetting.getInstance().getUserStatusInfo().deleteMobileStatus(info.mbID);
                            activity.mAdapter.removeInfo(info);
                            activity.mAdapter.notifyDataSetChanged();
                        }else{
                            Logger.d(TAG,"DisBindResultListener.onSuccess 获得的参数 info 为 null");
                        }
                    }
                });
            }
        }

        @Override
        public void onFailure(UserStatusInfo.MbStatusInfo info) {
            final SettingPrimaryAccountActivity activity = mReference.get();
            if(activity != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Failure leaves both SystemSetting and the list unchanged; only the
                        // dialog closes and a toast is shown.
                        activity.dialogFragment.dismiss();
                        Toast.makeText(activity, R.string.unbind_failure, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }
    }
}
