/*
 * Shows one switch-panel appliance, passed in as a serialized extra, and lets the user toggle it,
 * rename it or open its property dialog. Tapping the icon sends a switch command through
 * CmdInterface. On success it flips the icon view's selected flag, which sets both the green or
 * gray tint and the next command value. A long press opens a two-button sheet that leads to
 * SwitchPanelSetPropDialogFragment or to the rename dialog. A ContentObserver on the appliance
 * table, registered in init and removed in onDestroy, reloads the appliance on each change and
 * redraws the title, icon and type label.
 */
package com.android.turingcat.device;

import Communication.communit.ICallBackHandler;

import LogicLayer.CmdInterface.CmdInterface;
import LogicLayer.CmdInterface.CtrlSettingCmdInterface;
import LogicLayer.DeviceManager.SensorTypeDef;
import LogicLayer.SystemSetting.SystemSetting;
import LogicLayer.Util.ToastUtils;

import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.graphics.ColorFilter;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.turingcat.MyCallbackHandler;
import com.android.turingcat.R;
import com.android.turingcat.activity.BaseActivity;
import com.android.turingcat.device.dialogFragment.SwitchPanelSetPropDialogFragment;
import com.android.turingcat.dialogfragment.BottomVerticalButtonsDialogFragment;
import com.android.turingcat.dialogfragment.EditDialogFragment;
import com.android.turingcatlogic.App;
import com.android.turingcatlogic.database.DatabaseOperate;
import com.android.turingcatlogic.database.SensorApplianceContent;
import com.android.turingcatlogic.util.IconUtils;
import com.android.turingcatlogic.util.threadPool.ThreadPoolManager;

import org.json.JSONObject;

public class SwitchPanelSetActivity extends BaseActivity implements View.OnClickListener {
    private static final String ARG_APPLIANCE = "appliance";
    private SensorApplianceContent appliance;
    /**
     * Controller id bound to this phone; it is read once in init and sent with every switch
     * command.
     */
    private int ctrId;
    private TextView titleTV;

    /**
     * init reads the appliance back with getSerializableExtra under ARG_APPLIANCE, so callers
     * should build the launch intent here.
     */
    public static Intent obtainIntent(Context context, SensorApplianceContent appliance) {
        Intent intent = new Intent(context, SwitchPanelSetActivity.class);
        intent.putExtra(ARG_APPLIANCE, appliance);
        return intent;
    }

    @Override
    protected void init() {
        appliance = (SensorApplianceContent) getIntent().getSerializableExtra(ARG_APPLIANCE);
        ctrId = SystemSetting.getInstance().getMobileDeviceInfo().getBindCtrId();
        setContentView(R.layout.activity_switch_panel_set);
        initView();
        // With notifyForDescendants set to true, changes under any child URI of the table also
        // reload the appliance.
        getContentResolver().registerContentObserver(SensorApplianceContent.CONTENT_URI, true, observer);
    }

    private TextView tv_name;

    private ImageView iv_device;

