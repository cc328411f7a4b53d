/*
 * Shows a dialog for adding or editing a web controller device, described by a name, a controller
 * URL and a mobile URL. For a new appliance (sensorApplianceId <= 0), onCreateView opens an
 * add-device session, and the confirm button later sends addWebController with that session. For
 * an existing appliance, confirm packs both URLs into appliance.SN with
 * WebControllerSettingHandler.getWebURL and sends modifyDevice. The session and success fields are
 * shared by the callbacks and onDismiss. onDismiss cancels a session that was opened but never
 * completed successfully.
 */
package com.android.turingcat.device.dialogFragment;

import LogicLayer.CmdInterface.CtrlSettingCmdInterface;
import LogicLayer.SettingManager.server.WebControllerSettingHandler;
import LogicLayer.Util.ToastUtils;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.android.turingcat.MyCallbackHandler;
import com.android.turingcat.R;
import com.android.turingcat.dialogfragment.BaseDialogFragment;
import com.android.turingcatlogic.App;
import com.android.turingcatlogic.database.SensorApplianceContent;
import com.android.turingcatlogic.util.WifiUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class WebControllerDialogFragment extends BaseDialogFragment {

    private static final String ARG_APPLIANCE = "appliance";
    private EditText textName;
    private EditText textCtrlURL;
    private EditText textMobileURL;

    /**
     * A value of 0 means no add session is open. It is set only from an addDeviceBegin reply whose
     * errorCode is 0.
     */
    private int session;
    private SensorApplianceContent appliance;
    /**
     * The activity is kept from onAttach so that callbacks can broadcast and post to the UI thread
     * with it.
     */
    private Activity context;
    /**
     * These are the JSON keys under which the two URLs are read from appliance.SN.
     */
    public static final String URL_CTRL = "url_controller";
    public static final String URL_MOBILE = "url_mobile";

    public static WebControllerDialogFragment newInstance(SensorApplianceContent appliance) {
        WebControllerDialogFragment adf = new WebControllerDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(ARG_APPLIANCE, appliance);
        adf.setArguments(bundle);
        return adf;
    }

    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.FullScreenDialog);
    }

    @Override
    public void onStart() {
        super.onStart();
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Multiplying before dividing keeps the integer maths from truncating 6/7 to 0. A 1080 px
        // wide screen gives 6480 / 7 = 925 px.
        int width = dm.widthPixels * 6 / 7;
        getDialog().getWindow().setLayout(width, getDialog().getWindow().getAttributes().height);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_web_controller, null);
        // init has to run before the id check below, because that is where appliance is loaded
        // from the arguments.
        init(view);

        // An add session is requested only for an appliance that has no id yet, with 120000 passed
        // as the timeout argument.
        if (appliance.sensorApplianceId <= 0) {
            CtrlSettingCmdInterface.instance()
                    .addDeviceBegin(appliance.sensorApplianceId, appliance.type,
                            appliance.roomId, appliance.wall, 120000, new MyCallbackHandler() {
                                @Override
                                public boolean handleCallBack(short nCmdID, final JSONObject json) {
                                    super.handleCallBack(nCmdID, json);
                                    if (json.has("errorCode")) {
                                        int nRet = 0;
                                        try {
                                            nRet = json.getInt("errorCode");
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        if (nRet == 0) {
                                            // optInt returns 0 if the reply has no session value,
                                            // which leaves the dialog behaving as though no
                                            // session was opened.
                                            session = json.optInt("session");
                                        }
                                    }
                                    return false;
                                }
                            });
        }
        return view;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Only a session that was opened and not completed by addWebController is cancelled. This
        // covers the cancel button, back presses and the dismiss after a failed add.
        if ((session != 0 && !success)) {
            CtrlSettingCmdInterface.instance().addDeviceCancel(session, null);
        }
    }

    private void init(View view) {
        // The appliance is read here rather than in onAttach. The dialog's other methods use it
        // only after this call.
        appliance = (SensorApplianceContent) getArguments().getSerializable(ARG_APPLIANCE);
        textName = (EditText) view.findViewById(R.id.text_name);
        textCtrlURL = (EditText) view.findViewById(R.id.text_url_controller);
        textMobileURL = (EditText) view.findViewById(R.id.text_url_mobile);
        if (TextUtils.isEmpty(appliance.SN)) {
            String gateway = "http://" + WifiUtil.getGateway(getActivity());
            textCtrlURL.setText(gateway);
            textMobileURL.setText(gateway);
        } else {
            try {
                JSONObject json = new JSONObject(appliance.SN);
                textCtrlURL.setText(json.optString(URL_CTRL));
                textMobileURL.setText(json.optString(URL_MOBILE));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        textName.setText(appliance.name);

        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.bt_confirm) {
                    final String ctrlURL = textCtrlURL.getText().toString().replaceAll(" ", "");
                    final String mobileURL = textMobileURL.getText().toString().replaceAll(" ", "");
                    final String name = textName.getText().toString().trim();

                    // A session is opened only when sensorApplianceId <= 0, so at most one of this
                    // branch and the modify branch below runs. If the add session has not been
                    // granted yet, neither runs and the dialog stays open.
                    if (session != 0) {
                        CtrlSettingCmdInterface.instance().addWebController(name, ctrlURL, mobileURL, session, new MyCallbackHandler() {
                            @Override
                            public boolean handleCallBack(short nCmdID, JSONObject json) {
                                super.handleCallBack(nCmdID, json);
                                if (json.has("errorCode")) {
                                    int nRet = 0;
                                    try {
                                        nRet = json.getInt("errorCode");
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    if (nRet == 0) {
                                        // success is set before dismiss so that onDismiss does not
                                        // cancel the finished session. The broadcast lets other
                                        // parts of the app know a device was added.
                                        success = true;
                                        context.sendBroadcast(new Intent("com.turingcat.device.added"));
                                        ToastUtils.getInstance().showToast(App.context, R.string.study_success);
                                    }
                                    // Any reply that carries an errorCode closes the dialog,
                                    // whether the add succeeded or not.
                                    context.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            dismiss();
                                        }
                                    });
                                }
                                return false;
                            }
                        });
                    }
                    if (appliance.sensorApplianceId > 0) {
                        // Writing the packed URLs back into SN means the next time this appliance
                        // is opened, init prefills from them.
                        appliance.SN = WebControllerSettingHandler.getWebURL(ctrlURL, mobileURL);
                        CtrlSettingCmdInterface.instance().modifyDevice(appliance, new MyCallbackHandler() {
                            @Override
                            public boolean handleCallBack(short nCmdID, final JSONObject json) {
                                super.handleCallBack(nCmdID, json);
                                context.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // For an edit, the dialog closes and the toast shows only
                                        // after a successful reply; on failure it stays open.
                                        if (isSuccess(json)) {
                                            dismiss();
                                            ToastUtils.getInstance().showToast(App.context, R.string.tip_modify_success);
                                        }
                                    }
                                });
                                return true;
                            }
                        });
                    }
                } else {
                    // Any other click, such as bt_cancel, just dismisses, and onDismiss then
                    // cancels any pending session.
                    dismiss();
                }
            }
        };

        // The watcher is attached after the fields are prefilled, so distinct URLs loaded from SN
        // survive. After that, every edit to the controller URL overwrites the mobile URL, so the
        // mobile URL must be edited last.
        textCtrlURL.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                textMobileURL.setText(textCtrlURL.getText());
            }
        });

        view.findViewById(R.id.bt_confirm).setOnClickListener(onClickListener);
        view.findViewById(R.id.bt_cancel).setOnClickListener(onClickListener);
    }

    /**
     * This is set only by a successful addWebController reply and is read by onDismiss.
     */
    private boolean success = false;

}
