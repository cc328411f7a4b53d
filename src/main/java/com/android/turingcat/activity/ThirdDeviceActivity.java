/*
 * Shows the third-party device screen with a custom top bar, reusing the shared top-bar views: it
 * hides the top icon, turns the list button into a back arrow that closes the activity, and sets
 * the title.
 */
package com.android.turingcat.activity;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.android.turingcat.R;

public class ThirdDeviceActivity extends BaseActivity {
    private ImageButton  btnBack;
    private ImageButton  btnEdit;
    private TextView     txvTitle;

	@Override
	protected void init() {
		setContentView(R.layout.activity_thirddevice);
        // The top-bar layout is shared, so the unused icon is hidden and the list button is given
        // a back role.
        findViewById(R.id.imv_main_top_icon).setVisibility(View.GONE);
        btnBack = (ImageButton) findViewById(R.id.imv_main_top_list);
        txvTitle = (TextView) findViewById(R.id.txv_main_top_title);

        btnBack.setImageResource(R.drawable.ic_back);
        txvTitle.setText(R.string.thirddevice_title);

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ThirdDeviceActivity.this.finish();
            }
        });
	}
}
