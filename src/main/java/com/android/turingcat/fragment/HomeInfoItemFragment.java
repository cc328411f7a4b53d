/*
 * Shows one room's live environment readings (temperature, humidity, noise, light), the room's
 * name, its scene mode name and a defence icon. onViewCreated maps each sensor data type byte to
 * its TextView, loads names from the database, registers this fragment as a logic observer, starts
 * a ten-minute polling timer and hooks the preference and content observers; onDestroyView undoes
 * each of these. Sensor reports arrive in update(), are passed through a Handler, and are shown
 * only when both room and data type match this page. Becoming visible to the user also triggers an
 * immediate environment request.
 */
package com.android.turingcat.fragment;

import Communication.log.Logger;

import LogicLayer.CmdInterface.CmdInterface;
import LogicLayer.DataReport.LogicObserver;
import LogicLayer.DeviceManager.SensorDevInfo;
import LogicLayer.SystemSetting.SystemSetting;

import android.app.Activity;
import android.content.SharedPreferences;
import android.database.ContentObserver;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.turingcat.R;
import com.android.turingcatlogic.App;
import com.android.turingcatlogic.database.DatabaseOperate;
import com.android.turingcatlogic.database.RoomContent;
import com.android.turingcatlogic.database.RoomSetContent;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 主界面信息Item
 */

public class HomeInfoItemFragment extends AbstractBaseFragment implements LogicObserver {

    /**
     * Keyed by the dataType byte delivered to update(), so the handler can find the view for a
     * report without a switch; it is filled in onViewCreated and emptied in onDestroyView.
     */
    public Map<Byte, View> viewMap = new HashMap<>();
    private View view;
    private TextView temperature;//温度
    private TextView humiture;//湿度
    private TextView noise;//噪音
    private TextView light;//光线
    private TextView room;//房间
    private TextView mode;//情景模式
    private Timer timer;
    private TimerTask timerTask;
    private int roomId;

    /**
     * Controller id the environment requests go to, read from the bound mobile device info in each
     * onCreateView.
     */
    private int ctrId;
    private static final String ARG_ROOMID = "arg_roomid";
    private static final int LENGTH_UPDATE = 600 * 1000;//视框更新时间为10分钟

    private SharedPreferences mPreferences;
    private boolean isDefence = false; //true 处于设防状态
    private View iconDefence;//防御模式
    /**
     * Cached so onViewCreated can send the first request when the hint arrived before the view
     * existed.
     */
    private boolean isVisibleToUser;

