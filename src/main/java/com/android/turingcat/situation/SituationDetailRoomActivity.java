/*
 * Loads one situation's settings for one room and lets the user choose which of its device details
 * are linked, then saves the result or resets it on the controller. init binds the views and calls
 * initData, which asks the controller for the room mode and falls back to the local database when
 * that request fails. initOnlineData then splits the details by their isUnion flag into a linked
 * list shown in the swipe list and an unlinked list offered by the add dialog. Swipe-delete and
 * the add dialog move the same detail objects between the two lists and flip isUnion on them, so
 * the SituationContent sent by the confirm button carries those changes.
 */
package com.android.turingcat.situation;

import LogicLayer.CmdInterface.CtrlSettingCmdInterface;
import LogicLayer.Util.ToastUtils;
import LogicLayer.DeviceManager.SensorTypeDef;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.TextView;

import com.android.turingcat.MyCallbackHandler;
import com.android.turingcat.R;
import com.android.turingcat.activity.BaseActivity;
import com.android.turingcat.customview.swipemenulistview.SwipeMenu;
import com.android.turingcat.customview.swipemenulistview.SwipeMenuCreator;
import com.android.turingcat.customview.swipemenulistview.SwipeMenuItem;
import com.android.turingcat.customview.swipemenulistview.SwipeMenuListView;
import com.android.turingcat.situation.adapter.SituationDetailRoomAdapter;
import com.android.turingcat.situation.bean.SituationConst;
import com.android.turingcat.situation.dialogfragment.SituationDetailAddDialogFragment;
import com.android.turingcatlogic.App;
import com.android.turingcatlogic.database.DatabaseOperate;
import com.android.turingcatlogic.database.SensorApplianceContent;
import com.android.turingcatlogic.database.SituationContent;
import com.android.turingcatlogic.database.SituationDetailContent;
import com.android.turingcatlogic.util.DensityUtil;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 详细设置页面
 *
 */
public class SituationDetailRoomActivity extends BaseActivity {

    private String TAG = "SituationDetailRoomActivity";

    private SwipeMenuListView mSituationDetailsListView;
    private SituationConst situationConst;
    private SituationDetailRoomAdapter mAdapter;
    private int backLight;
    private TextView textRoom;
    private TextView textSituation;
    private SituationContent mSituationContent;

    private ArrayList<SituationDetailContent> situationDetailOnlineList;
    private ArrayList<SituationDetailContent> situationDetailOfflineList;

    @Override
    protected void init() {
        // The launching intent must carry a SituationConst under "situationConst": its names, sId,
        // tId and roomId are all used below.
        situationConst = (SituationConst) getIntent().getSerializableExtra("situationConst");
        setContentView(R.layout.activity_situation_room_manager);
        mSituationDetailsListView = (SwipeMenuListView) findViewById(R.id.list_situation_details);
        textRoom = (TextView) findViewById(R.id.text_title_room);
        textSituation = (TextView) findViewById(R.id.text_title_situation);

        textRoom.setText(situationConst.roomName);
        textSituation.setText(situationConst.name);
        findViewById(R.id.bt_back).setOnClickListener(mOnClickListener);
        findViewById(R.id.layout_add).setOnClickListener(mOnClickListener);
        findViewById(R.id.btn_top_restore).setOnClickListener(mOnClickListener);
        findViewById(R.id.btn_top_confirm).setOnClickListener(mOnClickListener);

        // Runs after the views are bound, because the load callback ends by filling
        // mSituationDetailsListView.
        initData();
    }

