/*
 * Base for the remote-control button screens, shared by study and remote modes. Subclasses inflate
 * a layout in onCreateView, fill btIds, keyTypes and optionally related_bt_ids, then call
 * initButtons. initButtons binds each view to its index, styles it by whether the appliance has
 * studied its key, and enables or disables it. A click maps the view's tag to keyTypes and goes to
 * doClick, which subclasses may override. onCreate must run with the arguments bundle so that
 * mAppliance, isStudy and ctrId are set before buttons are built, and the host activity must
 * implement FragmentCallback.
 */
package com.android.turingcat.remote.fragment;

import LogicLayer.CmdInterface.CmdInterface;
import LogicLayer.SignalManager.SignalManager;
import LogicLayer.SystemSetting.SystemSetting;
import LogicLayer.Util.SPUtils;
import LogicLayer.Util.SPConst;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.turingcat.MyCallbackHandler;
import com.android.turingcat.R;
import com.android.turingcat.device.processor.DeviceProcessorFactory;
import com.android.turingcat.fragment.AbstractBaseFragment;
import com.android.turingcat.remote.RemoteUtil;
import com.android.turingcatlogic.FragmentCallback;
import com.android.turingcatlogic.database.DatabaseOperate;
import com.android.turingcatlogic.database.SensorApplianceContent;

/**
 * 控制器，基类
 *
 */
public class ControllerBaseFragment extends AbstractBaseFragment {
    /**
     * Argument keys written by each subclass's factory and read in onCreate.
     */
    protected static final String ARG_IS_STUDY = "isStudy";
    protected static final String ARG_APPLIANCE = "appliance";
    protected static final String ARG_BT_STRINGS = "btStrings";

    /**
     * Drawable levels that switch button backgrounds and images between the studied and unstudied
     * looks.
     */
    private final int ALREADY_STUDY = 1;
    private final int WITHOUT_STUDY = 2;

    private SignalManager mSignalManager;
    protected View view;
    protected FragmentCallback fragmentCallback;
    protected Activity context;
    protected int ctrId;
    protected boolean isStudy;
    private ColorStateList mAlreadyStudyColorList;
    private ColorStateList mWithoutStudyColorList;
    private ColorStateList mSendColorList;

    //存放view ID
    protected int[] btIds;
    //存放view ID对应的Key Type
    protected int[] keyTypes;

    /**
     * Built by initButtons in btIds order, so buttons[i] carries tag i and key keyTypes[i].
     */
    protected View[] buttons;
    /**
     * Optional labels indexed like btIds; a null entry keeps the layout's own text.
     */
    protected String[] btStrings;
    /**
     * Each entry is a pair of id lists: index 0 holds control buttons and index 1 the views that
     * depend on them.
     */
    protected int[][][] related_bt_ids;

    protected SensorApplianceContent mAppliance;

