/*
 * Provides the switch-panel study dialog by filling in the start, failure and success views that
 * BaseStudyDialogFragment asks for, using its shared fields such as view, iv_image, tv_title,
 * tv_desc, btBottom and appliance. Only the success view adds the list of light categories, with
 * the last option selected by default. Clicking an option moves the selection there and records
 * its tag in selectType. The bottom button writes that type and its dictionary name into the
 * appliance and sends modifyDevice. The dialog closes only once a successful reply has been
 * handled on the UI thread.
 */
package com.android.turingcat.device.dialogFragment;

import LogicLayer.CmdInterface.CtrlSettingCmdInterface;
import LogicLayer.Util.ToastUtils;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.android.turingcat.MyCallbackHandler;
import com.android.turingcat.R;
import com.android.turingcatlogic.App;
import com.android.turingcatlogic.database.DatabaseOperate;
import com.android.turingcatlogic.database.SensorApplianceContent;
import com.android.turingcatlogic.widget.SwitchRfItemView;

import org.json.JSONObject;

public class SwitchPanelStudyDialogFragment extends BaseStudyDialogFragment {

    private ViewGroup layoutContainer;

    /**
     * ARG_APPLIANCE is inherited from the base class, which reads the appliance back under the
     * same key.
     */
    public static SwitchPanelStudyDialogFragment newInstance(SensorApplianceContent device) {
        SwitchPanelStudyDialogFragment dialog = new SwitchPanelStudyDialogFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_APPLIANCE, device);
        dialog.setArguments(args);
        return dialog;
    }

    private SwitchRfItemView[] itemLights;
    private int selectType;

    /**
     * Depends on the base class's view field. It is called only from initStudySuccessView, so the
     * category list appears only after a study succeeds.
     */
    private void initSwitchPanelList() {
        layoutContainer = (ViewGroup) view.findViewById(R.id.layout_container);
        View child = getActivity().getLayoutInflater().inflate(R.layout.layout_study_switch_panel, null);
        layoutContainer.addView(child);
        layoutContainer.setVisibility(View.VISIBLE);

        int[] ids = new int[]{R.id.mainlight, R.id.lightlamp, R.id.lightbelt, R.id.lightnight, R.id.unkown};
        itemLights = new SwitchRfItemView[ids.length];

        for (int i = 0; i < ids.length; i++) {
            // Each option view's tag must parse as an integer, because both the default selection
            // and the click listener use Integer.parseInt on it.
            itemLights[i] = (SwitchRfItemView) view.findViewById(ids[i]);
            itemLights[i].setOnClickListener(itemClickListener);
        }
        // The last entry, R.id.unkown, is preselected and its tag becomes the initial selectType.
        // The set-property dialog instead preselects the device's current type.
        SwitchRfItemView selectItem = itemLights[ids.length - 1];
        selectItem.setSelected(true);
        selectType = Integer.parseInt((String)selectItem.getTag());
    }

    /**
     * Works like a radio group: only the clicked option stays selected, and its tag becomes
     * selectType.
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
    protected void initStudyStartView() {
        iv_image.setImageResource(R.drawable.ic_study_rf);
        tv_title.setText(getString(R.string.rf_study_title_begin));
        tv_desc.setText(R.string.switchpanel_study_desc_begin);
    }

    @Override
    protected void initStudyFailureView() {
        iv_image.setImageResource(R.drawable.ic_study_rf_fail);
        tv_title.setText(R.string.switchpanel_fail_tip);
    }

    @Override
    protected void initStudySuccessView() {
        iv_image.setImageResource(R.drawable.ic_study_rf_success);
        tv_title.setText(R.string.switchpanel_success_tip);
        tv_desc.setText(R.string.switchpanel_success_desc);
        initSwitchPanelList();
        // This handler replaces whatever the bottom button did before, so after a successful study
        // the button saves the chosen category.
        btBottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                appliance.type = selectType;
                // The description is looked up in the device dictionary for the chosen type, and
                // the name is set to the same text.
                appliance.description = DatabaseOperate.instance().deviceDictDetailQuery(appliance.type).getDeviceDictName();
                appliance.name = appliance.description;
                CtrlSettingCmdInterface.instance().modifyDevice(appliance, new MyCallbackHandler() {
                    @Override
                    public boolean handleCallBack(short nCmdID, final JSONObject json) {
                        super.handleCallBack(nCmdID, json);
                        // The reply can arrive after the fragment is detached; then getActivity is
                        // null and the UI work is skipped.
                        Activity activity = getActivity();
                        if (activity == null) {
                            return true;
                        }
                        // The toast and dismiss are moved onto the UI thread because the callback
                        // may run on another thread.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // On failure the dialog stays open, so the user can press the
                                // button again.
                                if (isSuccess(json)) {
                                    ToastUtils.getInstance().showToast(App.context, R.string.switchpanel_success_tip);
                                    dismiss();
                                }
                            }
                        });
                        return true;
                    }
                });
            }
        });
    }
}
