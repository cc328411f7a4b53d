/*
 * Runs the About settings screen. It shows the app version and bound controller ID, forwards the
 * contact, terms and introduction rows to the host FragmentCallback, and drives the app
 * self-update. Tapping the update row asks CmdInterface for update info, and updateHandler hands
 * the reply to handleGetSoftVersion. That method passes a PackageBean through handler to update,
 * which checks the network before calling startUpdate; startUpdate shows UpdateDialogFragment and
 * starts the download. When the stored controller type is 6, the screen also shows firmware update
 * and a silent-update switch synced with the controller.
 */
package com.android.turingcat.setting.fragment;

import Communication.communit.ICallBackHandler;
import Communication.log.Logger;
import Communication.JsonProtocol.CmdDef;

import LogicLayer.CmdInterface.CmdInterface;
import LogicLayer.ConstDef.PackageBean;
import LogicLayer.SystemSetting.SystemSetting;
import LogicLayer.Util.SPUtils;
import LogicLayer.Util.ToastUtils;
import LogicLayer.Util.SPConst;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.android.turingcat.MobileApp;
import com.android.turingcat.R;
import com.android.turingcat.dialogfragment.CommonDialogFragment;
import com.android.turingcat.dialogfragment.UpdateDialogFragment;
import com.android.turingcat.setting.SettingBaseFragment;
import com.android.turingcat.update.DownloadRunnable;
import com.android.turingcat.update.UpdateImpl;
import com.android.turingcatlogic.App;
import com.android.turingcatlogic.FragmentCallback;
import com.android.turingcatlogic.util.NetworkUtil;

import org.json.JSONObject;

public class SettingAboutFragment extends SettingBaseFragment {

    private TextView txvCtrId;
    /**
     * versionName read in onAttach. It stays null if the package lookup fails; the version line is
     * then left unset, and null is sent in the update query.
     */
    private String version;
    private String negative;
    private String positive;
    private String contentNotWifi;
    /**
     * Read from the key_isupdatemark preference in onAttach and used only in onCreateView to show
     * the new-version mark. Tapping update clears the preference but not this field or the mark
     * already on screen.
     */
    private boolean isNewMark = false;
    private UpdateImpl update = new UpdateImpl();
    /**
     * Created lazily in startUpdate. The download callbacks use it without a null check, which
     * holds because update.download is only called after it exists.
     */
    private UpdateDialogFragment updateDialogFragment;
    private FragmentCallback callback;
    private CheckBox ctrlUpdateSilenceCB;

