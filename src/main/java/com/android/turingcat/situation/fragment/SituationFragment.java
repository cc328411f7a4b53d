/*
 * Shows the scene page: a horizontal strip of shortcut entries (scene templates plus shortcut
 * smart-link rules) and a two-column grid of rooms with their current scene. Both lists are built
 * from the database on thread-pool threads by synchronized query methods, then handed to their
 * adapters on the UI thread. Reloads are triggered by a content observer on the rule-map and room
 * URIs, a profile-switch broadcast that reloads all rooms or patches one row, and a listener on
 * the "key_defence" preference. Taps send commands to the bound controller through CmdInterface,
 * and a long press on the defence item starts a 60-second countdown dialog. onAttach must run
 * first to build the adapters and helpers; listeners are registered in onViewCreated and released
 * in onDestroy.
 */
package com.android.turingcat.situation.fragment;

import LogicLayer.CmdInterface.CmdInterface;
import LogicLayer.SystemSetting.SystemSetting;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.ContentObserver;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.turingcat.MobileApp;
import com.android.turingcat.MyCallbackHandler;
import com.android.turingcat.R;
import com.android.turingcat.adapter.BaseRecyclerAdapter;
import com.android.turingcat.dialogfragment.CommonDialogFragmentV4;
import com.android.turingcat.dialogfragment.EditDialogFragment;
import com.android.turingcat.fragment.BaseDropdownFragment;
import com.android.turingcat.situation.adapter.SituationHomeRoomAdatper;
import com.android.turingcat.situation.adapter.SituationShortCutAdapter;
import com.android.turingcat.situation.bean.SituationConst;
import com.android.turingcat.situation.dialogfragment.SituationSelectDialogFragment;
import com.android.turingcat.situation.utils.SituationUtils;
import com.android.turingcat.smartlink.bean.SmartLinkMetaRuleBean;
import com.android.turingcat.smartlink.utils.CommonDataUtils;
import com.android.turingcat.util.ImageUtil;
import com.android.turingcat.util.SpannableUtils;
import com.android.turingcat.widget.itemdecoration.GridDividerItemDecoration;
import com.android.turingcatlogic.App;
import com.android.turingcatlogic.Room;
import com.android.turingcatlogic.database.DatabaseOperate;
import com.android.turingcatlogic.database.RoomContent;
import com.android.turingcatlogic.database.SituationContent;
import com.android.turingcatlogic.database.SmartLinkRuleMapContent;
import com.android.turingcatlogic.database.SmartLinkTaskContent;
import com.android.turingcatlogic.database.TemplateContent;
import com.android.turingcatlogic.util.DensityUtil;
import com.android.turingcatlogic.util.NetworkUtil;
import com.android.turingcatlogic.util.threadPool.ThreadPoolManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 情景页面
 */
public class SituationFragment extends BaseDropdownFragment {

