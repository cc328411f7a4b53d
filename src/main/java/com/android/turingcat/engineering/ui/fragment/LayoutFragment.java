/*
 * Draws one room's walls as square cells, each holding a DragGridLayout with the icons of the
 * devices on that wall. It reports back-button presses, and taps on walls that have devices, to
 * the host activity. The room id comes from the arguments. On each resume a RoomTask loads the
 * RoomData, and useRoomData sizes the cells, registers this fragment as each grid's layout
 * listener and refreshes the grid. onLayout then fills a grid from mRoomData for the wall named by
 * that grid's tag.
 */
package com.android.turingcat.engineering.ui.fragment;

import Communication.log.Logger;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.turingcat.R;
import com.android.turingcat.engineering.data.async.RoomTask;
import com.android.turingcat.engineering.data.model.RoomData;
import com.android.turingcat.fragment.AbstractBaseFragment;
import com.android.turingcatlogic.database.RoomContent;
import com.android.turingcatlogic.database.SensorApplianceContent;
import com.android.turingcatlogic.util.DensityUtil;
import com.android.turingcatlogic.util.IconUtils;
import com.android.turingcatlogic.widget.DragGridLayout;

import java.util.LinkedList;
import java.util.List;
import LogicLayer.DeviceManager.SensorTypeDef;

public class LayoutFragment extends AbstractBaseFragment implements RoomTask.CallBack, DragGridLayout.OnLayoutListener {

    private static final String ROOM_ID = "room_id";
    public static final String TAG = "LayoutFragment";

    private CallBack mCallBack;
    /**
     * -1 means no room was given; onResume then starts no task.
     */
    private int mRoomId = -1;
    private TextView mRoomNameV;
    private TextView mDeviceNumV;
    private ViewGroup mContainer;
    private RoomTask mRoomTask;
    /**
     * Set by useRoomData before any grid listener is registered, so the wall click handler and
     * onLayout can read it.
     */
    private RoomData mRoomData;

    public static LayoutFragment instance(int roolId) {
        LayoutFragment fragment = new LayoutFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(ROOM_ID, roolId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A host that does not implement CallBack makes attaching fail with a RuntimeException, so
        // later callbacks can rely on mCallBack being set.
        if (!(activity instanceof CallBack)) {
            throw new RuntimeException("activity must imp LayoutFragment.CallBack");
        }
        mCallBack = (CallBack) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.initial_top_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCallBack.onBackFromLayoutFragment();
            }
        });
        ((TextView) view.findViewById(R.id.initial_top_title)).setText(R.string.engineering_devices_layout);
        mRoomNameV = ((TextView) view.findViewById(R.id.tv_room_name));
        mDeviceNumV = ((TextView) view.findViewById(R.id.tv_device_num));
        mContainer = (ViewGroup) view.findViewById(R.id.container);
    }

    @Override
    public void onResume() {
        super.onResume();
        Bundle bundle = getArguments();
        if (bundle != null) {
            mRoomId = bundle.getInt(ROOM_ID, -1);
        }
        if (mRoomId != -1) {
            mRoomTask = new RoomTask(this);
            mRoomTask.execute(mRoomId);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // mRoomTask stays null when no room id was given, hence the check.
        if (mRoomTask != null) {
            mRoomTask.release();
        }
    }

    @Override
    public void useRoomData(RoomData data) {
        mRoomData = data;
        RoomContent roomContent = data.mRoomContent;
        mRoomNameV.setText(roomContent.name);
        mDeviceNumV.setText("共有"+data.deviceNum+"个设备");

        int windowWidth = getResources().getDisplayMetrics().widthPixels;
        // Cells span the window width minus 72 dp on each side, split into three. Example: in a
        // 1080 px wide window where 144 dp converts to 432 px, 648 px are left, so each cell is
        // 216 by 216 px.
        int containerWidth = windowWidth-DensityUtil.dip2px(getActivity(),72*2);

        // 根据窗口宽度动态设置控件的大小为长和宽相等
        for (int i=0;i<mContainer.getChildCount();i++){
            // Every container child must be a FrameLayout whose child at index 1 is a
            // DragGridLayout with an integer orientation as its tag; the casts and the tag parsing
            // throw otherwise.
            FrameLayout itemV = (FrameLayout) mContainer.getChildAt(i);
            ViewGroup.LayoutParams lp = itemV.getLayoutParams();
            lp.width = containerWidth / 3;
            lp.height = containerWidth / 3;

            DragGridLayout grid = (DragGridLayout) itemV.getChildAt(1);
            grid.setOnLayoutListener(this);
            // 点击大方格的点击事件
            grid.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int aspect = Integer.valueOf(v.getTag().toString()); // 得到朝向
                    String wallName = RoomData.getWallName(aspect); // 得到墙的String
                    int size = mRoomData.getAppliancesByWallName(wallName).size(); // 判断是否有设备
                    Logger.d(TAG, "点击了 : " + wallName);
                    // A tap on a wall with no devices does nothing.
                    if (size > 0) { // 有设备

                        mCallBack.onWallClick(mRoomId,wallName);
                    }
                }
            });

            grid.refresh();
        }
    }

    @Override
    public void onLayout(DragGridLayout view, int l, int t, int r, int b) {
        view.removeAllViews(); // 移除以前的View
        int aspect = Integer.valueOf(view.getTag().toString()); // 得到朝向
        String wallName = RoomData.getWallName(aspect); // 得到墙名
        Logger.d(TAG, "wallName = " + wallName);
        List<SensorApplianceContent> appliances_temp = mRoomData.getAppliancesByWallName(wallName); // 得到这面墙的设备的Appliances
        Logger.d(TAG, "appliances = " + appliances_temp.size());
        List<SensorApplianceContent> appliances = new LinkedList<>();
        // 将 type 为 2201 的设备放到前面显示
        for (SensorApplianceContent s : appliances_temp) {
            if (s.type == SensorTypeDef.SENSOR_DEV_MULTI) {
                appliances.add(0,s);
            } else {
                appliances.add(s);
            }
        }

        for (int index = 0; index < appliances.size(); index++) {
            // At most nine cells are filled. With ten or more devices, cells one to eight show
            // icons and the ninth shows the total, then the loop stops; with exactly nine devices
            // all nine cells are icons. Example: 12 devices give 8 icons and the text 12.
            if (index == 8 && appliances.size() > 9) { // 第9格显示设备总数
                View root = LayoutInflater.from(mContext).inflate(R.layout.item_appliance_num, null);
                TextView text = (TextView) root.findViewById(R.id.text);
                text.setText(appliances.size()+"");

                view.addView(root);
                break;
            } else { // 显示图标
                SensorApplianceContent appliance = appliances.get(index);

                View root = LayoutInflater.from(mContext).inflate(R.layout.item_appliance, null);
                ImageView icon = (ImageView) root.findViewById(R.id.icon);
                IconUtils.setDeviceIconWithCloud(mContext,appliance.type,icon);
                // Every icon is drawn with the shared gray color filter.
                icon.setColorFilter(IconUtils.mGrayColorFilter);

                // Forwarding the click to the parent, the DragGridLayout, reuses the wall click
                // handler set in useRoomData, so tapping an icon acts like tapping the wall.
                root.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((View) v.getParent()).callOnClick();
                    }
                });

                view.addView(root);
            }
        }
    }

    /**
     * Contract for the host activity: the back arrow calls onBackFromLayoutFragment, and a tap on
     * a wall with devices calls onWallClick with this room id and the wall's name.
     */
    public interface CallBack{
        void onBackFromLayoutFragment();
        void onWallClick(int roomId,String wallName);
    }

}
