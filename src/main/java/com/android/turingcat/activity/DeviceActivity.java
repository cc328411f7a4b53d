/*
 * Shows the device screen with its title set, the save button hidden and the back button closing
 * the activity.
 */
package com.android.turingcat.activity;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.turingcat.R;

public class DeviceActivity extends BaseActivity {

    private View btnBack;
    private TextView txvTitle;
    private Button btnNext;

    @Override
    protected void init() {
        setContentView(R.layout.activity_device);
        btnBack = findViewById(R.id.initial_top_back);
        txvTitle = (TextView) findViewById(R.id.initial_top_title);
        btnNext = (Button) findViewById(R.id.initial_top_save);

        txvTitle.setText(R.string.device_title);
        btnNext.setVisibility(View.GONE);


        // Back calls finish directly rather than onBackPressed.
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