    /**
     * DatabaseOperate singleton set in onAttach; the query methods use it on pool threads.
     */
    private DatabaseOperate operate;
    private SituationHomeRoomAdatper roomAdapter;
    private SituationShortCutAdapter shortcutAdapter;
    /**
     * Replaced as a whole on the UI thread together with the adapter's data, so the click
     * handler's position index always points into the list the adapter shows.
     */
    private List<SituationConst> shortCutList = new ArrayList<>();
    /**
     * Mirrors the room adapter's data; refreshRoomItemMode edits its elements in place rather than
     * replacing it.
     */
    private List<SituationConst> roomModeList = new ArrayList<>();
    /**
     * Both divider values are set in onAttach and only read in initRoomView; the height is 1dp
     * converted to pixels.
     */
    private int dividerColor;
    private int dividerHeight;
    private View view;
    private String mDefenceHintText;
    /**
     * Built lazily on the first successful defence command and reused after that.
     */
    private CommonDialogFragmentV4 mDefenceHintDialog;
    /** 颜色使用 再一串字符串的RGB颜色参数 */
    private int mColor = 0xFF00FF00;
    /** 设置防区 等待的时间(单位：s) */
    private int time = 60;
    private boolean isDefence = false;
    private EditDialogFragment mPassWordDialog;
    /**
     * Field initializers run in text order, so this reads time after it is set: 60 * 1000 = 60000
     * ms. mDownTimer is declared below and captures this value when it is built, so a later change
     * to time or this field does not reach the timer.
     */
    private int millisInFuture = time * 1000;//设置防区 等待的时间(单位：ms)
    private int countDownInterval = 1000;
    private int millisDelayTime = 1000;
    private SharedPreferences mPreferences;
    /**
     * Set by a shortcut tap and cleared 1000 ms later by a posted runnable, so any second tap
     * within that window is dropped.
     */
    private boolean isSwitching=false;
    /**
     * Written by getRoomModeList on a pool thread and read by a runnable on the UI thread;
     * volatile makes the new list reference visible across those threads.
     */
    private volatile List<SituationConst> loadedRoomModeList = new ArrayList<>();
    /**
     * Factory that takes no arguments and returns a new fragment each call.
     */
    public static SituationFragment instance() {
        return new SituationFragment();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        operate=DatabaseOperate.instance();
        mPreferences = PreferenceManager.getDefaultSharedPreferences(activity);
        shortcutAdapter=new SituationShortCutAdapter(activity);
        roomAdapter=new SituationHomeRoomAdatper(activity);
        dividerColor=getResources().getColor(R.color.bg_item_situation_h);
        dividerHeight= DensityUtil.dip2px(activity, 1.0F);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The first loads start before any listener is registered; later changes arrive through
        // the receiver, observer and preference listener.
        refreshShortcut();
        refreshRoomMode();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.android.turingcat.action.switchprofile.inform");
        mContext.registerReceiver(mReceiver, filter);
        // The same observer is registered for both URIs with descendants included; onChange tells
        // them apart by path.
        mContext.getContentResolver().registerContentObserver(SmartLinkRuleMapContent.CONTENT_URI, true, observer);
        mContext.getContentResolver().registerContentObserver(RoomContent.CONTENT_URI, true, observer);
        // Keeps the cached defence flag and the adapter's defence state in step with the stored
        // preference.
        mPreferences.registerOnSharedPreferenceChangeListener(mOnPreferenceChangeListener);
    }

    @Override
    protected void initView(LayoutInflater inflater, ViewGroup container) {
        super.initView(inflater, container);
        // Inflated without a parent and then added to the container the base class provides; init
        // wires both lists to it.
        view = inflater.inflate(R.layout.view_situation, null);
        addContainView(view);
        init(view);
    }

    @Override
    public void onDestroy() {
        // Releases the receiver, observer and preference listener that onViewCreated registered.
        super.onDestroy();
        if (this.observer != null) {
            mContext.getContentResolver().unregisterContentObserver(observer);
        }
        mContext.unregisterReceiver(mReceiver);
        mPreferences.unregisterOnSharedPreferenceChangeListener(mOnPreferenceChangeListener);
    }

    private void init(View view){
        initShortcutView(view);
        initRoomView(view);
    }

