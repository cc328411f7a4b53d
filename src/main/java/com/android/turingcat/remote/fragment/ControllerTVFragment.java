/*
 * Builds the television remote screen. onCreateView inflates the layout, initData fills the
 * inherited button, key-type and related-id arrays and sets up the direction pad, and the
 * inherited initButtons then wires the buttons. The four arrow views also get a touch listener
 * that shows and rotates a highlight image while a finger is down, without consuming the event.
 */
package com.android.turingcat.remote.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.turingcat.R;
import com.android.turingcatlogic.database.SensorApplianceContent;

public class ControllerTVFragment extends ControllerBaseFragment {
	private ImageView iv_circle_pressed;
	private View iv_up, iv_down, iv_left, iv_right;
	
	public static ControllerTVFragment instance(SensorApplianceContent appliance, boolean isStudy) {
		ControllerTVFragment fragment = new ControllerTVFragment();
		Bundle args = new Bundle();
		args.putSerializable("appliance", appliance);
		args.putBoolean("isStudy", isStudy);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_controller_tv, null);
		initData(view);
		initButtons();
		return view;
	}

	private void initData(View view) {
		btIds = new int[]{
				R.id.bt_on, R.id.bt_off, R.id.bt_menu, R.id.bt_mute,
				R.id.bt_home, R.id.bt_sound_add, R.id.bt_sound_sub, R.id.bt_channel_add,
				R.id.bt_channel_sub, R.id.bt_back, R.id.iv_up, R.id.iv_down,
				R.id.iv_left, R.id.iv_right, R.id.iv_ok, R.id.bt_signal
		};
		// Matched to btIds by index, so back sends 116 although it sits between channel-down (109)
		// and up (110), and signal, the last entry, sends 115. Reordering one array without the
		// other sends the wrong keys.
		keyTypes = new int[]{501, 502,
				103,
				104, 105,
				106, 107,
				108, 109,
				116,
				110, 111,
				112, 113,
				114, 115
		};
		// The third group ties all four arrow views to the circle container.
		related_bt_ids = new int[][][]{
				{{R.id.bt_sound_sub, R.id.bt_sound_add}, {R.id.tv_sound, R.id.ll_sound}},
				{{R.id.bt_channel_sub, R.id.bt_channel_add}, {R.id.tv_channel, R.id.ll_channel}},
				{{R.id.iv_up, R.id.iv_down, R.id.iv_left, R.id.iv_right}, {R.id.rl_circle}}
		};
		// Runs before initButtons, so the arrow touch listeners are attached first.
		initCircleView(view);
	}

	private void initCircleView(View view) {
		iv_circle_pressed = (ImageView) view.findViewById(R.id.iv_circle_pressed);
		iv_up = view.findViewById(R.id.iv_up);
		iv_down = view.findViewById(R.id.iv_down);
		iv_left = view.findViewById(R.id.iv_left);
		iv_right = view.findViewById(R.id.iv_right);
		iv_up.setOnTouchListener(btOnTouchListener);
		iv_down.setOnTouchListener(btOnTouchListener);
		iv_left.setOnTouchListener(btOnTouchListener);
		iv_right.setOnTouchListener(btOnTouchListener);
	}

	private View.OnTouchListener btOnTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			int vid = v.getId();
			// On press the highlight is shown and rotated toward the arrow touched: left 0, up 90,
			// right 180 and down 270 degrees. Any other id keeps the previous rotation.
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				iv_circle_pressed.setVisibility(View.VISIBLE);
				switch (vid) {
					case R.id.iv_down:
						iv_circle_pressed.setRotation(270);
						break;
					case R.id.iv_up:
						iv_circle_pressed.setRotation(90);
						break;
					case R.id.iv_left:
						iv_circle_pressed.setRotation(0);
						break;
					case R.id.iv_right:
						iv_circle_pressed.setRotation(180);
						break;
				}
			} else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
				// Release and cancel both hide the highlight, so a gesture taken over by a parent
				// does not leave it showing.
				iv_circle_pressed.setVisibility(View.INVISIBLE);
			}
			// Returning false leaves the event unconsumed, so the view's own touch handling,
			// including any click listener, still runs.
			return false;
		}
	};

}
