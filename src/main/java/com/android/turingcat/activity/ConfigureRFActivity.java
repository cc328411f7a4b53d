/*
 * Lets the user pick an RF channel number from a grid and sends the pick to the controller. init
 * reads the current number from the launching intent, and initData builds the zero-padded list
 * "01".."05" or "01".."80" depending on the bound controller's rf433 version, marking the current
 * number as preselected. Item clicks only update mSelectPos, and the save button sends the 1-based
 * position through CtrlSettingCmdInterface. The asynchronous reply either closes the screen with
 * RESULT_OK or shows a custom black toast on the UI thread.
 */
package com.android.turingcat.activity;

import Communication.log.Logger;

import LogicLayer.CmdInterface.CtrlSettingCmdInterface;
import LogicLayer.SystemSetting.SystemSetting;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.android.turingcat.MyCallbackHandler;
import com.android.turingcat.R;
import com.android.turingcat.adapter.ConfigureRFAdapter;
import com.android.turingcat.device.CtrlDetailActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfigureRFActivity extends BaseActivity implements ConfigureRFAdapter.OnItemClickListener {

    private static final String TAG = "ConfigureRFActivity";
    private static final int SPAN_COUNT = 3;
    private String mValue;
    /**
     * Index into mValues of the chosen entry, or -1 when nothing is chosen; initData and
     * onItemClick write it, and onNext reads it.
     */
    int mSelectPos = -1;
    private List<String> mValues;

    @Override
    protected void init() {
        setContentView(R.layout.activity_configure_rf);
        // Two-digit string currently configured; when it is absent or not in the list, nothing is
        // preselected and mSelectPos stays -1.
        mValue = getIntent().getStringExtra(CtrlDetailActivity.LAST_NUM_FOR_RF);
        initData();
        initView();
    }


    private void initData() {
        // The number of entries depends on the rf433 version: above 10 gives 5 channels, 10 or
        // below gives 80.
        int count;
        //升级到新版本的类型
        if (SystemSetting.getInstance().getMbBindCtrlDeviceVerInfo().rf433Ver > 10) {
            count = 5;
        } else {
            count = 80;
        }
        mValues = new ArrayList<>();
        for (int i = 1; i <= count; i++) {
            String s;
            // Numbers below 10 get a leading zero, so 7 becomes "07" and the strings match the
            // padded value passed in the intent.
            if (i < 10) {
                s = "0" + i;
            } else {
                s = i + "";
            }
            mValues.add(s);
            // For example, an incoming "07" matches at i = 7, which gives mSelectPos = 6.
            if (s.equals(mValue)) {
                mSelectPos = i - 1;
            }
        }
    }

    private void initView() {
        findViewById(R.id.initial_top_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        ((TextView) findViewById(R.id.initial_top_title)).setText(R.string.configure_rf);

        View next = findViewById(R.id.initial_top_save);
        next.setVisibility(View.VISIBLE);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onNext();
            }
        });

        RecyclerView rv = (RecyclerView) findViewById(R.id.rv_values);
        GridLayoutManager manager = new GridLayoutManager(this, SPAN_COUNT);
        rv.setLayoutManager(manager);
        List<String> values = mValues;
        ConfigureRFAdapter adapter = new ConfigureRFAdapter(this, values, mSelectPos, SPAN_COUNT);
        adapter.setOnItemClickListener(this);
        rv.setAdapter(adapter);
        rv.setHasFixedSize(true);

        TextView mTextTip = (TextView) findViewById(R.id.tv_tip);
        // The tip shows the highest channel, which is the last list entry: "05" or "80".
        mTextTip.setText(getString(R.string.configure_rf_des, mValues.get(mValues.size() - 1)));
    }

    private void onNext() {
        // No request is sent when nothing is selected or the selection equals the current value.
        // The controller takes a 1-based spot, so index 6 ("07") is sent as 7.
        if (mSelectPos >= 0) {
            String result = mValues.get(mSelectPos);
            if (!result.equals(mValue)) {
                Logger.d(TAG, "start setFrequencySpotSync...");
                CtrlSettingCmdInterface.instance().setCtrlFrequencySpot(mSelectPos + 1, new SetFrequencySpotICallBackHandler());
            }
        }
    }

    @Override
    public void onItemClick(ConfigureRFAdapter.ValuesHolder holder, int position) {
        // Only records the position; the adapter gets no call from here.
        if (mSelectPos != position) {
            mSelectPos = position;
        }
    }

    class SetFrequencySpotICallBackHandler extends MyCallbackHandler {

        @Override
        public boolean handleCallBack(short tid, JSONObject jsobj) {
            super.handleCallBack(tid, jsobj);
            Logger.d(TAG, "end setFrequencySpotSync...");
            Logger.d(TAG, jsobj.toString());
            // A reply without errorCode neither closes the screen nor shows a toast, so the user
            // stays on the page.
            if (jsobj.has("errorCode")) {
                try {
                    if (jsobj.getInt("errorCode") == 0) {
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        showBlackToast(ConfigureRFActivity.this, R.string.error_set_frequencySpot);
                    }
                } catch (JSONException e) {
                    Logger.d(TAG, e.getMessage());
                    showBlackToast(ConfigureRFActivity.this, R.string.error_set_frequencySpot);
                }
            }
            return false;
        }
    }

    void showBlackToast(final Context context, final int resId) {
        // Posts the toast to the UI thread, so the callback handler can call this from whatever
        // thread delivers the reply.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast toast = new Toast(context);
                toast.setDuration(Toast.LENGTH_LONG);
                final View view = View.inflate(context, R.layout.layout_black_toast, null);
                TextView tv = (TextView) view.findViewById(R.id.message);
                tv.setText(resId);
                toast.setView(view);
                toast.show();
            }
        });
    }
}
