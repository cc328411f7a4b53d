/*
 * Switches one container between a room layout editor and a per-wall device manager. A wall click
 * in the layout fragment swaps in the device manager for that room and wall. Backing out of the
 * device manager swaps the layout editor back in for the room id taken from the intent. Backing
 * out of the layout editor goes through onBackPressed.
 */
package com.android.turingcat.engineering.ui.activity;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.android.turingcat.R;
import com.android.turingcat.activity.BaseActivity;
import com.android.turingcat.engineering.ui.fragment.DeviceManagerFragment;
import com.android.turingcat.engineering.ui.fragment.LayoutFragment;

public class EngineeringLayoutEditActivity extends BaseActivity implements LayoutFragment.CallBack,
        DeviceManagerFragment.CallBack {
    private int mRoomId = -1;

    public static String ROOM_ID = "room_id";

    @Override
    protected void init() {
        Intent intent = getIntent();
        if (intent != null) {
            // -1 stays as the room id when there is no intent or no extra.
            mRoomId = intent.getIntExtra(ROOM_ID, -1);
        }

        setContentView(R.layout.activity_engineering_edit);

        replaceLayoutFragment();
    }

     /**
     * 显示布局编辑
     */
    private void replaceLayoutFragment() {
        LayoutFragment fragment = LayoutFragment.instance(mRoomId);
        changeContent(fragment, "LayoutFragment");
    }

    @Override
    public void onBackFromLayoutFragment() {
        onBackPressed();
    }

    @Override
    public void onWallClick(int roomId, String wallName) {
        replaceDeviceManagerFragment(roomId, wallName);
    }

    /**
     * The room id here comes from the fragment callback, not from mRoomId.
     */
    private void replaceDeviceManagerFragment(int roomId, String wallName) {
        DeviceManagerFragment fragment = DeviceManagerFragment.instance(roomId, wallName);
        changeContent(fragment, "DeviceManagerFragment");
    }

    public void changeContent(Fragment fragment, String tag) {
        replaceFragment(R.id.fragment_container, fragment, tag);
    }

    @Override
    public void onBackFromDeviceManagerFragment() {
        // 返回房间布局设置
        replaceLayoutFragment();
    }
}
