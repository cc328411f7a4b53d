/*
 * Engineering mode entry screen that swaps three fragments in the base content area: a main menu,
 * a deploy view and a QR code add view. Each replace method also rewires the shared title bar, so
 * the back arrow leaves the activity from the main menu but returns to the menu from either sub
 * view. Picking a room starts the QR scanning activity with that room's id. The base class runs
 * initTitleViewOnCreate before setContentOnCreate, so the title views are captured by the time
 * replaceMainFragment first uses them.
 */
package com.android.turingcat.engineering.ui.activity;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.turingcat.R;
import com.android.turingcat.engineering.data.model.RoomData;
import com.android.turingcat.engineering.ui.fragment.EngineeringAddDeviceQrCodeFragment;
import com.android.turingcat.engineering.ui.fragment.EngineeringDeployFragment;
import com.android.turingcat.engineering.ui.fragment.EngineeringModeMainFragment;
import com.google.zxing.client.android.EngineeringQrCodeActivity;

public class EngineeringModeActivity extends EngineeringNormalActivity
        implements EngineeringAddDeviceQrCodeFragment.CallBack,
        EngineeringModeMainFragment.CallBack {

    private ImageView mTopLeftV;
    private TextView mTitleV;
    private Button mTopRightV;

    @Override
    protected void initBeforeSetView() {

    }

    @Override
    protected void initTitleViewOnCreate(ImageView topLeftV, TextView title, Button topRightV) {
        this.mTopLeftV = topLeftV;
        this.mTitleV = title;
        this.mTopRightV = topRightV;
    }

    @Override
    protected void setContentOnCreate(ViewGroup contentView) {
        replaceMainFragment();
    }

    /**
     * 显示工程主页
     */
    private void replaceMainFragment() {
        // The listener is replaced on every switch, so only the handler set for the fragment shown
        // last is active.
        mTopLeftV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mTitleV.setText(R.string.engineering_mode_title);
        // INVISIBLE rather than GONE keeps the button's space in the title bar layout.
        mTopRightV.setVisibility(View.INVISIBLE);
        EngineeringModeMainFragment mainFragment = EngineeringModeMainFragment.instance();
        replaceFragment(mainFragment);
    }

    /**
     * 显示设备工程添加
     */
    private void replaceEngineeringDeployFragment() {
        mTopLeftV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                replaceMainFragment();
            }
        });
        mTitleV.setText(R.string.engineering_deploy_title);
        mTopRightV.setVisibility(View.INVISIBLE);
        EngineeringDeployFragment fragment = EngineeringDeployFragment.instance();
        replaceFragment(fragment);
    }

    /**
     * 显示二维码添加
     */
    private void replaceEngineeringAddDeviceByQrCodeFragment() {
        mTopLeftV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                replaceMainFragment();
            }
        });
        mTitleV.setText(R.string.engineering_qrcode_title);
        mTopRightV.setVisibility(View.INVISIBLE);
        EngineeringAddDeviceQrCodeFragment fragment = EngineeringAddDeviceQrCodeFragment.instance();
        replaceFragment(fragment);
    }

    @Override
    public void onRoomSelected(RoomData roomData) {
        Intent i = new Intent(this, EngineeringQrCodeActivity.class);
        // Only the room id reaches the scanner; a placeholder RoomData would send INVALIB_ROOM_ID.
        i.putExtra(EngineeringQrCodeActivity.ROOM_ID, roomData.mRoomContent.roomId);
        startActivity(i);
    }

    @Override
    public void onClickDeployView() {
        replaceEngineeringDeployFragment();
    }

    @Override
    public void onClickQrCodeView() {
        replaceEngineeringAddDeviceByQrCodeFragment();
    }
}
