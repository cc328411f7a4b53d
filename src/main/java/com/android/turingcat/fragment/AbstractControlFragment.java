/*
 * Base for appliance remote-control screens. onAttach reads the room id and the serialized
 * appliance from the fragment arguments, then looks up a Remote by the appliance type. initButtons
 * wires each button to one shared click listener, which sends the matching key code through
 * CmdInterface. Subclasses must set view, bt_ids and key_types, which are parallel arrays, before
 * calling initButtons.
 */
package com.android.turingcat.fragment;

import LogicLayer.CmdInterface.CmdInterface;
import LogicLayer.SystemSetting.SystemSetting;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.android.turingcat.remote.Remote;
import com.android.turingcat.remote.RemoteManager;
import com.android.turingcatlogic.database.SensorApplianceContent;

public abstract class AbstractControlFragment extends AbstractBaseFragment{
    /**
     * Callers must put a Serializable SensorApplianceContent under KEY_APPLIANCESENSOR and an int
     * under KEY_ROOMID.
     */
    protected static final String KEY_APPLIANCESENSOR = "key_applianceSensor";
    protected static final String KEY_ROOMID = "key_roomId";
    protected static final String KEY_IS_STUDY = "key_is_study";

    protected View view;
    protected Activity context;
    protected SensorApplianceContent sensorApplianceContent;
    protected int roomId;
    protected int ctrId;

    protected int[] bt_ids;
    protected int[] key_types;
    protected boolean isStudy;
    protected View[] buttons;
    protected Remote remote;

    private final int ALREADY_STUDY = 1;
    private final int WITHOUT_STUDY = 2;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Bundle bundle = getArguments();
        if (null != bundle) {
            // A missing key leaves roomId at 0 and sensorApplianceContent null, and in that case
            // no Remote is looked up.
            roomId = bundle.getInt(KEY_ROOMID);
            sensorApplianceContent = (SensorApplianceContent) bundle.getSerializable(KEY_APPLIANCESENSOR);
        }
        if(sensorApplianceContent!=null){
            remote = RemoteManager.getRemote(sensorApplianceContent.type);
        }
    }


    /**
     * 初始化按钮
     */
    protected void initButtons() {
        // The bound controller id is read once here and reused by every later click, so a rebind
        // is not seen until initButtons runs again.
        ctrId = SystemSetting.getInstance().getMobileDeviceInfo().getBindCtrId();
        buttons = new View[bt_ids.length];
        for (int i = 0; i < bt_ids.length; i++) {
            // Each id must exist in view; otherwise findViewById gives null and the next line
            // throws.
            View view = this.view.findViewById(bt_ids[i]);
            view.setOnClickListener(btOnClickListener);
            // The tag holds the button's array index, which onClick uses to pick the key type. For
            // example, a click on the view for bt_ids[2] sends key_types[2].
            view.setTag(i);
            if (isStudy) {
            }
            buttons[i] = view;
        }
    }



    protected View.OnClickListener btOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int btIndex = (int) v.getTag();
            int keyType = key_types[btIndex];
            // A command goes out only outside study mode and only for an appliance with a
            // non-empty modelId. sensorApplianceContent must be non-null here.
            if (!isStudy && !TextUtils.isEmpty(sensorApplianceContent.modelId)) {
                CmdInterface.instance().switchAppliance(ctrId, roomId,
                        sensorApplianceContent.sensorApplianceId, sensorApplianceContent.type, keyType, null);
            }
        }
    };

}