    private void initShortcutView(View view){
        RecyclerView rv_shortcut=(RecyclerView)view.findViewById(R.id.rv_shortcut);
        LinearLayoutManager layoutManager=new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rv_shortcut.setLayoutManager(layoutManager);
        rv_shortcut.setHasFixedSize(true);
        rv_shortcut.setAdapter(shortcutAdapter);
        shortcutAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Defence state is re-checked on every tap and cached in isDefence; a tap during
                // defence or inside the one-second switch window does nothing.
                isDefence = MobileApp.instance.checkDefence(getFragmentManager());
                if (isDefence||isSwitching){
                    return;
                }
                // The reset is posted before the flag is set, so even when the tap later returns
                // early for lack of internet, the flag still clears after 1000 ms.
                view.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        isSwitching=false;
                    }
                },1000);
                isSwitching=true;
                SituationConst cons = shortCutList.get(position);
                // Type 1 entries come from templates and type 2 from smart-link rules, as built in
                // getShortcutSituation; any other type only starts the one-second window.
                switch (cons.type){
                    case 1:
                        if(!NetworkUtil.hasInternet(App.context)){
                            showToast(R.string.qqlink_notnet);
                            return;
                        }
                        // The waiting dialog opens before the command goes out and is closed in
                        // the callback, which reports the reply as handled.
                        showWaittingDialog();
                        int ctrId = SystemSetting.getInstance().getMobileDeviceInfo().getBindCtrId();
                        CmdInterface.instance().switchProfileSet(ctrId, cons.tId, new MyCallbackHandler() {
                            @Override
                            public boolean handleCallBack(short cmd, final JSONObject json) {
                                super.handleCallBack(cmd, json);
                                dismissWaittingDialog();
                                return true;
                            }
                        });
                        break;
                    case 2:
                        if(!NetworkUtil.hasInternet(App.context)){
                            showToast(R.string.qqlink_notnet);
                            return;
                        }
                        // A type 2 entry sends its rule map ID along with this phone's mobile ID
                        // and the user ID.
                        int iMbID = SystemSetting.getInstance().getMobileDeviceInfo().getMobileID();
                        int iUserID = SystemSetting.getInstance().getUserId();
                        showWaittingDialog();
                        ctrId = SystemSetting.getInstance().getMobileDeviceInfo().getBindCtrId();
                        CmdInterface.instance().switchShortcut(ctrId, cons.smartLinkId, iMbID, iUserID, new MyCallbackHandler() {
                            @Override
                            public boolean handleCallBack(short cmd, JSONObject json) {
                                super.handleCallBack(cmd, json);
                                dismissWaittingDialog();
                                return true;
                            }
                        });
                        break;
                }
            }
        });
        shortcutAdapter.setDefencClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Acts only when not in defence; the listener returns true in every case, so the
                // long press is always consumed.
                if (!isDefence) {//若为非防区模式长按则弹框进入防区模式
                    if (!NetworkUtil.hasInternet(App.context)) {
                        showToast(R.string.qqlink_notnet);
                    } else {
                        //进入防区模式
                        int ctrId = SystemSetting.getInstance().getMobileDeviceInfo().getBindCtrId();
                        // The dialog and countdown start only when the reply passes isSuccess; on
                        // failure nothing is shown.
                        CmdInterface.instance().setMonitorStatus(ctrId, 2, new MyCallbackHandler() {
                            @Override
                            public boolean handleCallBack(short cmd, JSONObject json) {
                                super.handleCallBack(cmd, json);
                                if (isSuccess(json)) {
                                    if (mDefenceHintDialog == null) {
                                        initDefenceHintDialog(mContext);
                                    }
                                    mDefenceHintDialog.show(getFragmentManager(), "defencing");
                                    // mDownTimer is the one shared timer, so a later start begins
                                    // again from the full 60 seconds.
                                    mDownTimer.start();
                                }
                                return true;
                            }
                        }, false, 0);
                    }
                }
                return true;
            }
        });
    }

    private void initRoomView(View view){
        RecyclerView rv_rooms=(RecyclerView)view.findViewById(R.id.rv_rooms);
        // Two columns; the divider below uses the same pixel size for both gaps.
        GridLayoutManager layoutManager=new GridLayoutManager(getActivity(), 2);
        rv_rooms.setLayoutManager(layoutManager);
        rv_rooms.setHasFixedSize(true);

        rv_rooms.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                boolean enable = false;
                // Checked only when the scroll state changes. The list's first item attached at top
                // 0 means the list sits at its start, and only then may the drop-down be pulled.
                if (recyclerView != null && recyclerView.getChildCount() > 0) {
                    // check if the first item of the list is visible
                    boolean firstItemVisible = recyclerView.getChildAdapterPosition(recyclerView.getChildAt(0)) == 0
                            && recyclerView.getChildAt(0).getTop() == 0;
                    // enabling or disabling the refresh layout
                    enable = firstItemVisible;
                }
                // With no child views enable stays false, so the drop-down is disabled for an
                // empty list.
                setDropDownEnable(enable);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });

        rv_rooms.setAdapter(roomAdapter);
        roomAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

                // Defence state is re-checked on each room tap, as in the shortcut list.
                isDefence = MobileApp.instance.checkDefence(getFragmentManager());
                // The empty check keeps roomModeList.get from failing while no rooms are
                // loaded.
                if (isDefence || roomModeList.isEmpty()) {//如果是防区模式或者房间列表为空，则不更新界面
                    return;
                }

                // The position indexes roomModeList, which refreshRoomMode keeps equal to the
                // adapter's data.
                SituationConst cons = roomModeList.get(position);

                SituationSelectDialogFragment df=SituationSelectDialogFragment.instance(cons.roomId);
                df.setIOnSituationSelectListener(new SituationSelectDialogFragment.IOnSituationSelectListener() {
                    @Override
                    public void onSituationSelect(SituationContent selectedSituation) {
                        if (!NetworkUtil.hasInternet(App.context)) {
                            showToast(R.string.qqlink_notnet);
                        } else {
                            int ctrId = SystemSetting.getInstance().getMobileDeviceInfo().getBindCtrId();
                            // The command uses the room and template from the picked situation,
                            // not from the tapped row; the reply goes to a plain MyCallbackHandler
                            // with nothing added here.
                            CmdInterface.instance().switchRoomProfile(ctrId, selectedSituation.roomId, selectedSituation.tid, new MyCallbackHandler());
                        }

                    }
                });
                df.show(getFragmentManager(), "situationSelectDialogFragment");

            }
        });
        rv_rooms.addItemDecoration(new GridDividerItemDecoration(dividerHeight,
                dividerHeight, new ColorDrawable(dividerColor)));
    }

    /**
     * The list is built on a worker thread and handed to the adapter on the UI thread. If the
     * fragment is detached, nothing is posted.
     */
    private void refreshShortcut() {
        // Also reads key_defence on the worker thread and pushes it into the adapter before the
        // list is handed over.
        ThreadPoolManager.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                final List<SituationConst> list = getShortcutSituation();
                isDefence = mPreferences.getBoolean("key_defence", false);
                shortcutAdapter.setDefence(isDefence);
                // getActivity returns null once the fragment is detached; the loaded list is then
                // dropped.
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            shortCutList = list;
                            shortcutAdapter.setData(list);
                            shortcutAdapter.notifyDataSetChanged();
                        }
                    });

                }
            }
        });
    }

    /**
     * As in refreshShortcut, the list is handed to the adapter on the UI thread.
     */
    private void refreshRoomMode() {
        ThreadPoolManager.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                // The result is stored in loadedRoomModeList, and the UI runnable reads that field
                // when it runs, so if another load finished in between, the newer list is the one
                // shown.
                getRoomModeList();
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            roomModeList = loadedRoomModeList;
                            roomAdapter.setData(roomModeList);
                            roomAdapter.notifyDataSetChanged();
                        }
                    });

                }
            }
        });
    }

    /**
     * Runs on the main thread from the broadcast receiver. It finds the first row with a matching
     * roomId, sets its template ID in place and redraws only that row; for example roomId 7 at
     * index 2 gets the new tId and notifyItemChanged(2). If no row matches, nothing changes.
     */
    private void refreshRoomItemMode(int roomId, int templateId) {
        for (int i = 0; i < roomModeList.size(); i++) {
            SituationConst s = roomModeList.get(i);
            if(s.roomId==roomId){
                s.tId=templateId;
                roomAdapter.notifyItemChanged(i);
                break;
            }
        }
    }

    /**
     * Synchronized because observer and broadcast reloads can overlap on pool threads. A new
     * list is built and returned, so the list the adapter holds is not touched here.
     */
    private synchronized List<SituationConst> getShortcutSituation(){
        // A new local list that shadows the field; the field is only replaced on the UI thread.
        List<SituationConst> shortCutList = new ArrayList<>();
        List<TemplateContent> templateList = operate.situationTemplateBeanQuery(false);
        for(TemplateContent template :  templateList){
            // Only templates with tid 3 or 5 are kept; each becomes a type 1 entry with its
            // template's green selector icon. Template entries always come before rule entries.
            if (template.tid != 3 && template.tid != 5) {
                continue;
            }
            SituationConst cons = new SituationConst(1);
        cons.tId=template.tid;
        cons.name=template.getTemplateName();
        cons.resId= SituationUtils.getModeRes_green_selector(template.tid);
        shortCutList.add(cons);
    }
        List<SmartLinkMetaRuleBean> rules = CommonDataUtils.queryRuleDatas(App.context,
                1, 1);
        // Each rule from CommonDataUtils.queryRuleDatas becomes a type 2 entry with its name, map
        // ID, shortcut index and rule icon.
        for(SmartLinkMetaRuleBean rule : rules){
            SituationConst cons = new SituationConst(2);
            cons.name=rule.getRule().getRuleName();
            cons.smartLinkId=rule.getRule().getMapID();
            cons.index=rule.getRule().getShortcutIndex();
            cons.resId=ImageUtil.getRuleIconResource_green_selector(App.context, rule.getRule().getIcon());
            SmartLinkTaskContent task= SituationUtils.getSmartLinkTaskByRuleId(rule.getRule().getMapID());
            // When the rule has a task, the room is looked up with the task's deviceID, and the
            // template ID derived from the task target replaces the rule icon with that template's
            // icon; with no task the rule icon stays.
            if(task!=null){
                RoomContent room =operate.roomQueryFromRoomId(task.deviceID);
                if(room!=null){
                    cons.roomName=room.name;
                    cons.roomId=room.roomId;
                }
                cons.tId= SituationUtils.smartLinkTaskTargetIdToSituationTemplateId(task.targetID);
                cons.resId= SituationUtils.getModeRes_green_selector(cons.tId);
            }
            shortCutList.add(cons);
        }
        return shortCutList;
    }

    /**
     * Synchronized for the same reason as getShortcutSituation; a new list is built and kept
     * for refreshRoomMode to hand over on the UI thread.
     */
    private synchronized void getRoomModeList(){
        // Local list that shadows the field; it is published only once fully built.
        List<SituationConst> roomModeList = new ArrayList<>();
        List<Room> rooms = DatabaseOperate.instance().roomQuery();
        for(Room room : rooms){
            SituationConst item=new SituationConst(-1);
            item.roomName=room.name;
            item.roomId=room.roomId;
            // The room's set ID leads to its situation; if none is found, tId keeps whatever the
            // SituationConst constructor set.
            int sid=operate.roomSetQuery(room.roomId);
            SituationContent roomSet = operate.situationQueryBySId(sid);
            if (roomSet != null){
                item.tId = roomSet.tid;
            }
            roomModeList.add(item);
        }
        // Assigned only after the loop, so a reader never sees a half-built list.
        loadedRoomModeList = roomModeList;
    }

    private BroadcastReceiver mReceiver = new BroadcastReceiver(){
        @Override
        public void onReceive(Context context, Intent intent) {
            if("com.android.turingcat.action.switchprofile.inform".equals(intent.getAction())){
                // When the extras are absent, roomID defaults to 0 and templateID to -1. roomId 0
                // reloads every room; any other value patches only that room's row.
                int roomId = intent.getIntExtra("roomID", 0);
                int templateID = intent.getIntExtra("templateID", -1);

                if(roomId==0) {
                    refreshRoomMode();
                }else{
                    refreshRoomItemMode(roomId, templateID);
                }
            }
        }
    };

    /**
     * The Handler is created during field initialization, so onChange runs on the looper of the
     * thread that constructs the fragment.
     */
    private ContentObserver observer = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange, Uri uri) {
            super.onChange(selfChange, uri);
            // Only the exact paths "/smartLinkRuleMap" and "/room" trigger a reload; any other
            // path, such as a child URI, is ignored.
            switch (uri.getPath()) {
                case "/smartLinkRuleMap":
                    refreshShortcut();
                    break;
                case "/room":
                    refreshRoomMode();
                    break;
            }
        }

    };

    private SharedPreferences.OnSharedPreferenceChangeListener mOnPreferenceChangeListener
            = new SharedPreferences.OnSharedPreferenceChangeListener() {

        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
            // Other keys are ignored. Only adapter position 0 is redrawn after the flag changes.
            if ("key_defence".equals(key)) {
                isDefence = sharedPreferences.getBoolean("key_defence", false);
                shortcutAdapter.setDefence(isDefence);
                shortcutAdapter.notifyItemChanged(0);
            }
        }
    };

    /** 进入防区模式 倒计时 */
    private CountDownTimer mDownTimer = new CountDownTimer(millisInFuture, countDownInterval) {
        @Override
        public void onTick(long millisUntilFinished) {
            // The text updates only while the dialog is visible. Seconds come from integer
            // division, so 59400 ms shows as 59.
            if (mDefenceHintDialog.isVisible()) {
                long time = millisUntilFinished / 1000;
                CharSequence message = processStr(mDefenceHintText, time, mColor);
                mDefenceHintDialog.setMessage(message);
            }
        }

        @Override
        public void onFinish() {
            // Dismisses allowing state loss, because the timer can finish after the fragment's
            // state has been saved.
            if (mDefenceHintDialog != null) {
                mDefenceHintDialog.dismissAllowingStateLoss();
            }
        }
    };

    /** 初始化设置防区弹出提示框 */
    private void initDefenceHintDialog(Context context){
        // The hint text is used as a format string for processStr. The first message is formatted
        // with the full 60 seconds and turned into a plain String, so its colour span is dropped
        // until the first tick sets a spanned message.
        mDefenceHintText = context.getString(R.string.defence_hint);
        mDefenceHintDialog = CommonDialogFragmentV4
                .create(processStr(mDefenceHintText, time, mColor).toString());
        // Not cancelable, so the dialog closes only through the cancel button or when the
        // countdown finishes.
        mDefenceHintDialog.setCancelable(false);
        mDefenceHintDialog.setTitle(context.getString(R.string.title_defence_hint));
        mDefenceHintDialog.setNegative(context.getString(R.string.cancel), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Cancel stops the countdown, sends status 0 and dismisses at once without
                        // waiting for the reply; only a failed reply shows a toast.
                        if (mDownTimer != null) {
                            mDownTimer.cancel();
                        }
                        int ctrId = SystemSetting.getInstance().getMobileDeviceInfo().getBindCtrId();
                        CmdInterface.instance().setMonitorStatus(ctrId, 0,
                                new MyCallbackHandler() {
                                    @Override
                                    public boolean handleCallBack(short cmd, JSONObject json) {
                                        boolean result = false;
                                        if (isSuccess(json)) {
                                            result = true;
                                        } else {
                                            showToast(R.string.exit_defence_error);
                                        }
                                        return result;
                                    }
                                }, false, 0);
                        mDefenceHintDialog.dismiss();
                    }
                });
    }

    /**
     * Turns obj into text (toString for a CharSequence, string concatenation otherwise, so null
     * becomes "null"), formats it into format, then colours that text through SpannableUtils. For
     * time 45 the part is "45", and the formatted string comes back with "45" coloured with color.
     */
    private CharSequence processStr(String format, Object obj, int color) {
        String part = "";
        if (obj instanceof CharSequence) {
            part = obj.toString();
        } else {
            part += obj;
        }
        String str = String.format(format, part);
        return SpannableUtils.ChangePartColor(str, "" + part, color);
    }
}
