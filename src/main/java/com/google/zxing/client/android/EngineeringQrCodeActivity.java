/*
 * Forwards the room id this screen was started with (-1 when the extra is absent) to
 * ScanCodeAddDeviceActivity under the same "roomId" key. It then finishes at once, so this screen
 * does not stay behind the scanning one.
 */
package com.google.zxing.client.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.android.turingcat.device.ScanCodeAddDeviceActivity;

/**
 * 工程模式扫码添加设备:把选中的房间交给按二维码添加设备的页面(它读取 "roomId"),
 * 由该页面扫码并把设备加入这个房间。
 */
public class EngineeringQrCodeActivity extends Activity {

    public static final String ROOM_ID = "roomId";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent(this, ScanCodeAddDeviceActivity.class);
        intent.putExtra("roomId", getIntent().getIntExtra(ROOM_ID, -1));
        startActivity(intent);
        finish();
    }
}
