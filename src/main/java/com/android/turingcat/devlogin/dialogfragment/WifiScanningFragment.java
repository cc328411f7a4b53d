/*
 * Bottom-anchored, full-width dialog that scans nearby Wi-Fi and lists access points whose SSID
 * starts with a device prefix. onCreateDialog builds the window, and init binds the views,
 * registers a scan-results receiver and starts the first scan. Each scan shows a spinning wait
 * indicator. When results arrive, the receiver rebuilds the list shared with NetDevAdapter and
 * shows either the list or an empty tip. While nothing is found it rescans every three seconds as
 * long as isVisible holds; onDismiss and onDestroyView clear that flag.
 */
package com.android.turingcat.devlogin.dialogfragment;

import LogicLayer.Util.ToastUtils;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.turingcat.R;
import com.android.turingcat.devlogin.CMD;
import com.android.turingcat.devlogin.adapter.NetDevAdapter;
import com.android.turingcatlogic.App;
import com.android.turingcatlogic.util.NetworkUtil;
import com.android.turingcatlogic.util.WifiUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WifiScanningFragment extends BaseDevLoginDialogFragment {
    /**
     * For example, TCMCi_A1B2 matches, splits on underscores into two parts and yields the serial
     * A1B2.
     */
    public static final String WIFI_AP_NAME = "TCMCi_";// SSID prefix used to filter device access points
    private static final String TAG = "WifiScanningFragment";

    private Dialog dialog;
    private View emptyTipLayout;
    private Button cancelBtn;
	private TextView refreshTView;
    private ListView devLView;
    private View.OnClickListener mClickListener;
    private AdapterView.OnItemClickListener mClickItemListener;
    private NetDevAdapter mNetDevAdapter;
    /**
     * Owned here and handed by reference to NetDevAdapter, so the receiver edits it in place and
     * then notifies the adapter.
     */
    private List<Map<String, String>> mNetDevList;
    private BroadcastReceiver broadcastReceiver;
    private Context context;

    private LinearLayout waitLLayout;
    private ImageView waitIView;
    private RotateAnimation rotateAnimation;

    private DialogInterface.OnDismissListener onDismissListener;
    
    /**
     * True from init until dismiss or view destruction. The empty-result retry checks it before
     * each rescan.
     */
    private boolean isVisible = false;

    /**
     * The arguments bundle is empty; listeners are supplied afterwards through the setters.
     */
    public static WifiScanningFragment newInstance() {
        WifiScanningFragment fragment = new WifiScanningFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        dialog = new Dialog(getActivity(), R.style.CustomDatePickerDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_wifi_scanning);
        dialog.setCanceledOnTouchOutside(false);

        Window window = dialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.BOTTOM;
        wlp.width = WindowManager.LayoutParams.MATCH_PARENT;

        window.setAttributes(wlp);
        // init needs the content view already set, since it looks up every child view in the
        // dialog.
        init(dialog);
        
        return dialog;
    }

    private void init(Dialog dialog) {
        context = getActivity();
        isVisible = true;

        cancelBtn = (Button) dialog.findViewById(R.id.devlist_cancel);
        // mClickListener may still be null here if setCancelListener has not been called yet. In
        // that case the setter applies it directly once the button exists.
        cancelBtn.setOnClickListener(mClickListener);

		refreshTView = (TextView) dialog.findViewById(R.id.reflash_tv);
		emptyTipLayout = dialog.findViewById(R.id.text_scan_empty);
		waitIView = (ImageView) dialog.findViewById(R.id.reflash_iv);
		initRoteAnimation();
		refreshTView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				updateWifiSSid();
			}
		});

        waitLLayout = (LinearLayout) dialog.findViewById(R.id.reflash_ll);
        devLView = (ListView) dialog.findViewById(R.id.devlist_lf);
        mNetDevList = new ArrayList<>();
        mNetDevAdapter = new NetDevAdapter(getActivity(), mNetDevList);
        devLView.setAdapter(mNetDevAdapter);
        devLView.setOnItemClickListener(mClickItemListener);

        initBroadcastReceiver();
        updateWifiSSid();
    }
    
    private void initRoteAnimation() {
        // The animation is built once and reused. Each call reattaches and restarts it so the wait
        // icon spins again for every new scan.
        if (rotateAnimation == null) {
            // Endless full turn around the view's own centre
            rotateAnimation = new RotateAnimation(0f, 360f,  
            		Animation.RELATIVE_TO_SELF, 0.5f, 
            		Animation.RELATIVE_TO_SELF, 0.5f);
            rotateAnimation.setDuration(1000);
            rotateAnimation.setInterpolator(new LinearInterpolator());
            rotateAnimation.setRepeatCount(Animation.INFINITE);
        }
                                 
        waitIView.setAnimation(rotateAnimation);    
        rotateAnimation.start(); 
    }

    /**
     * Works in either order: the listener is stored for init and is also applied at once if the
     * list view already exists.
     */
    public void setDevListViewItemCLickListener(AdapterView.OnItemClickListener itemlistener) {
        mClickItemListener = itemlistener;
        if (devLView != null)
            devLView.setOnItemClickListener(itemlistener);
    }

    public void setCancelListener(View.OnClickListener listener) {
        mClickListener = listener;
        if (cancelBtn != null)
            cancelBtn.setOnClickListener(listener);
    }

    /**
     * 此处为提供给外部一个可执行的onDismiss.
     */
    public void setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
        this.onDismissListener = onDismissListener;
    }

    /**
     * isVisible is cleared before the external listener runs, so a pending three-second retry will
     * not start a new scan.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        isVisible = false;
        if (onDismissListener != null) {
            onDismissListener.onDismiss(dialog);
        }
    }
    
    private void updateWifiSSid() {
        // Without internet only a toast is shown. No scan starts, the views keep their current
        // state, and the empty-result retry chain stops here.
        if (!NetworkUtil.hasInternet(getActivity())) {
			ToastUtils.getInstance().showToast(App.context,
                    R.string.qqlink_notnet);
        }else {
            waitLLayout.setVisibility(View.VISIBLE);
            devLView.setVisibility(View.GONE);
            emptyTipLayout.setVisibility(View.GONE);
            initRoteAnimation();
            // Registers the receiver again if onDestroyView had cleared it; otherwise this does
            // nothing.
            initBroadcastReceiver();

            // Results arrive asynchronously through the SCAN_RESULTS_AVAILABLE_ACTION broadcast
            // handled below.
            WifiUtil.startScan(context);
        }
    }

    public void initBroadcastReceiver() {
        // The receiver is created and registered once. onDestroyView unregisters it and clears the
        // field.
        if (broadcastReceiver == null) {
            broadcastReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context c, Intent intent) {
                    if (intent.getAction().equals(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION)) {
                        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                        List<ScanResult> wifiList = wifiManager.getScanResults();
                        // Each result broadcast replaces the whole list rather than appending to
                        // it.
                        mNetDevList.clear();

                        for (int i = 0; i < wifiList.size(); i++) {
                            Map<String, String> map = new HashMap<>();
                            ScanResult scanresult = wifiList.get(i);

                            String ssid = scanresult.SSID;

                            // Only prefixed SSIDs are added. One that does not split into exactly
                            // two parts is still added, but as a map without SSID or SN keys.
                            if (ssid.startsWith(WIFI_AP_NAME)) {
                                String infos[] = ssid.split("_");
                                if (infos.length == 2) {
                                    map.put(CMD.MAP_WIFI_SSID, scanresult.SSID);
                                    map.put(CMD.MAP_WIFI_SN, infos[1]);
                                }
                                mNetDevList.add(map);
                            }
                        }
                        waitLLayout.setVisibility(View.GONE);
                        mNetDevAdapter.notifyDataSetChanged();

                        // The retry chain ends when a scan finds a device, when isVisible is
                        // cleared, or when no internet is detected.
                        if (mNetDevList.size() == 0) {
                        	devLView.setVisibility(View.GONE);
                        	emptyTipLayout.setVisibility(View.VISIBLE);
                            //当扫描发现设备为0个时，判断当前是否正显示这个界面，是的话保持对wifi列表的刷新，以便用户如果安装了机器动态可见
                        	//刷新间隔为3s
                        	emptyTipLayout.postDelayed(new Runnable() {
								@Override
								public void run() {
									if (isVisible) {
										updateWifiSSid();
									}
								}
							}, 3 * 1000);
                        }else {
							devLView.setVisibility(View.VISIBLE);
							emptyTipLayout.setVisibility(View.GONE);
                        }
                    }
                }
            };
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
            // Registered against the activity saved in init, which is the same context
            // onDestroyView uses to unregister.
            context.registerReceiver(broadcastReceiver, intentFilter);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared first so that any retry already posted finds the dialog gone and does nothing.
        isVisible = false;
        if (broadcastReceiver != null) {
            context.unregisterReceiver(broadcastReceiver);
            broadcastReceiver = null;
        }
    }
}