    /**
     * Preferences are fetched here because init() and onViewCreated both read the defence flag
     * before any other lifecycle step could supply them.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Logger.d("HomeInfoItemFragment", "onAttach");
        mPreferences = PreferenceManager.getDefaultSharedPreferences(activity);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Logger.d("HomeInfoItemFragment", "onDetach");
    }

    /**
     * The view check keeps a request from going out before onCreateView has set ctrId and roomId;
     * if the hint comes first, onViewCreated makes the request instead.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        this.isVisibleToUser = isVisibleToUser;
        Logger.d("HomeInfoItemFragment", "visibleToUser:"+isVisibleToUser+","+roomId);
        if (isVisibleToUser && view != null) {
            CmdInterface.instance().getEnviromentState(ctrId, roomId);
        }
    }

    /**
     * The room id goes into the arguments Bundle, which onCreateView reads, so the page keeps its
     * room when the fragment is recreated.
     */
    public static HomeInfoItemFragment create(RoomContent room) {
        HomeInfoItemFragment f = new HomeInfoItemFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_ROOMID, room.roomId);
        f.setArguments(args);
        return f;
    }



    /**
     * Writing the new id back into the arguments stops a later onCreateView from restoring the old
     * room; initData then refreshes the name and mode, and its null checks skip views not yet
     * inflated.
     */
    public void updateArguments(RoomContent room) {
        this.roomId = room.roomId;
        Bundle args = this.getArguments();
        if (null != args) {
            args.putInt(ARG_ROOMID, room.roomId);
        }
        initData();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Logger.d("HomeInfoItemFragment", "onCreateView");
        roomId = getArguments().getInt(ARG_ROOMID);
        ctrId = SystemSetting.getInstance().getMobileDeviceInfo().getBindCtrId();
        // The inflated view is kept across onCreateView calls, so init() runs only once per
        // instance. The defence state is read again in onViewCreated.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_home_inforitem, null);
            init(view);
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The byte keys must equal the dataType values the logic layer reports, or readings for
        // that sensor are dropped.
        viewMap.put((byte) 4, temperature);//温度
        viewMap.put((byte) 6, humiture);//湿度
        viewMap.put((byte) 1, noise);//噪音
        viewMap.put((byte) 3, light);//光线
        initData();
        App.logicService.addObserver(this);
        // A fresh Timer is made for each view, because onDestroyView cancels the previous one and
        // a cancelled Timer cannot schedule again.
        timer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                CmdInterface.instance().getEnviromentState(ctrId, roomId);
            }
        };
        timer.schedule(timerTask, LENGTH_UPDATE, LENGTH_UPDATE);
        mPreferences.registerOnSharedPreferenceChangeListener(mOnPreferenceChangeListener);
        isDefence = mPreferences.getBoolean("key_defence", false);
        iconDefence.setVisibility(isDefence ? View.VISIBLE : View.INVISIBLE);
        // The second argument true also reports changes to URIs below RoomSetContent, which keeps
        // the scene mode name current.
        mContext.getContentResolver().registerContentObserver(RoomSetContent.CONTENT_URI, true, contentObserver);
        if (isVisibleToUser) {
            CmdInterface.instance().getEnviromentState(ctrId, roomId);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Logger.d("HomeInfoItemFragment", "onDestroyView");
        if (timerTask != null) {
            timerTask.cancel();
        }
        if (timer != null) {
            timer.cancel();
        }
        App.logicService.removeObserver(this);
        mPreferences.unregisterOnSharedPreferenceChangeListener(mOnPreferenceChangeListener);
        mContext.getContentResolver().unregisterContentObserver(contentObserver);
        // Emptying the map makes sensor messages still queued after the view is gone fail the
        // viewMap lookup in the handler, so they are ignored.
        viewMap.clear();
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.d("HomeInfoItemFragment", "onResume");
    }

    @Override
    public void onPause() {
        super.onPause();
        Logger.d("HomeInfoItemFragment", "onPause");
    }

    private void init(View view) {
        temperature = (TextView) view.findViewById(R.id.homeinfo_tem);
        humiture = (TextView) view.findViewById(R.id.homeinfo_humidity);
        noise = (TextView) view.findViewById(R.id.homeinfo_noise);
        light = (TextView) view.findViewById(R.id.homeinfo_light);
        room = (TextView) view.findViewById(R.id.homeinfo_room_name);
        mode = (TextView) view.findViewById(R.id.homeinfo_room_situation);
        iconDefence = view.findViewById(R.id.icon_defence);

        isDefence = mPreferences.getBoolean("key_defence", false);
        iconDefence.setVisibility(isDefence ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * The room name and scene mode are both looked up by roomId; the mode id from roomSetQuery is
     * turned into a display name by templateQuery, and an empty name leaves the old text.
     */
    private void initData() {
        DatabaseOperate operate = DatabaseOperate.instance();
        RoomContent roomContent = operate.roomQueryFromRoomId(roomId);
        if (roomContent != null && room != null) {
            room.setText(roomContent.name);
        }
        int modeId = operate.roomSetQuery(roomId);
        String situationName = operate.templateQuery(modeId);
        if (!TextUtils.isEmpty(situationName) && mode != null) {
            mode.setText(situationName);
        }
    }

    /**
     * The report may come from outside the main thread, so it is packed into a Message: the short
     * room id widens into arg1 and the byte type is boxed as a Byte in obj for the handler to
     * unbox.
     */
    @Override
    public void update(SensorDevInfo sensorDevInfo, byte dataType, int sensorData) {
        short roomID = sensorDevInfo.getRoomID();
        Message message = handler.obtainMessage();
        message.arg1 = roomID;
        message.arg2 = sensorData;
        message.obj = dataType;
        handler.sendMessage(message);
    }

    /**
     * A Handler made with no arguments is bound to the looper of the thread that constructs the
     * fragment, and that is where view updates run.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int id = msg.arg1;
            int value = msg.arg2;
            byte key = (Byte) msg.obj;
            if (viewMap.get(key) != null && roomId == id) {
                // Text starts as the offline string and is replaced only by a valid reading, so a
                // value of -1 displays offline.
                String text = getString(R.string.deviceinfo_status_offline);
                // The light view's icon is cleared first so a stale icon does not stay once the
                // new value is invalid or negative.
                if (key == 3) {
                    ((TextView) viewMap.get(key)).setBackgroundResource(0);
                }
                // -999 和 -1 表示没有有效数据
                if (value != -999 && value != -1) {
                    switch (key) {
                        case 3://光线
                            // Example: light value 30 maps to icon_light_good, the text becomes
                            // empty and only the icon shows; light value -5 gives -1, so the
                            // offline text stays. Other types show the number, e.g. temperature 25
                            // shows "25".
                            int iconId = getLightQualityInt(value);
                            if (iconId != -1) {
                                text = "";
                                ((TextView) viewMap.get(key)).setBackgroundResource(iconId);
                            }
                            break;
                        default:
                            text = value + "";
                            break;
                    }
                }
                ((TextView) viewMap.get(key)).setText(text);
            }
        }
    };

    /**
     * Values of 90 and above read as good, 70 to 89 as normal, and anything lower as bad.
     */
    private String getAirQuality(int sensorData) {
        String quality;

        if (sensorData >= 90) {
            quality = getString(R.string.deviceinfo_airgood);
        } else if (sensorData >= 70) {
            quality = getString(R.string.deviceinfo_airnormal);
        } else {
            quality = getString(R.string.deviceinfo_airbad);
        }

        return quality;
    }

    /**
     * Uses the same thresholds as getLightQualityInt: 50+ strong, 20–49 good, 5–19 normal, 0–4
     * bad, negative offline; e.g. 12 gives the normal string.
     */
    private String getLightQuality(int sensorData) {
        String quality;

        if (sensorData >= 50) {
            quality = getString(R.string.deviceinfo_lightstrong);
        } else if (sensorData >= 20) {
            quality = getString(R.string.deviceinfo_lightgood);
        } else if (sensorData >= 5) {
            quality = getString(R.string.deviceinfo_lightnormal);
        } else if (sensorData >= 0) {
            quality = getString(R.string.deviceinfo_lightbad);
        } else {
            quality = getString(R.string.deviceinfo_status_offline);
        }

        return quality;
    }

    /**
     * Returns -1 for negative input so the caller can tell "no icon" apart from a real drawable
     * id.
     */
    private int getLightQualityInt(int sensorData) {
        int iconLightId;

        if (sensorData >= 50) {
            iconLightId = R.drawable.icon_light_strong;
        } else if (sensorData >= 20) {
            iconLightId = R.drawable.icon_light_good;
        } else if (sensorData >= 5) {
            iconLightId = R.drawable.icon_light_normal;
        } else if (sensorData >= 0) {
            iconLightId = R.drawable.icon_light_bad;
        } else {
            iconLightId = -1;
        }

        return iconLightId;
    }

    /**
     * Only the key_defence entry is acted on, and the icon follows it while the view is
     * registered.
     */
    private SharedPreferences.OnSharedPreferenceChangeListener mOnPreferenceChangeListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
            if ("key_defence".equals(key)) {
                isDefence = sharedPreferences.getBoolean("key_defence", false);
                iconDefence.setVisibility(isDefence ? View.VISIBLE : View.INVISIBLE);
            }
        }
    };

    /**
     * Runs when the room-set table changes and re-reads only the scene mode for the current
     * roomId; an empty name keeps the text shown.
     */
    private ContentObserver contentObserver = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            DatabaseOperate operate = DatabaseOperate.instance();
            int modeId = operate.roomSetQuery(roomId);
            String situationName = operate.templateQuery(modeId);
            if (!TextUtils.isEmpty(situationName)) {
                mode.setText(situationName);
            }
        }
    };

}
