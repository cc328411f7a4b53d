/*
 * Home header that shows the city name, a PM2.5 reading and a paged set of room pages with a
 * circle indicator. The PM2.5 source depends on the bound controller's device type: type 6 fetches
 * it from a web weather service on a worker thread, while other types register as a logic observer
 * and ask the controller, keeping only data type 7 reports. The city comes from saved preferences
 * or, if none is saved, from a lookup on the controller's login IP on a thread pool. Both results
 * reach the views through one Handler, and room table changes refresh the pager adapter.
 */
package com.android.turingcat.fragment;

import Communication.Util.BytesUtil;

import LogicLayer.CmdInterface.CmdInterface;
import LogicLayer.DataReport.LogicObserver;
import LogicLayer.DeviceManager.SensorDevInfo;
import LogicLayer.SystemSetting.SystemSetting;
import LogicLayer.SystemSetting.UserStatusInfo;
import LogicLayer.Util.BaseResponse;
import LogicLayer.Util.SPUtils;
import LogicLayer.Util.SPConst;

import android.database.ContentObserver;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.turingcat.R;
import com.android.turingcat.adapter.HomeInfoAdapter;
import com.android.turingcatlogic.App;
import com.android.turingcatlogic.WorkHandlerThread;
import com.android.turingcatlogic.database.RoomContent;
import com.android.turingcatlogic.util.NetworkUtil;
import com.android.turingcatlogic.util.threadPool.ThreadPoolManager;
import com.android.turingcatlogic.weather.WeatherDetailResult;
import com.android.turingcatlogic.weather.WeatherUrlMgr;
import com.viewpagerindicator.CirclePageIndicator;
import com.viewpagerindicator.PageIndicator;

import org.json.JSONObject;

import java.net.URLEncoder;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 展示home页面的pm25，以及viewpager的数据
 */

public class HomeInforFragment extends AbstractBaseFragment implements LogicObserver {

