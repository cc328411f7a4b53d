/*
 * Shows sensors in an expandable list backed by SensorListAdapter and lets the user mark whole
 * groups or single sensors. The marked sensors are handed back to the caller. Every way out (the
 * back arrow, the save button and the system back key) runs onBackPressed. onBackPressed packs the
 * adapter's selection into the "sensors" extra under result code 101 before closing.
 */
package com.android.turingcat.smartlink;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.ExpandableListView.OnGroupClickListener;
import android.widget.TextView;

import com.android.turingcat.R;
import com.android.turingcat.activity.BaseActivity;
import com.android.turingcat.smartlink.adapter.SensorListAdapter;
import com.android.turingcatlogic.database.SensorApplianceContent;

import java.util.ArrayList;

public class SmartLinkSensorActivity extends BaseActivity {

	private ExpandableListView listSensors;

	private SensorListAdapter adapter;

	private ArrayList<SensorApplianceContent> sensors;

	@Override
	protected void init() {
		setContentView(R.layout.activity_smartlink_sensor);
		((TextView) findViewById(R.id.initial_top_title)).setText(R.string.smartlink_choose_sensor);
		listSensors = (ExpandableListView) findViewById(R.id.list_sensor);
		adapter = new SensorListAdapter(this);
		listSensors.setAdapter(adapter);
		// Groups are expanded once, right after the adapter is set, so the list opens fully. A
		// group count of zero just skips the loop.
		for (int i = 0; i < adapter.getGroupCount(); i++) {
			listSensors.expandGroup(i);
		}
		listSensors.setOnGroupClickListener(new OnGroupClickListener() {

			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
				adapter.selectGroup(groupPosition);

				// Returning true consumes the click, so tapping a header toggles that group's
				// selection in the adapter instead of collapsing the group.
				return true;
			}
		});

		listSensors.setOnChildClickListener(new OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
				adapter.selectItem(groupPosition, childPosition);
				return false;
			}
		});

		findViewById(R.id.initial_top_back).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		View mSaveBtn = findViewById(R.id.initial_top_save);
		mSaveBtn.setVisibility(View.VISIBLE);
		mSaveBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	@Override
	public void onBackPressed() {
		Intent intent = new Intent();
		sensors = new ArrayList<SensorApplianceContent>();
		// Copying into a new ArrayList makes the extra an ArrayList, whatever collection the
		// adapter returns.
		sensors.addAll(adapter.getSensorSelected());
		intent.putExtra("sensors", sensors);
		// Callers must check for the custom code 101, not RESULT_OK.
		setResult(101, intent);

		super.onBackPressed();
	}

}