    private void initView() {
        titleTV = (TextView) findViewById(R.id.initial_top_title);
        titleTV.setText(appliance.name);

        findViewById(R.id.initial_top_back).setOnClickListener(this);

        iv_device = (ImageView) findViewById(R.id.iv_img);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_name.setText(getDeviceType());

        IconUtils.setDeviceIconWithCloud(this, appliance.type, iv_device);
        // The icon starts gray, matching the view's initial unselected state.
        iv_device.setColorFilter(IconUtils.mGrayColorFilter);
        iv_device.setOnClickListener(this);
        iv_device.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                final BottomVerticalButtonsDialogFragment dialog = BottomVerticalButtonsDialogFragment.instance();
                dialog.setFirstBtn(getString(R.string.switchpanel_set_property), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        SwitchPanelSetPropDialogFragment setPropDialog = SwitchPanelSetPropDialogFragment.newInstance(appliance);
                        setPropDialog.show(getSupportFragmentManager(), null);
                    }
                });
                dialog.setSecondBtn(getString(R.string.rename), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        rename();
                    }
                });
                dialog.show(getSupportFragmentManager(), null);
                return true;
            }
        });
    }

    private void updateItemView(View v) {
        // The view's selected flag is the only on/off record on this screen; it is never read from
        // the appliance.
        v.setSelected(!v.isSelected());//设置当前item 状态

        IconUtils.setDeviceIconWithCloud(this, appliance.type, iv_device);

        ColorFilter filter = v.isSelected() ? IconUtils.mGreenColorFilter : IconUtils.mGrayColorFilter;
        iv_device.setColorFilter(filter);
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.iv_img:
                // Sends 501 while the icon is selected and 502 while it is not, so a freshly
                // opened screen sends 502 first. The flag flips only after a successful reply.
                CmdInterface.instance().switchAppliance(ctrId, appliance.roomId, appliance.sensorApplianceId, appliance.type,
                    (v.isSelected() ? 501 : 502),
                    new ICallBackHandler() {
                        @Override
                        public boolean handleCallBack(short cmd, JSONObject json) {
                            // Either isSuccess or an nRet of 0 counts as success; anything else
                            // shows a send-failure toast through the application context.
                            if (isSuccess(json) || json.optInt("nRet") == 0) {
                                // The reply can come after the screen has closed; the view update
                                // is skipped then, and otherwise it is posted to the UI thread.
                                if (!isDestroyed()) {
                                    ThreadPoolManager.getInstance().postTaskOnUIThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            updateItemView(v);
                                        }
                                    });
                                }
                            } else {
                                ToastUtils.getInstance().showToast(App.context, R.string.signal_send_fail);
                            }
                            return true;
                        }
                    });
                break;
            case R.id.initial_top_back:
                finish();
                break;
        }
    }

    private void rename() {
        // The dialog opens with the current name filled in.
        final EditDialogFragment dialogFragment = EditDialogFragment.instance(getString(R.string.rename), "", appliance.name, "", 8);
        dialogFragment.setPostive(getString(R.string.button_ok), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String input = dialogFragment.getInputText();
                // Empty input only shows a hint and keeps the dialog open.
                if (TextUtils.isEmpty(input)) {
                    ToastUtils.getInstance().showToast(SwitchPanelSetActivity.this, R.string.tip_input_empty);
                } else {
                    final String oldName = appliance.name;
                    // The name is changed before the request so that modifyDevice sends it. On
                    // failure it is restored from oldName and the dialog stays open for another
                    // try.
                    appliance.name = input;
                    CtrlSettingCmdInterface.instance().modifyDevice(appliance, new MyCallbackHandler() {
                        @Override
                        public boolean handleCallBack(short cmd, final JSONObject json) {
                            super.handleCallBack(cmd, json);
                            // The reply may arrive off the UI thread, so the dismissal and the
                            // rollback are both posted to it.
                            SwitchPanelSetActivity.this.runOnUiThread(new Runnable() {
                                public void run() {
                                    if (isSuccess(json)) {
                                        dialogFragment.dismiss();
                                        ToastUtils.getInstance().showToast(SwitchPanelSetActivity.this, R.string.tip_modify_success);
                                    } else {
                                        appliance.name = oldName;
                                    }
                                }
                            });

                            return true;
                        }
                    });
                }
            }
        });
        dialogFragment.setNegative(getString(R.string.button_cancel), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogFragment.dismiss();
            }
        });
        dialogFragment.show(getSupportFragmentManager(), "rename");
    }

    /**
     * The Handler is created along with the activity, so onChange is delivered on that thread's
     * looper and may touch views.
     */
    private ContentObserver observer = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange, Uri uri) {
            super.onChange(selfChange, uri);
            // Each change to the table reloads the row by sensorApplianceId and replaces the
            // object that came in the intent.
            appliance = DatabaseOperate.instance().applianceQueryById(appliance.sensorApplianceId);
            updateUI();
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        getContentResolver().unregisterContentObserver(observer);
    }

    private void updateUI() {
        titleTV.setText(appliance.name);
        IconUtils.setDeviceIconWithCloud(this, appliance.type, iv_device);
        // The tint stays tied to the view's selected flag, not to the reloaded row.
        iv_device.setColorFilter(iv_device.isSelected() ? IconUtils.mGreenColorFilter : IconUtils.mGrayColorFilter);
        tv_name.setText(getDeviceType());
    }

    /**
     * Maps the panel type to its display label; any other type gets the same label as
     * SENSOR_DEV_SWICH_PANEL.
     */
    private String getDeviceType() {
        String type;
        switch (appliance.type) {
            case SensorTypeDef.SENSOR_DEV_SWICH_PANEL:
                type = getString(R.string.device_name_161);
                break;
            case SensorTypeDef.SENSOR_DEV_RF_PANEL_MAIN_LIGHT:
                type = getString(R.string.device_name_401);
                break;
            case SensorTypeDef.SENSOR_DEV_RF_PANEL_LAMP:
                type = getString(R.string.device_name_403);
                break;
            case SensorTypeDef.SENSOR_DEV_RF_PANEL_LIGHT_BELT:
                type = getString(R.string.device_name_402);
                break;
            case SensorTypeDef.SENSOR_DEV_RF_PANEL_NIGHT_LIGHT:
                type = getString(R.string.device_name_404);
                break;
            default:
                type = getString(R.string.device_name_161);
                break;
        }
        return type;
    }
}