    private HomeInfoAdapter homeInfoAdapter;
    private View view;
    private PageIndicator indicator;
    private Timer timer;
    private TimerTask timerTask;
    private TextView tv_pm25;
    private TextView tv_cityName;
    /**
     * Message "what" codes that let the single handler tell PM2.5 updates apart from city updates.
     */
    private final int MSG_PM25 = 101;
    private final int MSG_CITY = 102;
    /**
     * Kept in a field so the same Runnable can be taken off WorkHandlerThread in onDestroyView.
     */
    private Runnable pm25Runable;
    /**
     * Set only when the view is first inflated; onDestroyView reads it to decide which cleanup to
     * run.
     */
    private boolean isInternetVersion = false;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_home_infor, null);
            // 设备类型 6 为互联网版
            isInternetVersion = (SPUtils.getPrefInt(SPConst.BIND_CTRL_DEVICE_TYPE, 1) == 6);
            initView(view);
        } else {
            // A View can have only one parent, so the reused view is detached from its old
            // container before it is returned.
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
        }

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initData();
        mContext.getContentResolver().registerContentObserver(RoomContent.CONTENT_URI, true, roomObserver);
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener onPageChangeListener){
        if(indicator != null){
            indicator.setOnPageChangeListener(onPageChangeListener);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (timer != null) {
            timer.cancel();
        }

        if (timerTask != null) {
            timerTask.cancel();
        }

        // Undoes whichever source initData set up: the pending web request for type 6, the logic
        // observer otherwise.
        if (isInternetVersion && pm25Runable != null) {
            WorkHandlerThread.instance().remove(pm25Runable);
            pm25Runable = null;
        } else {
            App.logicService.removeObserver(this);
        }

        mContext.getContentResolver().unregisterContentObserver(roomObserver);
    }

    private void initData() {
        String city = SPUtils.getPrefString("key_current_location", "");
        if (TextUtils.isEmpty(city)) {
            getCtrlCity();
        } else {
            tv_cityName.setText(city);
        }

        if (isInternetVersion) {
            timer = new Timer();
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    getWebPm25();
                }
            };
            // This schedule has no period, so it runs getWebPm25 once after ten minutes; the
            // direct run() below fetches right away on the current thread, which only posts the
            // request to the worker.
            timer.schedule(timerTask, 10 * 60 * 1000);
            timerTask.run();
        } else {
            getCtrlPm25();
        }
    }

    private void initView(View view) {
        tv_pm25 = (TextView) view.findViewById(R.id.homeinfo_pm25);
        tv_cityName = (TextView) view.findViewById(R.id.homeinfo_city_name);
        ViewPager viewPager = (ViewPager) view.findViewById(R.id.homeinfo_pager);
        homeInfoAdapter = new HomeInfoAdapter(getChildFragmentManager());
        viewPager.setAdapter(homeInfoAdapter);
        indicator = (CirclePageIndicator) view.findViewById(R.id.homeinfo_indicator);
        indicator.setViewPager(viewPager);
    }

    private ContentObserver roomObserver = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            // Called on the Handler thread the observer was built on, so the adapter is refreshed
            // from that thread.
            homeInfoAdapter.refresh();
        }
    };

    @Override
    public void update(SensorDevInfo sensorDevInfo, byte dataType, int sensorData) {
        // 数据类型 7 为 pm2.5
        if (7 == dataType) {
            Message message = handler.obtainMessage();
            message.arg1 = sensorData;
            message.what = MSG_PM25;
            handler.sendMessage(message);
        }
    }

    /*handle the pm2.5 and city messages*/
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_PM25:
                    // Negative readings are ignored and leave the previous value on screen.
                    if(msg.arg1 >= 0){
                        // The reading is used as the background drawable's level, so a level-aware
                        // background can change with it.
                        tv_pm25.getBackground().setLevel(msg.arg1);
                        tv_pm25.setTextColor(getPMTextColor(msg.arg1));
                        tv_pm25.setText(String.valueOf(msg.arg1));
                    }
                    break;

                case MSG_CITY:
                    tv_cityName.setText((String) msg.obj);
                    // Once a city is known, type 6 fetches PM2.5 for it; getWebPm25 does nothing
                    // while the saved city is empty, and getCtrlCity saves the city before sending
                    // this message.
                    if(isInternetVersion){
                        getWebPm25();
                    }
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Below 35 uses the first colour, 35 to 74 the second, 75 and up the third; e.g. 50 gives
     * "#fdc220".
     */
    private int getPMTextColor(int vlaue){
        return vlaue < 35 ? Color.parseColor("#4cb549") : vlaue < 75 ? Color.parseColor("#fdc220") : Color.parseColor("#ff6c53");
    }

    /**
     * get pm2.5 from ctr
     */
    private void getCtrlPm25() {
        // The observer is added before the request so the reply is not missed; room id 0 is passed
        // to the environment request.
        int bind_ctr_id = SystemSetting.getInstance().getMobileDeviceInfo().getBindCtrId();
        App.logicService.addObserver(this);
        CmdInterface.instance().getEnviromentState(bind_ctr_id, 0);
    }

    /**
     * get web pm2.5
     */
    private void getWebPm25() {
        // Created once and reused, so every post and the removal in onDestroyView refer to the
        // same Runnable.
        if (pm25Runable == null) {
            pm25Runable = new Runnable() {
                @Override
                public void run() {
                    try {
                        String city = SPUtils.getPrefString("key_current_location", "");
                        if (!TextUtils.isEmpty(city)) {
                            String url = WeatherUrlMgr.getInstance().getWeatherInfoRequestUrl() + URLEncoder.encode(city, "UTF-8");
                            // The city is URL-encoded as UTF-8 and the request is given a 10 000
                            // ms timeout; any network, JSON or null failure is caught and printed,
                            // and the shown value stays.
                            JSONObject jsonObject = NetworkUtil.getJsonObject(url, null, 1000 * 10);
                            int pm25 = jsonObject.getJSONObject("weather").getInt("pm25");
                            Message message = handler.obtainMessage();
                            message.arg1 = pm25;
                            message.what = MSG_PM25;
                            handler.sendMessage(message);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
        }
        WorkHandlerThread.instance().post(pm25Runable);
    }

    /**
     * get ctr's city from its login ip
     */
    private void getCtrlCity() {
        ThreadPoolManager.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                try {
                    UserStatusInfo userStatusInfo = SystemSetting.getInstance().getUserStatusInfo();
                    String ip = null;
                    if (userStatusInfo != null) {
                        // The controller's login IP is stored as an int and turned into dotted
                        // text before it goes into the city lookup URL.
                        ip = BytesUtil.int2Ip(SystemSetting.getInstance().getUserStatusInfo().ctrlStatus.loginIp);
                    }
                    if (ip != null) {
                        String url = WeatherUrlMgr.getInstance().getWeatherCityNameRequestUrl() + ip;
                        String result = NetworkUtil.get(url);
                        WeatherDetailResult weatherDetailResult = BaseResponse.parseObject(result, WeatherDetailResult.class);
                        if (weatherDetailResult != null) {
                            // The city is saved before the message is sent, so later initData
                            // calls skip this lookup and the web PM2.5 fetch can read it.
                            SPUtils.setPrefString("key_current_location", weatherDetailResult.getRetData().getCity());
                            Message message = handler.obtainMessage();
                            message.obj = weatherDetailResult.getRetData().getCity();
                            message.what = MSG_CITY;
                            handler.sendMessage(message);
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

}
