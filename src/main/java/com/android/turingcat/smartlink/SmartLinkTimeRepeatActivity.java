/*
 * Lets the user pick the weekdays a timed rule repeats on, plus a run-once flag, and returns both
 * to the caller. The seven day views find their daysChecked index through their tags, and indexes
 * 0 and 6 count as the weekend. The everyday, workday and weekend presets overwrite the whole
 * array. Tapping a single day flips one entry, after which initDays works out which preset marker
 * fits. Back, save and the system back key all return "daysChecked" and "isOnlyOnce" with result
 * code 100.
 */
package com.android.turingcat.smartlink;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CheckBox;
import android.widget.TextView;

import com.android.turingcat.R;
import com.android.turingcat.activity.BaseActivity;
import com.android.turingcat.util.TimeUtil;

public class SmartLinkTimeRepeatActivity extends BaseActivity implements OnClickListener {
	private TextView selectEveryday;
	private TextView selectWorkDay;
	private TextView selectWeekend;

	private CheckBox checkBoxOnce;

	private int[] checkboxDays = new int[] { R.id.day_0, R.id.day_1, R.id.day_2, R.id.day_3, R.id.day_4, R.id.day_5,
			R.id.day_6, };

	private boolean[] daysChecked;

	private TextView[] itemDays = new TextView[checkboxDays.length];

	@Override
	protected void init() {
		setContentView(R.layout.activity_smartlink_time_repeat);
		daysChecked = getIntent().getBooleanArrayExtra("daysChecked");
		// Without an incoming array, every day starts unchecked.
		if (null == daysChecked) {
			daysChecked = new boolean[checkboxDays.length];
		}
		findViewById(R.id.initial_top_back).setOnClickListener(this);
		View mSaveBtn = findViewById(R.id.initial_top_save);
		mSaveBtn.setVisibility(View.VISIBLE);
		mSaveBtn.setOnClickListener(this);
		((TextView) findViewById(R.id.initial_top_title)).setText(R.string.smartlink_time_repeat);
		selectEveryday = (TextView) findViewById(R.id.select_everyday);
		selectWorkDay = (TextView) findViewById(R.id.select_workday);
		selectWeekend = (TextView) findViewById(R.id.select_weekend);

		selectEveryday.setOnClickListener(this);
		selectWorkDay.setOnClickListener(this);
		selectWeekend.setOnClickListener(this);

		for (int i = 0; i < checkboxDays.length; i++) {
			TextView day = ((TextView) findViewById(checkboxDays[i]));
			day.setTag(i);
			itemDays[i] = day;
			day.setOnClickListener(daysItemListener);
			// Only checked days get a drawable here. Unchecked days keep whatever the layout gives
			// them until they are toggled.
			if (daysChecked[i]) {
				selectDay(day, true);
			}
		}

		checkBoxOnce = (CheckBox) findViewById(R.id.checkbox_once);
		boolean isOnlyOnce = getIntent().getBooleanExtra("isOnlyOnce", false);
		checkBoxOnce.setChecked(isOnlyOnce);
		// A click on the checkbox falls through to the default branch of onClick, so its state is
		// only read when leaving.
		checkBoxOnce.setOnClickListener(this);
		initDays();
	}

	private void initDays() {
		// All three markers are cleared first, and then at most one is set. They are tested in the
		// order everyday, workday, weekend, so the broadest match wins.
		selectItem(selectEveryday, false);
		selectItem(selectWorkDay, false);
		selectItem(selectWeekend, false);
		if (TimeUtil.isEverydaySelected(daysChecked)) {
			selectItem(selectEveryday, true);
		} else if (TimeUtil.isWorkdaySelected(daysChecked)) {
			selectItem(selectWorkDay, true);
		} else if (TimeUtil.isWeekEndSelected(daysChecked)) {
			selectItem(selectWeekend, true);
		}

	}

	private void selectItem(TextView item, boolean select) {
		if (select) {
			Drawable drawable = getResources().getDrawable(R.drawable.checkbox_on);
			// setCompoundDrawables draws with the drawable's own bounds, so they are set to its
			// minimum size; otherwise it would not show.
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			item.setCompoundDrawables(null, null, drawable, null);
		} else {
			item.setCompoundDrawables(null, null, null, null);
		}
	}

	private void selectDay(TextView item, boolean select) {
		Drawable drawable = getResources().getDrawable(select ? R.drawable.checkbox_on : R.drawable.checkbox_off);

		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		// A day's drawable sits above its text, unlike the preset markers, which sit on the right.
		item.setCompoundDrawables(null, drawable, null, null);
	}

	private OnClickListener daysItemListener = new OnClickListener() {
		@Override
		public void onClick(View v) {

			// The tag set in init maps the tapped view back to its daysChecked index.
			int index = (Integer) v.getTag();
			daysChecked[index] = !daysChecked[index];
			selectDay((TextView) v, daysChecked[index]);
			initDays();
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.select_everyday:
			for (int i = 0; i < checkboxDays.length; i++) {
				daysChecked[i] = true;
				selectDay(itemDays[i], true);
			}
			selectItem(selectEveryday, true);
			selectItem(selectWorkDay, false);
			selectItem(selectWeekend, false);

			break;
		case R.id.select_workday:
			for (int i = 0; i < checkboxDays.length; i++) {
				// Indexes 0 and 6 become false and indexes 1 to 5 become true, giving five
				// workdays.
				daysChecked[i] = i == 0 || i == 6 ? false : true;
				selectDay(itemDays[i], daysChecked[i]);
			}

			selectItem(selectEveryday, false);
			selectItem(selectWorkDay, true);
			selectItem(selectWeekend, false);

			break;
		case R.id.select_weekend:
			for (int i = 0; i < checkboxDays.length; i++) {
				daysChecked[i] = i == 0 || i == 6 ? true : false;
				selectDay(itemDays[i], daysChecked[i]);
			}

			selectItem(selectEveryday, false);
			selectItem(selectWorkDay, false);
			selectItem(selectWeekend, true);

			break;

		case R.id.initial_top_back:
		case R.id.initial_top_save:
			onBackPressed();
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		Intent intent = new Intent();
		intent.putExtra("daysChecked", daysChecked);
		intent.putExtra("isOnlyOnce", checkBoxOnce.isChecked());

		// Callers must check for the custom code 100.
		setResult(100, intent);
		super.onBackPressed();
	}
}
