/*
 * Shows the appliance that the given sensor appliance is linked to, with its icon and name, and
 * lets the user ask to unbind it. onAttach reads the sensor appliance from the arguments and looks
 * up the linked appliance by its relateId, so the data is ready before onCreateView builds the
 * view. Tapping the icon opens a confirmation dialog whose wording depends on whether the sensor
 * type is a switch panel. Confirming sends CALLBACK_UNBIND_PLUGIN to the host activity, and the
 * icon stays selected for as long as the dialog is open.
 */
package com.android.turingcat.device.fragment;

import LogicLayer.DataReport.PanelController;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.turingcat.R;
import com.android.turingcat.device.ApplianceBindPluginActivity;
import com.android.turingcat.dialogfragment.DeleteDialogCommonFragment;
import com.android.turingcat.fragment.AbstractBaseFragment;
import com.android.turingcatlogic.App;
import com.android.turingcatlogic.FragmentCallback;
import com.android.turingcatlogic.database.DatabaseOperate;
import com.android.turingcatlogic.database.SensorApplianceContent;
import com.android.turingcatlogic.util.Utils;

public class InitialUnBindPluginFragment extends AbstractBaseFragment {
    private FragmentCallback callBack;
    private static final String APPLIANCE = "APPLIANCE";

    private SensorApplianceContent mBindPluginAppliance;
    private DatabaseOperate operate;
    private SensorApplianceContent mSensorApplianceContent;

    /**
     * Stores the sensor appliance under APPLIANCE; onAttach reads it back.
     */
    public static InitialUnBindPluginFragment instance(SensorApplianceContent mSensorApplianceContent) {
        InitialUnBindPluginFragment fragment  = new InitialUnBindPluginFragment();
        Bundle args = new Bundle();
        args.putSerializable(APPLIANCE, mSensorApplianceContent);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onAttach(Activity activity){
        // Unlike the bind fragment, this cast is not wrapped, so a host that does not implement
        // FragmentCallback fails with a plain ClassCastException.
        callBack = (FragmentCallback) activity;
        operate = DatabaseOperate.instance();

        Bundle args = getArguments();
        if (args != null){
            mSensorApplianceContent = (SensorApplianceContent) args.getSerializable(APPLIANCE);
            // relateId is used as the id of the linked appliance; the result supplies the icon and
            // title in init.
            mBindPluginAppliance = operate.applianceQueryById(mSensorApplianceContent.relateId);
        }

        super.onAttach(activity);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_initial_unbind_plugin,null);
        init(view);
        return view;
    }


    private void init(View view){
        final ImageView img = (ImageView) view.findViewById(R.id.item_img);
        // The icon is chosen from the linked appliance's type, not from the sensor's type.
        img.setImageResource(Utils.getIconResource(App.context,mBindPluginAppliance.type));

        TextView txv = (TextView) view.findViewById(R.id.item_title);
        txv.setText(mBindPluginAppliance.name);

        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Keeps the icon highlighted while the dialog is shown; onDismiss below clears it
                // again.
                img.setSelected(true);
                final DeleteDialogCommonFragment deleteDialog = new DeleteDialogCommonFragment();
                // The wording depends on the sensor appliance passed in, not on the linked
                // appliance.
                if (PanelController.isSwitchPanelDevice(mSensorApplianceContent.type)){
                    deleteDialog.setDeleteTitleTips(getString(R.string.switchpanel_unbind_confirm));
                }else {
                    deleteDialog.setDeleteTitleTips(getString(R.string.unbind_plugin_hint));
                }
                deleteDialog.setOnClickConfirmListner(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (callBack != null) {
                            // The host is told first and the dialog is closed after, so the
                            // request is sent even though dismissing also triggers onDismiss.
                            callBack.onFragmentCallback(ApplianceBindPluginActivity.CALLBACK_UNBIND_PLUGIN, null);
                        }
                        deleteDialog.dismiss();
                    }
                });
                deleteDialog.setOnClickCancelListner(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        deleteDialog.dismiss();
                    }
                });

                // Runs however the dialog closes, whether by confirm, by cancel or by any other
                // dismissal, so the highlight is always cleared.
                deleteDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                       img.setSelected(false);
                    }
                });

                deleteDialog.show(getFragmentManager(),"unbind_plugin");
            }
        });



    }

}
