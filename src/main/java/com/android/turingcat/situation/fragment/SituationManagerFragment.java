/*
 * Shows the scene management screen as a 4-column sectioned grid: a first section of shortcuts,
 * then one section for each room with its scenes. initSituationList builds the sections in
 * situationList on a thread-pool worker, then MSG_NOTIFY_UPDATE makes mHandler push them into the
 * adapter on the handler's thread. The content observer registered in onAttach runs the same
 * reload when rule maps change. Dragging shortcuts writes their new indexes and then notifies the
 * rule-map URI, which triggers that reload. Clicks, edits, adds and removes are handed to the host
 * activity through FragmentCallback codes 1000 to 1004.
 */
package com.android.turingcat.situation.fragment;

import android.app.Activity;
import android.content.Intent;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.android.turingcat.R;
import com.android.turingcat.drag.MyItemTouchCallback;
import com.android.turingcat.fragment.AbstractBaseFragment;
import com.android.turingcat.situation.SituationDetailRoomActivity;
import com.android.turingcat.situation.adapter.SituationManagerAdapter;
import com.android.turingcat.situation.bean.SituationConst;
import com.android.turingcat.situation.utils.SituationUtils;
import com.android.turingcat.smartlink.bean.SmartLinkMetaRuleBean;
import com.android.turingcat.smartlink.utils.CommonDataUtils;
import com.android.turingcat.util.ImageUtil;
import com.android.turingcatlogic.App;
import com.android.turingcatlogic.FragmentCallback;
import com.android.turingcatlogic.database.DatabaseOperate;
import com.android.turingcatlogic.database.RoomContent;
import com.android.turingcatlogic.database.SituationContent;
import com.android.turingcatlogic.database.SmartLinkRuleMapContent;
import com.android.turingcatlogic.database.SmartLinkTaskContent;
import com.android.turingcatlogic.database.TemplateContent;
import com.android.turingcatlogic.smartlinkplus.utils.SmartLinkUtils;
import com.android.turingcatlogic.util.threadPool.ThreadPoolManager;
import com.truizlop.sectionedrecyclerview.SectionedSpanSizeLookup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SituationManagerFragment extends AbstractBaseFragment implements View.OnClickListener {
    /**
     * Each section is a map: KEY_ROOM holds the RoomContent used as the header, and KEY_SITUATION
     * holds that section's list of SituationConst items.
     */
    private static final String KEY_ROOM = "room";
    private static final String KEY_SITUATION = "situation";

    /**
     * 更新数据
     */
    public static final int MSG_NOTIFY_UPDATE = 1000;
    public static final int MSG_NOTIFY_UPDATE_DATA = 1001;
    private ItemTouchHelper itemTouchHelper;
    private RecyclerView mRecyclerView;
    private SituationManagerAdapter mSituationAdapter;
    private DatabaseOperate operate;
    /**
     * Index 0 is the shortcut section and the rest follow roomsDetailQuery order; a worker thread
     * fills this list and the handler hands it to the adapter.
     */
    private List<Map<String, Object>> situationList = new ArrayList<>();
    private Button rightBtn;
    private FragmentCallback callback;
    /**
     * Built without a Looper argument, so messages run on the looper of the thread that creates
     * the fragment; returning false lets the plain Handler.handleMessage run too, which does
     * nothing.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_NOTIFY_UPDATE:
                    // A load may finish after the fragment is detached or its activity is gone; in
                    // that case the adapter is left alone.
                    if (!isDetached() && getActivity() != null) {
                        if (situationList.size() > 0) {
                            mSituationAdapter.setData(situationList);
                            mSituationAdapter.notifyDataSetChanged();
                        }
                    }
                    break;
            }
            return false;
        }
    });

    public static SituationManagerFragment instance() {
        return new SituationManagerFragment();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement FragmentCallback, or this cast throws
        // ClassCastException.
        callback = (FragmentCallback) activity;
        // notifyForDescendants is true, so changes to URIs below the rule-map URI also reach the
        // observer; it is unregistered in onDetach.
        activity.getContentResolver().registerContentObserver(SmartLinkRuleMapContent.CONTENT_URI, true, observer);
        // The adapter is created here because init, called from onCreateView, already needs it.
        mSituationAdapter = new SituationManagerAdapter(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        operate = DatabaseOperate.instance();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_situation_v2, null);
        init(view);
        // Database queries stay off the main thread; only the finished list is handed back through
        // mHandler.
        ThreadPoolManager.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                initSituationList();
                mHandler.sendEmptyMessage(MSG_NOTIFY_UPDATE);
            }
        });
        return view;
    }

    private void init(View view) {
        TextView tvTitle = (TextView) view.findViewById(R.id.initial_top_title);
        tvTitle.setText(R.string.scene_manager);
        rightBtn = (Button) view.findViewById(R.id.initial_top_save);
        rightBtn.setVisibility(View.VISIBLE);
        rightBtn.setText(R.string.edit);
        rightBtn.setOnClickListener(this);
        view.findViewById(R.id.initial_top_back).setOnClickListener(this);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.rv_situation);
        mSituationAdapter.setData(situationList);
        mRecyclerView.setAdapter(mSituationAdapter);
        GridLayoutManager glm = new GridLayoutManager(getActivity(), 4);
        // The sectioned span lookup lets section header rows take the full four-column width while
        // items take one cell each.
        SectionedSpanSizeLookup ss = new SectionedSpanSizeLookup(mSituationAdapter, glm);
        glm.setSpanSizeLookup(ss);
        mRecyclerView.setLayoutManager(glm);

        MyItemTouchCallback itemTouchCallback = new MyItemTouchCallback(mSituationAdapter);
        // When a drag ends, the new shortcut order is saved on a worker thread.
        itemTouchCallback.setOnDragListener(new MyItemTouchCallback.OnDragListener() {
            @Override
            public void onFinishDrag() {
                ThreadPoolManager.getInstance().addTask(new Runnable() {
                    @Override
                    public void run() {
                        sequenceShortcut();
                    }
                });
            }
        });

        itemTouchHelper = new ItemTouchHelper(itemTouchCallback);
        itemTouchHelper.attachToRecyclerView(mRecyclerView);
        mSituationAdapter.setOnItemLongClickListeners(new SituationManagerAdapter.OnItemLongClickListeners() {
            @Override
            public void onItemLongClick(SituationConst s, RecyclerView.ViewHolder vh) {
                // only shortcut rule items can be reordered by dragging
                if (s.type == 2) {
                    itemTouchHelper.startDrag(vh);
                }
            }
        });

        mSituationAdapter.setOnItemClickListener(new SituationManagerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(SituationConst s) {
                // Types as built here: 1 is a template shortcut (tid 3 or 5), 2 a shortcut rule, 3
                // the trailing add tile, 4 a room scene. For type 3, section 0 size minus one is
                // the add tile's position. With two templates, one rule and the add tile, that is
                // 4 - 1 = 3.
                switch (s.type) {
                    case 1:
                        callback.onFragmentCallback(1001, s.tId);
                        break;
                    case 3:
                        callback.onFragmentCallback(1002, mSituationAdapter.getItemCount(0) -1);
                        break;
                    case 4:
                        // Room scenes whose template id is 5 open no detail screen.
                        if (s.tId != 5) {
                            Intent i = new Intent();
                            i.setClass(mContext, SituationDetailRoomActivity.class);
                            i.putExtra("situationConst", s);
                            mContext.startActivity(i);
                        }
                        break;
                }
            }
        });
        mSituationAdapter.setEditStateChangeListener(new SituationManagerAdapter.OnEditStateChangeListener() {
            @Override
            public void onEditStateChange(boolean isEdit) {
                int res = isEdit ? R.string.finish : R.string.edit;
                rightBtn.setText(res);
            }
        });
        mSituationAdapter.setOnItemEditClickListener(new SituationManagerAdapter.OnItemEditClickListener() {
            @Override
            public void onItemRemove(SituationConst s) {
                // Removal identifies the rule by its rule map id.
                callback.onFragmentCallback(1003, s.smartLinkId);
            }

            @Override
            public void onItemAdd(SituationConst s) {
                // The new shortcut takes the add tile's position, so it goes after all existing
                // shortcuts.
                s.index = mSituationAdapter.getItemCount(0) - 1;
                callback.onFragmentCallback(1004, s);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mHandler != null) {
            // Drops a queued refresh so it does not reach the adapter after destruction.
            mHandler.removeMessages(MSG_NOTIFY_UPDATE);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (observer != null) {
            getActivity().getContentResolver().unregisterContentObserver(observer);
        }
    }

    /**
     * Synchronized so reloads started from onCreateView and from the observer cannot interleave
     * their clear and add steps on the shared list.
     */
    private synchronized void initSituationList() {
        situationList.clear();
        // A rule map's child task is kept only when the rule has exactly one task; rules with none
        // or several are not treated as scene shortcuts.
        List<SmartLinkRuleMapContent> leafMaps = operate.ruleMapsDetailQuery(1);
        List<SmartLinkTaskContent> childTasks = new ArrayList<>();
        for (SmartLinkRuleMapContent rule : leafMaps) {
            List<SmartLinkTaskContent> tasks = operate.getSmartLinkPlusChildTasksByRuleMapId(rule.ruleMapMainID);
            if (tasks != null && tasks.size() == 1) {
                childTasks.add(tasks.get(0));
            }
        }
        List<RoomContent> contents = operate.roomsDetailQuery();
        for (RoomContent c : contents) {
            List<SituationContent> sitList = operate.situationQueryByRoom(c.roomId);
            List<SituationConst> sitcons = new ArrayList<>();
            for (SituationContent s : sitList) {
                SituationConst cons = new SituationConst(4);
                cons.name = s.getSituationName();
                cons.roomId = s.roomId;
                cons.roomName = c.name;
                cons.tId = s.tid;
                cons.sId = s.sid;
                cons.resId = SituationUtils.getModeRes_selector(s.tid);
                cons.hasAddedShortcut = false;
                // A room scene is marked as already a shortcut when some kept task targets its
                // template (converted by toSmartLinkTaskTargetId) and its device id equals the
                // scene's room id. The loop does not stop early, so a later match only sets true
                // again.
                for (SmartLinkTaskContent task : childTasks) {
                    int targetId = SmartLinkUtils.toSmartLinkTaskTargetId(s.tid);
                    if (targetId == task.targetID && s.roomId == task.deviceID) {
                        cons.hasAddedShortcut = true;
                    }
                }
                sitcons.add(cons);
            }
            Map<String, Object> map = new HashMap<>();
            map.put(KEY_ROOM, c);
            map.put(KEY_SITUATION, sitcons);
            situationList.add(map);
        }
        // Added after the rooms but inserted at index 0, so the shortcut section is section 0 in
        // the adapter.
        situationList.add(0, getShortcutSituation());
    }

    /**
     * Items come in a fixed order: templates with tid 3 or 5, then shortcut rules, then one add
     * tile last. getItemCount(0) - 1 elsewhere depends on the add tile being last.
     */
    private Map<String, Object> getShortcutSituation() {
        Map<String, Object> map = new HashMap<>();
        RoomContent rc = new RoomContent();
        rc.roomId = 0;
        rc.name = App.context.getString(R.string.intelligent_scene);
        List<SituationConst> constList = new ArrayList<>();
        List<TemplateContent> list = operate.situationTemplateBeanQuery(false);
        for (TemplateContent content : list) {
            switch (content.tid) {
                case 3:
                case 5:
                    SituationConst cons = new SituationConst(1);
                    cons.tId = content.tid;
                    cons.name = content.getTemplateName();
                    cons.resId = SituationUtils.getModeRes_selector(content.tid);
                    constList.add(cons);
                    break;
            }
        }
        List<SmartLinkMetaRuleBean> alleRules = CommonDataUtils.queryRuleDatas(App.context, 1, 1);
        for (SmartLinkMetaRuleBean rule : alleRules){
            SituationConst cons = new SituationConst(2);
            cons.name = rule.getRule().getRuleName();
            cons.smartLinkId = rule.getRule().getMapID();
            // The stored shortcut index comes from the rule, as written by sequenceShortcut after
            // a drag.
            cons.index = rule.getRule().getShortcutIndex();

            // The rule's own icon is the default. It is replaced below by the scene template icon
            // when the rule's task device resolves to a known room.
            cons.resId = ImageUtil.getRuleIconResource(App.context,rule.getRule().getIcon());
            SmartLinkTaskContent task = SituationUtils.getSmartLinkTaskByRuleId(rule.getRule().getMapID());
            if (task != null) {
                RoomContent room = operate.roomQueryFromRoomId(task.deviceID);
                if (room != null) {
                    cons.roomName = room.name;
                    cons.roomId = room.roomId;
                    cons.resId = SituationUtils.getModeRes_selector(SituationUtils.smartLinkTaskTargetIdToSituationTemplateId(task.targetID));
                }
            }

            constList.add(cons);
        }
        SituationConst addConst = new SituationConst(3);
        addConst.name = App.context.getString(R.string.add);
        // Template id -1 is passed to get the add tile's icon.
        addConst.resId = SituationUtils.getModeRes_selector(-1);
        constList.add(addConst);

        map.put(KEY_ROOM, rc);
        map.put(KEY_SITUATION, constList);
        return map;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.initial_top_back:
                // Back sends code 1000 with no payload.
                callback.onFragmentCallback(1000, null);
                break;
            case R.id.initial_top_save:
                // The label is chosen from the state before toggling: while editing the button
                // returns to "edit", otherwise it shows "finish".
                int res = mSituationAdapter.isEditing() ? R.string.edit : R.string.finish;
                rightBtn.setText(res);
                mSituationAdapter.setEdit(!mSituationAdapter.isEditing());
                mSituationAdapter.notifyDataSetChanged();
                break;
        }
    }

    /**
     * Positions count every item in the adapter's shortcut list, but only type 2 rules are stored.
     * With two templates first, the first rule gets index 2. Later reloads read these values back
     * as cons.index.
     */
    private void sequenceShortcut() {
        List<SituationConst> shortcutConst = mSituationAdapter.getShortcutList();
        for (int i = 0; i < shortcutConst.size(); i++) {
            if (shortcutConst.get(i).type == 2) {
                DatabaseOperate.instance().setMainRuleShortCutIndexByRuleMapID(shortcutConst.get(i).smartLinkId, i);
            }
        }
        if (getActivity() != null) {
            // The notification reaches this fragment's own observer, which reloads the list from
            // the saved indexes.
            getActivity().getContentResolver().notifyChange(SmartLinkRuleMapContent.CONTENT_URI, null);
        }
    }

    /**
     * The Handler is created without a Looper, so onChange is delivered on the thread that
     * constructs the fragment.
     */
    private ContentObserver observer = new ContentObserver(new android.os.Handler()) {

        @Override
        public void onChange(boolean selfChange, Uri uri) {
            super.onChange(selfChange, uri);
            // Only the "/smartLinkRuleMap" path triggers a reload; changes at other paths under
            // the registered URI are ignored.
            switch (uri.getPath()) {
                case "/smartLinkRuleMap":
                    if (!isDetached() && getActivity() != null) {
                        ThreadPoolManager.getInstance().addTask(new Runnable() {
                            @Override
                            public void run() {
                                initSituationList();
                                mHandler.sendEmptyMessage(MSG_NOTIFY_UPDATE);
                            }
                        });
                    }
                    break;
            }
        }
    };
}