    private void initData() {
        // The request is asynchronous; only the callback fills mSituationContent, so the lists are
        // empty and confirm does nothing until it has run.
        CtrlSettingCmdInterface.instance().getRoomMode(situationConst.sId, situationConst.roomId, new MyCallbackHandler() {

            @Override
            public boolean handleCallBack(short cmd, JSONObject json) {
                super.handleCallBack(cmd, json);
                if (isSuccess(json)) {
                    mSituationContent = new SituationContent(json);
                    // backLight is set only on success; on the database path it keeps its earlier
                    // value, which is 0 on the first load.
                    backLight = json.optInt("backLight");
                } else {
                    // The database path loads the situation and its per-room detail list in two
                    // separate queries.
                    mSituationContent = DatabaseOperate.instance().situationQueryBySId(situationConst.sId);
                    mSituationContent.situationDetailList = DatabaseOperate.instance().situationDetailQuery(situationConst.sId, situationConst.roomId, -1);
                }

                // Building the list touches views, so the work is posted to the UI thread instead
                // of running inside the callback.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        initOnlineData();
                    }
                });
                return true;
            }
        });
    }

    private void initOnlineData() {
        // Both lists are rebuilt from scratch on each call, so a reload after a reset drops any
        // moves that were not saved.
        situationDetailOnlineList = new ArrayList<>();
        situationDetailOfflineList = new ArrayList<>();
        boolean isContainPannel = false;
        if (mSituationContent != null) {
            for (SituationDetailContent situationDetailContent : mSituationContent.situationDetailList) {
                // One panel-type detail anywhere in the list is enough to add the header row
                // below.
                if (SensorApplianceContent.isTypePanel(situationDetailContent.factorId)) {
                    isContainPannel = true;
                }

                // Only isUnion == 1 counts as linked; every other value puts the detail in the
                // unlinked list.
                if (situationDetailContent.isUnion == 1) {
                    situationDetailOnlineList.add(situationDetailContent);
                } else {//不联动放在一个列表
                    situationDetailOfflineList.add(situationDetailContent);
                }

            }
        }

        if (isContainPannel) {
            // This header row lives only in the linked list and not in
            // mSituationContent.situationDetailList, so it is shown but never part of the content
            // that is saved.
            SituationDetailContent situationDetailContent = new SituationDetailContent();
            situationDetailContent.factorId = 161;//虚拟的面板情景详细模型
            situationDetailOnlineList.add(0, situationDetailContent);
            // Row 0 is marked unswipeable, so the header row gets no delete menu.
            mSituationDetailsListView.addUnSwipeItem(0);
        }

        mSituationDetailsListView.setMenuCreator(creatSwipMenuCreator());
        // The adapter keeps this list object, so later add and remove calls on it become visible
        // after notifyDataSetChanged.
        mAdapter = new SituationDetailRoomAdapter(this, situationDetailOnlineList, backLight);
        mSituationDetailsListView.setAdapter(mAdapter);
        mSituationDetailsListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(int position, SwipeMenu menu, int index) {
                // The position indexes the linked list, including the header row at 0 when one was
                // added.
                SituationDetailContent situationDetailContent = situationDetailOnlineList.get(position);
                //面板不能做删除操作
                if (situationDetailContent.factorId != SensorTypeDef.SENSOR_DEV_SWICH_PANEL) {
                    // The flag is changed on the shared detail object, so mSituationContent
                    // reflects the removal when it is saved.
                    situationDetailContent.isUnion = 0;
                    situationDetailOnlineList.remove(position);
                    situationDetailOfflineList.add(situationDetailContent);
                    mAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    private SwipeMenuCreator creatSwipMenuCreator() {
        // Each row's menu holds a single red delete item, 60 dp wide, with the delete icon.
        return new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                // create "delete" item
                SwipeMenuItem deleteItem = new SwipeMenuItem(App.context);
                // set item background
                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xD4,
                        0x27, 0x21)));
                // set item width
                deleteItem.setWidth(DensityUtil.dip2px(App.context, 60));
                // set a icon
                deleteItem.setIcon(R.drawable.ic_delete_selector);
                // add to menu
                menu.addMenuItem(deleteItem);
            }
        };
    }

    /**
     * 添加一个联动设置到listview
     */
    private void addSituationOnlineDetail() {
        //如果所有情景详细都在联动列表中
        if (situationDetailOfflineList == null || situationDetailOfflineList.size() == 0) {
            // This also covers the time before the first load, when the unlinked list is still
            // null.
            ToastUtils.getInstance().showToast(this, R.string.situation_none_add_device);
            return;
        }

        // The dialog is given the unlinked list, so the position it reports indexes that same
        // list.
        final SituationDetailAddDialogFragment df = SituationDetailAddDialogFragment.instance(situationDetailOfflineList);
        df.setOnItemSelectedListener(new SituationDetailAddDialogFragment.IOnItemSelectedListener() {
            @Override
            public void onItemSelected(int position) {
                SituationDetailContent situationDetailContent = situationDetailOfflineList.get(position);
                situationDetailContent.isUnion = 1;
                situationDetailOfflineList.remove(position);
                // The detail is appended as the last linked row, and the list scrolls to the new
                // last index.
                situationDetailOnlineList.add(situationDetailContent);
                mAdapter.notifyDataSetChanged();
                mSituationDetailsListView.smoothScrollToPosition(situationDetailOnlineList.size() - 1);
                df.dismiss();
            }
        });
        df.show(getSupportFragmentManager(), "situationDetailAddDialogFragment");
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // All four buttons registered in init share this one listener.
            switch (v.getId()) {
                case R.id.btn_top_confirm:
                    updateSituationWithDetails();
                    break;
                case R.id.btn_top_restore:
                    resetSituation();
                    break;
                case R.id.bt_back:
                    finish();
                    break;
                case R.id.layout_add:
                    addSituationOnlineDetail();
                    break;
                default:
                    break;
            }

        }
    };


    /**
     * 修改当前情景
     */
    private void updateSituationWithDetails() {
        if (mSituationContent != null) {
            // The backlight value is read from the adapter, which may hold an edited value, and
            // not from the loaded field.
            CtrlSettingCmdInterface.instance().changeMode(mSituationContent, mAdapter.getBackLight(), new MyCallbackHandler() {
                @Override
                public boolean handleCallBack(short cmd, JSONObject json) {
                    super.handleCallBack(cmd, json);
                    if (isSuccess(json)) {
                        ToastUtils.getInstance().showToast(SituationDetailRoomActivity.this, R.string.tip_modify_success);
                    }
                    return true;
                }
            });
        }
    }

    private void resetSituation() {
        // Reset is keyed by tId and roomId, while loading uses sId.
        CtrlSettingCmdInterface.instance().resetCommonMode(situationConst.tId, situationConst.roomId, new MyCallbackHandler() {
            @Override
            public boolean handleCallBack(short cmd, JSONObject json) {
                super.handleCallBack(cmd, json);
                if (isSuccess(json)) {
                    // A successful reset reloads from the controller, and that reload rebuilds
                    // both lists and the adapter.
                    initData(); //重新初始化更新情景数据
                    ToastUtils.getInstance().showToast(SituationDetailRoomActivity.this, R.string.situation_reset_success);
                }
                return true;
            }
        });
    }


}
