/*
 * Shows the controls for one room's devices in a single fragment container under a title bar whose
 * click closes the screen. The room and a starting device index come from the launching intent;
 * init builds the view and, when a room is present, update shows a blank fragment for a room
 * without appliances or a device controller fragment otherwise. Hosted fragments call back through
 * onFragmentCallback to refresh the controller or toggle full screen, and the back key first
 * leaves full screen before closing.
 */
package com.android.turingcat.remote;

import android.content.res.Configuration;
import android.support.v4.app.Fragment;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.View.OnClickListener;

import com.android.turingcat.R;
import com.android.turingcat.activity.BaseActivity;
import com.android.turingcat.device.fragment.RoomDevicesControllerFragment;
import com.android.turingcat.remote.camerautil.CameraMediaPlayer;
import com.android.turingcat.remote.fragment.BlankFragment;
import com.android.turingcat.widget.TopTitleView;
import com.android.turingcatlogic.FragmentCallback;
import com.android.turingcatlogic.Room;

public class ControllerActivity extends BaseActivity implements FragmentCallback { // 设备页面入口

	/**
	 * Action codes that hosted fragments pass to onFragmentCallback.
	 */
	public final static int CALLBACK_REFLASH = 0;
	public final static int CALLBACK_SCREEN_FULL = 1;

	protected TopTitleView mTopTitleView;
	private Room room;
	private RoomDevicesControllerFragment mDevicesControllerFragment;
	private SurfaceHolder mSurfaceHolder;
	private int deviceIndex;
	private CameraMediaPlayer mCameraMediaPlayer;
	private boolean isBlank = false;

	@Override
	protected void init() {
		setContentView(R.layout.activity_base_fragment_container);

		// Without a room in the intent, update is skipped and the container stays empty;
		// deviceIndex defaults to 0.
		room = (Room) getIntent().getSerializableExtra("room");
		deviceIndex = getIntent().getIntExtra("deviceIndex", 0);

		mTopTitleView = (TopTitleView) findViewById(R.id.top_title);
		mTopTitleView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		if (room != null) {
			update();
		}
	}

	private void update() {
		mTopTitleView.setTitle(room.name);
		// An empty appliance list selects the blank fragment, and mDevicesControllerFragment then
		// stays null, so the full-screen callback does nothing.
		isBlank = room.appliances.size() == 0;

		if (isBlank) {
			Fragment f = BlankFragment.instance(room);
			replaceFragment(R.id.fragment_container, f, "BlankFragment");
		} else {
			mDevicesControllerFragment = RoomDevicesControllerFragment
					.instance(room, deviceIndex);
			replaceFragment(R.id.fragment_container,
					mDevicesControllerFragment, "RoomDevicesControllerFragment");
		}
	}

	@Override
	public void onFragmentCallback(int action, Object object) {
		switch (action) {
		case CALLBACK_REFLASH: {
			// The controller is found by the same tag it was added with in update, so the two
			// strings must match.
			RoomDevicesControllerFragment f = (RoomDevicesControllerFragment) getSupportFragmentManager()
					.findFragmentByTag("RoomDevicesControllerFragment");
			f.reflashUI();
		}
			break;
		case CALLBACK_SCREEN_FULL: {
			if (mDevicesControllerFragment != null) {
				// The callback object must be a Boolean: true enters full screen, false leaves it.
				boolean isFullScreen = (Boolean) object;
				setFullScreen(isFullScreen);
			}
		}
		default:
			break;
		}
	}

	private boolean isFullScreen;

	private void setFullScreen(boolean isFullScreen) {
		this.isFullScreen = isFullScreen;
		// Uses the platform orientation values: 1 is portrait for the normal view, 0 is landscape
		// for full screen.
		setRequestedOrientation(!isFullScreen ? 1 : 0);
		mTopTitleView.setVisibility(isFullScreen ? View.GONE : View.VISIBLE);
		mDevicesControllerFragment.setFullScreen(isFullScreen);
		getWindow()
				.getDecorView()
				.setSystemUiVisibility(
						isFullScreen ? View.SYSTEM_UI_FLAG_FULLSCREEN
								: View.SYSTEM_UI_FLAG_VISIBLE);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mCameraMediaPlayer != null) {
			mCameraMediaPlayer.releasePlayer();
		}
	}

	@Override
	public void onBackPressed() {
		// Back in full screen only restores the normal layout; a second back closes the activity.
		if (isFullScreen) {
			setFullScreen(false);
		} else {
			super.onBackPressed();
		}
	}
}
