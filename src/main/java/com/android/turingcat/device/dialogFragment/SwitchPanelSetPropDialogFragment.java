/*
 * Shows a dialog that lets the user change which light category an existing switch-panel device
 * belongs to. The appliance travels in the arguments bundle and is read back in onAttach, which
 * must happen before onCreateView because the option list uses device.type to preselect the
 * matching option. Clicking an option makes it the only selected one and records its tag in
 * selectType. The positive button dismisses the dialog, then modifyDevice writes selectType and
 * the dictionary name into the device and sends it to the settings command interface.
 */
package com.android.turingcat.device.dialogFragment;

import LogicLayer.CmdInterface.CtrlSettingCmdInterface;
import LogicLayer.Util.ToastUtils;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.turingcat.MyCallbackHandler;
import com.android.turingcat.R;
import com.android.turingcat.dialogfragment.BaseDialogFragment;
import com.android.turingcatlogic.App;
import com.android.turingcatlogic.database.DatabaseOperate;
import com.android.turingcatlogic.database.SensorApplianceContent;
import com.android.turingcatlogic.widget.SwitchRfItemView;

import org.json.JSONObject;

public class SwitchPanelSetPropDialogFragment extends BaseDialogFragment {

    private SensorApplianceContent device;
    private ViewGroup layoutContainer;

    /**
     * The appliance is stored under "appliance", the same key onAttach reads it back from.
     */
    public static SwitchPanelSetPropDialogFragment newInstance(SensorApplianceContent device) {
        SwitchPanelSetPropDialogFragment dialog = new SwitchPanelSetPropDialogFragment();
        Bundle args = new Bundle();
        args.putSerializable("appliance", device);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        // Read again on every attach, so a recreated dialog works on the serialized copy from the
        // arguments.
        device = (SensorApplianceContent) getArguments().get("appliance");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A ColorDrawable of 0 is fully transparent, so only the inflated layout is visible, not a
        // window frame behind it.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
        View v = inflater.inflate(R.layout.dialogfragment_switch_panel_set_prop, null);
        v.findViewById(R.id.positive).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing first is harmless, because modifyDevice only uses the device field
                // and its callback toasts through App.context rather than the fragment.
                dismiss();
                modifyDevice();
            }
        });
        initSwitchPanelList(v);
        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Width is the screen width minus dialog_horizotal_margin, so a 1080 px screen with a 96
        // px margin gives 984 px; the window keeps its current height.
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        //一定要在 show 之后执行
        getDialog().getWindow().setLayout(
                dm.widthPixels - getResources().getDimensionPixelSize(R.dimen.dialog_horizotal_margin),
                getDialog().getWindow().getAttributes().height);
    }


    /**
     * Holds the five option views in the same order as the ids array inside initSwitchPanelList.
     */
    private SwitchRfItemView[] itemLights;
    /**
     * Tag value of the selected option; it stays 0 when no option's tag equals device.type and the
     * user clicks nothing.
     */
    private int selectType;

    private void initSwitchPanelList(final View view) {
        layoutContainer = (ViewGroup) view.findViewById(R.id.layout_container);
        View child = getActivity().getLayoutInflater().inflate(R.layout.layout_study_switch_panel, null);
        layoutContainer.addView(child);
        layoutContainer.setVisibility(View.VISIBLE);

        // Every option view's tag must be a numeric string, or Integer.parseInt throws
        // NumberFormatException.
        int[] ids = new int[]{R.id.mainlight, R.id.lightlamp, R.id.lightbelt, R.id.lightnight, R.id.unkown};
        itemLights = new SwitchRfItemView[ids.length];

        for (int i = 0; i < ids.length; i++) {
            // The lookup starts from the dialog's root view, which can find the options because
            // the panel layout was just added under layout_container.
            SwitchRfItemView itemView = (SwitchRfItemView) view.findViewById(ids[i]);
            int type = Integer.parseInt((String)itemView.getTag());
            if (device.type == type){
                itemView.setSelected(true);
                selectType = type;
            }
            itemView.setOnClickListener(itemClickListener);
            itemLights[i] = itemView;
        }
    }

    /**
     * Acts like a radio group: clicking one option selects only the view whose id matches and
     * stores that view's tag as selectType.
     */
    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            for (SwitchRfItemView item : itemLights) {
                item.setSelected(item.getId() == v.getId());
            }
            selectType = Integer.parseInt((String) v.getTag());
        }
    };

    @Override
    public void onPause() {
        super.onPause();
    }




    private void modifyDevice() {
        device.type = selectType;
        // The description comes from the device-dictionary entry for the new type, and name is set
        // to the same text, so any earlier name is replaced.
        device.description = DatabaseOperate.instance().deviceDictDetailQuery(device.type).getDeviceDictName();
        device.name = device.description;
        CtrlSettingCmdInterface.instance().modifyDevice(device, new MyCallbackHandler() {
            @Override
            public boolean handleCallBack(short nCmdID, JSONObject json) {
                super.handleCallBack(nCmdID, json);
                // Only a successful reply shows a toast; the callback returns true in every case.
                if (super.isSuccess(json)) {
                    ToastUtils.getInstance().showToast(App.context,R.string.switchpanel_set_property_success);
                }
                return true;
            }
        });
    }

}
