/*
 * Shows either a bind screen or an unbind screen for one appliance, chosen by whether its relateId
 * is -1. The appliance arrives as a Serializable extra built by obtainIntent and read in init. A
 * ContentObserver on the appliance table swaps the fragment when the held appliance's relateId no
 * longer matches the fragment on screen. Fragments report user actions through onFragmentCallback
 * with the two public codes, which lead to DataHelper bind or unbind calls. init must set
 * mSensorApplianceContent before the observer is registered, and onDestroy unregisters it.
 */
package com.android.turingcat.device;

import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.turingcat.R;
import com.android.turingcat.activity.BaseActivity;
import com.android.turingcat.device.dialogFragment.InitialBindPluginDialogFragment;
import com.android.turingcat.device.fragment.InitialBindPluginFragment;
import com.android.turingcat.device.fragment.InitialUnBindPluginFragment;
import com.android.turingcat.device.util.DataHelper;
import com.android.turingcatlogic.FragmentCallback;
import com.android.turingcatlogic.database.DatabaseOperate;
import com.android.turingcatlogic.database.SensorApplianceContent;

import java.util.List;

/**
 * 绑定插座
 *
 */
public class ApplianceBindPluginActivity extends BaseActivity implements FragmentCallback {

    /**
     * Extra key shared by obtainIntent, which writes the appliance, and init, which reads it back.
     */
    private static final String APPLIANCE = "appliance";

    /**
     * Callback code a fragment sends to ask for the bind-selection dialog.
     */
    public static final int CALLBACK_SHOW_BIND_DIALOG = 1001;

    /**
     * Callback code a fragment sends to ask for the current binding to be removed.
     */
    public static final int CALLBACK_UNBIND_PLUGIN = 1000;

    /**
     * Callers should start this activity through this method so that the extra key and the
     * Serializable type match what init reads.
     */
    public static Intent obtainIntent(Context context, SensorApplianceContent s) {
        Intent intent = new Intent(context, ApplianceBindPluginActivity.class);
        intent.putExtra(APPLIANCE, s);
        return intent;
    }

    public TextView title;

    private ImageView back;

    private DatabaseOperate operate;

    /**
     * 当前传进Activity的设备
     */
    private SensorApplianceContent mSensorApplianceContent;

    /**
     * 当前hold的Fragment
     */
    private Fragment mCurFragment;

    /**
     * The Handler is built when the field is initialised, so onChange runs on the thread that
     * constructed the activity. The fragment is replaced only when its type differs from the one
     * wanted, so repeated notifications do not rebuild the same screen.
     */
    ContentObserver observer = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange, Uri uri) {
            super.onChange(selfChange);

            if (mSensorApplianceContent.relateId != -1) {
                if (!(mCurFragment instanceof InitialUnBindPluginFragment)) {
                    mCurFragment = InitialUnBindPluginFragment.instance(mSensorApplianceContent);
                    replaceFragment(R.id.fragment_container, mCurFragment);
                }
            } else {
                if (!(mCurFragment instanceof InitialBindPluginFragment)) {
                    mCurFragment = InitialBindPluginFragment.instance(mSensorApplianceContent);
                    replaceFragment(R.id.fragment_container, mCurFragment);
                }
            }

        }
    };

    @Override
    protected void init() {

        setContentView(R.layout.activity_device_bind_plugin);

        operate = DatabaseOperate.instance();

        //获取这个设备
        mSensorApplianceContent = (SensorApplianceContent) getIntent().getSerializableExtra(APPLIANCE);

        back = (ImageView) findViewById(R.id.initial_top_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        title = (TextView) findViewById(R.id.initial_top_title);
        title.setText(getString(R.string.bind_plugin));

        // relateId -1 means nothing is bound, so the bind fragment is shown; any other value shows
        // the unbind fragment.
        if (mSensorApplianceContent.relateId != -1) {
            mCurFragment = InitialUnBindPluginFragment.instance(mSensorApplianceContent);
        } else {
            mCurFragment = InitialBindPluginFragment.instance(mSensorApplianceContent);
        }

        replaceFragment(R.id.fragment_container, mCurFragment);

        // notifyForDescendants is true, so changes on any URI under CONTENT_URI also trigger the
        // observer.
        getContentResolver().registerContentObserver(SensorApplianceContent.CONTENT_URI, true, observer);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Unregistering here stops onChange from touching fragments after the activity is gone.
        getContentResolver().unregisterContentObserver(observer);
    }

    @Override
    public void onFragmentCallback(int what, Object data) {
        switch (what) {

            case CALLBACK_UNBIND_PLUGIN:
                // 解除绑定
                SensorApplianceContent targetDevice = operate.applianceQueryById(mSensorApplianceContent.relateId);
                DataHelper.bindOrUnbindDevice(false, mSensorApplianceContent, targetDevice);
                break;
            case CALLBACK_SHOW_BIND_DIALOG:
                // 绑定按钮点击事件，
                // 1.找出本房间可绑定的设备数量，如果为0，提示没有设备可以绑定
                // 2.如果不为0，弹出Dialog给用户选择
                List<SensorApplianceContent> bindList = DataHelper.getBindableDevice(mSensorApplianceContent);
                // A null list and an empty list both mean there is nothing to bind, and both lead
                // to the toast.
                if (bindList != null && bindList.size() > 0) {
                    InitialBindPluginDialogFragment bindDeviceDialog = InitialBindPluginDialogFragment
                            .instance(mSensorApplianceContent);
                    bindDeviceDialog.setApplianceList(bindList);
                    bindDeviceDialog.setOnConfirmClick(new InitialBindPluginDialogFragment.OnConfirmClickListener() {
                        @Override
                        public void onConfirm(SensorApplianceContent selectedDevice) {
                            // The dialog hands back the user's choice, which is bound to this
                            // appliance with true for bind.
                            DataHelper.bindOrUnbindDevice(true, mSensorApplianceContent, selectedDevice);
                        }
                    });
                    bindDeviceDialog.show(getSupportFragmentManager(), "deviceBind");
                } else {
                    showToast(R.string.bind_device_no_device_to_bind);
                }
                break;
        }
    }

}