    public ControllerBaseFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSignalManager = SignalManager.instance();
        Bundle args = getArguments();
        if (args != null) {
            mAppliance = (SensorApplianceContent) args.getSerializable(ARG_APPLIANCE);
            //如果数据库里面能直接取到appliance，用最新的，以便获取已经学习的按键的内容
            SensorApplianceContent dbAppliance = DatabaseOperate.instance().applianceQueryById(mAppliance.sensorApplianceId);
            // A null result keeps the appliance passed in the arguments.
            if (dbAppliance != null) {
                mAppliance = dbAppliance;
            }
            isStudy = args.getBoolean(ARG_IS_STUDY);

            if (args.getSerializable(ARG_BT_STRINGS) != null) {
                btStrings = (String[]) args.getSerializable(ARG_BT_STRINGS);
            }
        }
        // Every command sent from these screens is addressed through this bound controller id.
        ctrId = SystemSetting.getInstance().getMobileDeviceInfo().getBindCtrId();
        mAlreadyStudyColorList = getResources().getColorStateList(R.color.text_color_controller_already_study);
        mWithoutStudyColorList = getResources().getColorStateList(R.color.text_color_controller_without_study);
        mSendColorList = getResources().getColorStateList(R.color.text_color_controller_send);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            this.context = activity;
            // The cast fails for activities that do not implement FragmentCallback, and the
            // rethrown exception names the activity.
            fragmentCallback = (FragmentCallback) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement FragmentCallback");
        }
    }

    /**
     * 在子类onCreateView方法中需要调用
     */
    protected void initButtons() {
        // The subclass must already have set view, btIds and keyTypes, and every id must exist in
        // the layout, or findViewById returns null here.
        buttons = new View[btIds.length];
        for (int i = 0; i < btIds.length; i++) {
            View button = view.findViewById(btIds[i]);
            button.setOnClickListener(btOnClickListener);
            // The index tag lets the one shared listener look up the key type.
            button.setTag(i);

            //学习
            if (isStudy) {
                // In study mode only studied keys get a long-click listener; unstudied keys are
                // reached by a normal click.
                if (mAppliance.isKeyStudied(keyTypes[i])) {
                    setAlreadyLearnStatus(button);
                    button.setOnLongClickListener(btnOnLongClickListener);
                } else {
                    setWithoutLearnStatus(button);
                    button.setOnLongClickListener(null);
                }
            } else {//遥控
                // When the stored remote-sound setting is on (it counts as on if never set), the
                // view's own click sound is turned off.
                if (SPUtils.getPrefBoolean(SPConst.SETTING_REMOTE_SOUND_SWITCH, true)) {
                    button.setSoundEffectsEnabled(false);
                }
                //红外转发器电器，未学习的按键不可用
                if (!DeviceProcessorFactory.isTuringcatDevice(mAppliance.type) && !mAppliance.isKeyStudied(keyTypes[i])) {
                    // For appliances not recognised by isTuringcatDevice, each unstudied key
                    // disables its button. For example, with 501 studied and 502 not, only the
                    // first of two buttons stays enabled.
                    button.setEnabled(false);
                } else {
                    button.setEnabled(true);
                }
            }
            buttons[i] = button;
        }
        initBtStrings();

        // Must run after the loop above, because it reads each control's enabled or selected
        // state.
        setRelatedButtons();
    }

    protected void initBtStrings() {
        if (btStrings != null) {
            for (int i = 0; i < buttons.length; i++) {
                // Every button is cast to Button here, and btStrings must be at least as long as
                // buttons.
                if (btStrings[i] != null) {
                    ((Button) buttons[i]).setText(btStrings[i]);
                }
            }
        }
    }

    protected void setRelatedButtons() {
        // Subclasses that never set related_bt_ids stop here.
        if (related_bt_ids == null || related_bt_ids.length == 0) {
            return;
        }
        for (int[][] btns : related_bt_ids) {
            //遥控
            if (!isStudy) {
                boolean isAllEnable = true;
                for (int btn : btns[0]) {
                    if (!view.findViewById(btn).isEnabled()) {
                        isAllEnable = false;
                        break;
                    }
                }
                // One disabled control disables the whole group. For example, if only bt_tem_add
                // is unstudied, bt_tem_sub and both dependents are disabled too.
                if (!isAllEnable) {
                    for (int btn : btns[0]) {
                        view.findViewById(btn).setEnabled(false);
                    }
                    for (int btn : btns[1]) {
                        view.findViewById(btn).setEnabled(false);
                    }
                }
            }

            //学习
            if (isStudy) {
                boolean isAllSelected = true;
                for (int ctrlBtn : btns[0]) {
                    if (!view.findViewById(ctrlBtn).isSelected()) {
                        isAllSelected = false;
                        break;
                    }
                }
                // Dependents are only ever selected here, never deselected.
                if (isAllSelected) {
                    for (int relaBtn : btns[1]) {
                        // Only TextView dependents are selected; other views are left as they are.
                        if (view.findViewById(relaBtn) instanceof TextView) {
                            view.findViewById(relaBtn).setSelected(true);
                        }
                    }
                }
            }
        }
    }

    /**
     * 学习成功
     */
    public void learnSuccess(SensorApplianceContent appliance) {
        // Outside study mode the new appliance is ignored and mAppliance is unchanged.
        if (isStudy) {
            mAppliance = appliance;
            for (int i = 0; i < btIds.length; i++) {
                if (mAppliance.isKeyStudied(keyTypes[i])) {
                    setAlreadyLearnStatus(buttons[i]);
                    buttons[i].setOnLongClickListener(btnOnLongClickListener);
                } else {
                    setWithoutLearnStatus(buttons[i]);
                    buttons[i].setOnLongClickListener(null);
                }
            }
            setRelatedButtons();
        }
    }

    /**
     * 设置按键为已学习状态
     */
    private void setAlreadyLearnStatus(View view) {
        if (view instanceof TextView) {
            // TextViews are marked by background level, text color and selection, and
            // setRelatedButtons later reads that selection. ImageViews get image level and
            // selection, and other views only the background level.
            view.getBackground().setLevel(ALREADY_STUDY);
            ((TextView) view).setTextColor(mAlreadyStudyColorList);
            view.setSelected(true);
        } else if (view instanceof ImageView) {
            ((ImageView) view).setImageLevel(ALREADY_STUDY);
            view.setSelected(true);
        } else {
            view.getBackground().setLevel(ALREADY_STUDY);
        }
    }

    private void setWithoutLearnStatus(View view) {
        if (view instanceof TextView) {
            view.getBackground().setLevel(WITHOUT_STUDY);
            ((TextView) view).setTextColor(mWithoutStudyColorList);
        } else if (view instanceof ImageView) {
            ((ImageView) view).setImageLevel(WITHOUT_STUDY);
        } else {
            view.getBackground().setLevel(WITHOUT_STUDY);
        }
    }

    /**
     * 设置为按键发送后的状态
     */
    private void setSendStatus(View view) {
        if (view instanceof TextView) {
            view.getBackground().setLevel(WITHOUT_STUDY);
            ((TextView) view).setTextColor(mSendColorList);
        } else if (view instanceof ImageView) {
            ((ImageView) view).setImageLevel(WITHOUT_STUDY);
        } else {
            view.getBackground().setLevel(WITHOUT_STUDY);
        }
    }

    protected View.OnClickListener btOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag set by initButtons maps the view back to its key type.
            int bt_index = (int) v.getTag();
            int keyType = keyTypes[bt_index];

            doClick(keyType);
        }
    };

    protected void doClick(int keyType) {
        if (isStudy) {
            // A studied key is sent as a test, while an unstudied one is handed to the host
            // activity with code 1 and the key type.
            if (mAppliance.isKeyStudied(keyType)) {
                CmdInterface.instance().switchAppliance(ctrId, mAppliance.roomId, mAppliance.sensorApplianceId,
                        mAppliance.type, keyType, new MyCallbackHandler());
            } else {
                fragmentCallback.onFragmentCallback(1, keyType);
            }
        } else {//遥控
            RemoteUtil.onRemoteBtnClickFeedback();
            CmdInterface.instance().switchAppliance(ctrId, mAppliance.roomId, mAppliance.sensorApplianceId,
                    mAppliance.type, keyType, new MyCallbackHandler());
        }
    }

    //长按键事件
    protected View.OnLongClickListener btnOnLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            int bt_index = (int) v.getTag();
            int keyType = keyTypes[bt_index];
            doLongClick(keyType);
            // Returning true consumes the long press, so no ordinary click follows it.
            return true;
        }
    };

    protected void doLongClick(int keyType) {
        // Long press is attached only to studied keys, so this hands studied keys to the host with
        // the same code 1 as unstudied clicks.
        fragmentCallback.onFragmentCallback(1, keyType);
    }
}
