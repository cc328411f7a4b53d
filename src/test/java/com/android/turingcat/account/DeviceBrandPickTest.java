/*
 * Drives DeviceBrandActivity under Robolectric to check two parts of learning a remote by brand.
 * The first test starts the activity with an appliance extra. It forces a layout on the brand
 * RecyclerView so rows are bound, clicks one brand row, and then reads the title and the model
 * view. The second test shows a WaitingDialog before arming its timeout, then moves the main
 * looper's clock forward by that timeout. The two tests share no state.
 */
package com.android.turingcat.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.android.turingcat.R;
import com.android.turingcat.device.DeviceBrandActivity;
import com.android.turingcat.dialogfragment.WaitingDialog;
import com.android.turingcatlogic.database.SensorApplianceContent;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/**
 * 按品牌学习遥控：品牌按首字母分组显示，点中的行就是所选品牌（分组标题不占品牌下标）；学习的等待框在 show() 之后设置超时也会超时
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class DeviceBrandPickTest {

    @Test
    public void tappingABrandBelowASectionHeaderPicksThatBrand() {
        SensorApplianceContent appliance = new SensorApplianceContent();
        appliance.type = 541; // RF433 遥控：IR 库里有 Arctic（A）和 Haifeng（H）两个品牌
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DeviceBrandActivity.class)
                .putExtra("appliance", appliance);
        // setup() takes the activity through create, start and resume, so the brand adapter is
        // filled before the list is read.
        DeviceBrandActivity activity = Robolectric.buildActivity(DeviceBrandActivity.class, intent).setup().get();

        RecyclerView brands = activity.findViewById(R.id.brand);
        // Under Robolectric the list has no size until it is measured and laid out, so no rows are
        // bound and findViewHolderForAdapterPosition would return null.
        brands.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        brands.layout(0, 0, 480, 800);
        // 列表：A 标题、Arctic、H 标题、Haifeng
        assertEquals(4, brands.getAdapter().getItemCount());
        // Adapter positions 0 and 2 are section headers, so position 3 is the second brand; a
        // mapping that counted headers as brands would pick the wrong one.
        brands.findViewHolderForAdapterPosition(3).itemView.performClick();
        // Runs whatever the click handler posted to the main looper before the title is checked.
        ShadowLooper.idleMainLooper();

        assertEquals("海风", ((TextView) activity.findViewById(R.id.top_title)).getText().toString());
        // A visible model view shows that the activity went on to the model step with the brand
        // that was picked.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.model).getVisibility());
    }

    @Test
    public void learningTimeoutSetAfterShowStillFires() {
        // DeviceBrandActivity.saveDevice 的顺序：先 show()，再 setTimeoutListener(…, 30000)
        DeviceBrandActivity activity = Robolectric.buildActivity(DeviceBrandActivity.class,
                new Intent().putExtra("appliance", new SensorApplianceContent())).setup().get();
        WaitingDialog learning = new WaitingDialog(activity);
        AtomicBoolean failed = new AtomicBoolean();
        // show() comes before setTimeoutListener here on purpose, so a timeout armed only at show
        // time would never be scheduled.
        learning.show();
        learning.setTimeoutListener(() -> failed.set(true), 30000);

        // Advances the clock by exactly the 30000 ms given to the listener, so a timer posted with
        // that delay is due and runs.
        ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);

        assertTrue(failed.get());
    }
}