    @Override
    public void onAttach(Activity activity) {
        try {
            // The host activity must implement FragmentCallback; otherwise attaching fails with a
            // ClassCastException naming the activity.
            callback = (FragmentCallback) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement FragmentCallback");
        }
        super.onAttach(activity);
        PackageManager pm = activity.getPackageManager();
        try {
            PackageInfo pi = pm.getPackageInfo(activity.getPackageName(), 0);
            version = pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // These dialog strings are kept in fields so update can build the mobile-data prompt from
        // them later.
        contentNotWifi = activity.getString(R.string.update_3g);
        negative = activity.getString(R.string.no);
        positive = activity.getString(R.string.yes);
        isNewMark = SPUtils.getPrefBoolean("key_isupdatemark", false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_setting_about, null);
        view.findViewById(R.id.ll_contact).setOnClickListener(click);
        view.findViewById(R.id.ll_terms).setOnClickListener(click);
        view.findViewById(R.id.rl_introduce).setOnClickListener(click);

        txvCtrId = (TextView) view.findViewById(R.id.txv_ctrid);
        int ctrId = SystemSetting.getInstance().getMobileDeviceInfo().getBindCtrId();
        // The layout's own text for txv_ctrid serves as the format pattern. For example, a pattern
        // "ID: %s" with ctrId 1024 shows "ID: 1024".
        txvCtrId.setText(String.format(txvCtrId.getText().toString(), String.valueOf(ctrId)));

        if (version != null) {
            ((TextView) view.findViewById(R.id.txv_version)).setText(String.format(getString(R.string.setting_version_format), version));
        }
        view.findViewById(R.id.rl_update).setOnClickListener(click);
        view.findViewById(R.id.iv_update_mark).setVisibility(isNewMark ? View.VISIBLE : View.GONE);
        update.setDownloadCallback(new DownloadRunnable.DownloadResultCallback() {
            @Override
            public void onSuccess(String savePath) {
                update.install(savePath);
                // Dismisses only while the dialog is still attached to the fragment manager.
                if (updateDialogFragment.isAdded()) {
                    updateDialogFragment.dismiss();
                }
            }

            @Override
            public void onDownloading(long current, long total) {
                if (updateDialogFragment.isVisible()) {
                    updateDialogFragment.onProgressUpdate(current, total);
                }
            }

            @Override
            public void onFail() {
                Logger.d("terry", "fail");
                if (updateDialogFragment.isAdded()) {
                    updateDialogFragment.dismiss();
                }
            }
        });

        //绑定的控制器类型为 6 时显示固件更新
        if(SPUtils.getPrefInt(SPConst.BIND_CTRL_DEVICE_TYPE, 1) == 6){
            view.findViewById(R.id.layout_ctrl_update).setVisibility(View.VISIBLE);
            //固件更新
            View updateView = view.findViewById(R.id.rl_ctrl_update);
            updateView.setOnClickListener(click);
            //静默更新
            ctrlUpdateSilenceCB = (CheckBox) view.findViewById(R.id.cb_ctrl_update_silence);
            // The silent flag is fetched each time the view is created. A missing "silent" field
            // counts as false, and a failed reply leaves the box as the layout set it.
            CmdInterface.instance().getSilentstatus(new ICallBackHandler() {
                @Override
                public boolean handleCallBack(short cmd, final JSONObject json) {
                    if(isSuccess(json)){
                        // post runs the change on the UI thread through the checkbox's own message
                        // queue.
                        ctrlUpdateSilenceCB.post(new Runnable() {
                            @Override
                            public void run() {
                                ctrlUpdateSilenceCB.setChecked(json.optBoolean("silent",false));
                            }
                        });
                    }
                    return true;
                }
            });

            ctrlUpdateSilenceCB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, final boolean isChecked) {
                    // Kept so the revert below can detach this listener and then restore the same
                    // one.
                    final CompoundButton.OnCheckedChangeListener self = this;
                    // Each change made while the listener is attached is sent to the controller at
                    // once. A successful reply needs nothing more, because the box already shows
                    // the new state.
                    CmdInterface.instance().setSilentUpdate(isChecked, new ICallBackHandler() {
                        @Override
                        public boolean handleCallBack(short cmd, JSONObject jsonObject) {
                            // On failure the box is reverted on the UI thread; the listener is
                            // detached during the revert so no request is sent for it.
                            if(!isSuccess(jsonObject)){
                                ctrlUpdateSilenceCB.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        ctrlUpdateSilenceCB.setOnCheckedChangeListener(null);
                                        ctrlUpdateSilenceCB.setChecked(!isChecked);
                                        ctrlUpdateSilenceCB.setOnCheckedChangeListener(self);
                                    }
                                });
                            }

                            return true;
                        }
                    });
                }
            });
        }

        // Returning true consumes every touch on the root, so taps do not fall through to views
        // behind this fragment.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        return view;
    }

    private View.OnClickListener click = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.rl_update:
                    // The new-version mark preference is cleared as soon as the user checks,
                    // whatever the reply turns out to be.
                    SPUtils.setPrefBoolean("key_isupdatemark", false);
                    // The reply arrives in updateHandler; the value 1 is passed through to
                    // getUpdateInfo as is.
                    CmdInterface.instance().getUpdateInfo(version, 1, updateHandler);
                    break;
                case R.id.rl_introduce:
                    // The codes 9, 8 and 10 go to the host's onFragmentCallback with no data.
                    callback.onFragmentCallback(9, null);
                    break;
                case R.id.ll_contact:
                    callback.onFragmentCallback(8, null);
                    break;
                case R.id.ll_terms:
                    callback.onFragmentCallback(10, null);
                    break;
                case R.id.rl_ctrl_update:
                    MobileApp.checkCtrlUpdate(getActivity(),true);
                    break;
            }
        }
    };

    private ICallBackHandler updateHandler = new ICallBackHandler() {
        @Override
        public boolean handleCallBack(short cmd, JSONObject json) {
            Logger.d("terry", json.toString());
            // Only the software-version ack is handled; any other cmd is only logged. true is
            // returned in every case.
            switch (cmd) {
                case CmdDef.CMD_UPGRADE_GET_SOFT_VERSION_ACK:
                    handleGetSoftVersion(json);
                    break;
            }
            return true;
        }
    };

    private void handleGetSoftVersion(JSONObject json) {
        try {
            // A reply without errorCode, or with errorCode 0, goes on to parse an update. -10030
            // shows the already-latest toast and stops, and any other code is only logged.
            if (json.has("errorCode")) {
                int errorCode = json.getInt("errorCode");
                if (errorCode == -10030) {
                    ToastUtils.getInstance().showToast(App.context, getString(R.string.about_update_already_latest_version));
                    return;
                }
                if (errorCode != 0) {
                    Logger.d("handleGetSoftVersion failed " + errorCode);
                    return;
                }
            }

            // A missing version, address, md5 or uiSoftType throws JSONException, which the catch
            // below swallows, so no update starts.
            String version = json.getString("version");
            String url = json.getString("address");
            String md5 = json.getString("md5");
            int softType = json.getInt("uiSoftType");
            Logger.d("terry", version + " | " + url);
            PackageBean pb = new PackageBean();
            // The file is named after its md5, so a package with md5 abc123 is saved as
            // abc123.apk.
            pb.fileName = md5 + ".apk";
            pb.localDir = "turingcat";
            pb.softType = softType;
            pb.md5 = md5;
            pb.url = url;
            pb.version = version;
            // handleGetSoftVersion runs inside the reply callback. The message hands the bean to
            // handler, so update, which shows dialogs, runs on the looper that handler was created
            // on.
            Message message = handler.obtainMessage();
            message.obj = pb;
            handler.sendMessage(message);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            PackageBean pb = (PackageBean) msg.obj;
            update(pb);
        }
    };

    private void update(final PackageBean pb) {
        // With no data connection nothing happens, and the user gets no notice.
        if (NetworkUtil.dataConnected(App.context)) {
            if (NetworkUtil.isWifi(App.context)) {
                startUpdate(pb);
            } else {
                // On a connection other than Wi-Fi the user must confirm first; the negative
                // button only closes this prompt.
                final CommonDialogFragment dialog = CommonDialogFragment.create(null, contentNotWifi);
                dialog.show(getActivity().getFragmentManager(), "GPRS");
                dialog.setNegative(negative, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.setPostive(positive, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startUpdate(pb);
                        dialog.dismiss();
                    }
                });
            }
        }
    }

    private void startUpdate(PackageBean pb) {
        if (updateDialogFragment == null) {
            updateDialogFragment = new UpdateDialogFragment();
        }
        // If the dialog is still attached from an earlier start, the request is ignored, so a
        // second tap does not start another download.
        if (updateDialogFragment.isAdded()) {
            return;
        }
        updateDialogFragment.setNegativeClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog's negative button cancels the running download through update.cancel.
                update.cancel();
            }
        });
        // Added before download starts so the download's end finds it; progress updates are
        // skipped until it is on screen.
        updateDialogFragment.show(getChildFragmentManager(), "UPDATE");
        // show only queues a fragment transaction. Executing it now makes isAdded true at once,
        // which both the guard above and the download callbacks test.
        getChildFragmentManager().executePendingTransactions();
        update.download(pb);
    }
}
