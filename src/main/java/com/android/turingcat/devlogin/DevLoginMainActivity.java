/*
 * Runs the host-login and host-binding flow in one activity. It swaps fragments in a single
 * container and, with each swap, sets a matching state object that drives the header title, icon
 * and buttons. init picks the first screen from the intent and the stored user status. After that,
 * fragments report actions through onFragmentCallback with CMD codes, and each case pairs
 * replaceFragment with setState. Back pops the fragment back stack, then lets the current state
 * navigate, or finishes when nothing remains. A preference flag marks that binding was entered and
 * is cleared on destroy.
 */
package com.android.turingcat.devlogin;

import LogicLayer.SystemSetting.SystemSetting;
import LogicLayer.SystemSetting.UserStatusInfo;
import LogicLayer.Util.SPUtils;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.turingcat.MobileApp;
import com.android.turingcat.R;
import com.android.turingcat.activity.BaseActivity;
import com.android.turingcat.devlogin.fragment.DevHelpFragment;
import com.android.turingcat.devlogin.fragment.DevLoginFragment;
import com.android.turingcat.devlogin.fragment.DevLoginingFragment;
import com.android.turingcat.devlogin.fragment.DevNotLoginFragment;
import com.android.turingcat.devlogin.fragment.WifiNotConnectFragment;
import com.android.turingcat.devlogin.fragment.bindctrl.BindCtrlStepFourFragment;
import com.android.turingcat.devlogin.fragment.bindctrl.BindCtrlStepOneFragment;
import com.android.turingcat.devlogin.fragment.bindctrl.BindCtrlStepThreeFragment;
import com.android.turingcat.devlogin.fragment.bindctrl.BindCtrlStepTwoFragment;
import com.android.turingcat.devlogin.state.BaseDevLoginMainState;
import com.android.turingcat.devlogin.state.BindCtrlStartState;
import com.android.turingcat.devlogin.state.DevHelpState;
import com.android.turingcat.devlogin.state.DevLoginState;
import com.android.turingcat.devlogin.state.DevLoginingState;
import com.android.turingcat.devlogin.state.DevNotLoginState;
import com.android.turingcat.devlogin.state.WifiNotConnectState;
import com.android.turingcat.devlogin.state.bindCtrl.BindCtrlStepFourState;
import com.android.turingcat.devlogin.state.bindCtrl.BindCtrlStepOneState;
import com.android.turingcat.devlogin.state.bindCtrl.BindCtrlStepThreeState;
import com.android.turingcat.devlogin.state.bindCtrl.BindCtrlStepTwoState;
import com.android.turingcat.dialogfragment.CommonDialogFragment;
import com.android.turingcatlogic.FragmentCallback;
import com.android.turingcatlogic.util.FragmentUtil;

/**
 * 
 * 主机登录的Activity
 * 
 */
public class DevLoginMainActivity extends BaseActivity implements
        FragmentCallback, View.OnClickListener {

	/****
	 * 主机正在登录的状态
	 */
	public BaseDevLoginMainState devLoginingState = new DevLoginingState(this);
	/****
	 * 主机登录的状态
	 */
	public BaseDevLoginMainState devLoginState = new DevLoginState(this);
	/****
	 * 主机未登录的状态
	 */
	public BaseDevLoginMainState devNotLoginState = new DevNotLoginState(this);
	/****
	 * wifi未连接的状态
	 */
	public BaseDevLoginMainState wifiNotConnectState = new WifiNotConnectState(
	        this);
	/****
	 * 帮助的状态
	 */
	public BaseDevLoginMainState devHelpState = new DevHelpState(this);
	/**
	 * 绑定主机状态
	 */
	public BaseDevLoginMainState bindCtrlStartState = new BindCtrlStartState(
			this);
	/**
	 * Binding step states are created once with the activity and reused each time their step is
	 * shown again.
	 */
	public BaseDevLoginMainState bindCtrlStepOneState = new BindCtrlStepOneState(
			this);
	public BaseDevLoginMainState bindCtrlStepTwoState = new BindCtrlStepTwoState(
			this);
	public BaseDevLoginMainState bindCtrlStepThreeState = new BindCtrlStepThreeState(
			this);
	public BaseDevLoginMainState bindCtrlStepFourState = new BindCtrlStepFourState(
			this);

	/**
	 * Changed only by setState; onClick and onBackPressed branch on its type.
	 */
	private BaseDevLoginMainState currentState;
	private ImageButton backIBtn;// 返回按钮
	private ImageButton nextIBtn;// 下一步按钮
	private TextView topTView;// 头部标题
	private ImageView topIView;// 头部小图标

	/**
	 * Updated by replaceFragment so onBackPressed can inspect the step-four fragment's error
	 * layout.
	 */
	private Fragment currentFragment;
	/**
	 * When set, back dismisses it and clears it instead of navigating.
	 */
	private CommonDialogFragment exitDialog;

	/**
	 * 判断是编辑wifi还是流程
	 */
	private boolean mIsEditWifi;

	/**
	 * Intent extra keys. EDIT_WIFI is read as a boolean defaulting to false. FRAGMENT_STATE is
	 * read as an int defaulting to -1, where any value >= 0 opens binding step two directly.
	 */
	public static final String EDIT_WIFI = "edit_wifi";
	public static final String FRAGMENT_STATE = "fragment_state";

	@Override
	protected void init() {
		setContentView(R.layout.activity_main_devlogin);

		Intent intent = getIntent();
		mIsEditWifi = intent.getBooleanExtra(EDIT_WIFI, false);
		int bind_state = intent.getIntExtra(FRAGMENT_STATE, -1);
		
		backIBtn = (ImageButton) findViewById(R.id.imv_main_top_list);
		nextIBtn = (ImageButton) findViewById(R.id.btn_top_edit);
		topIView = (ImageView) findViewById(R.id.imv_main_top_icon);
		topTView = (TextView) findViewById(R.id.txv_main_top_title);
		backIBtn.setImageResource(R.drawable.ic_back_select);

		backIBtn.setOnClickListener(this);
		nextIBtn.setOnClickListener(this);

		// Both default to 0 when no user status is stored, which leads to the login screen below.
		int bindStatus = 0;
		int userStatus = 0;
		UserStatusInfo userStatusInfo = SystemSetting.getInstance()
				.getUserStatusInfo();
		if (userStatusInfo != null) {
			bindStatus = userStatusInfo.ctrlStatus.bindStatus; // 主机绑定状态
			userStatus = userStatusInfo.ctrlStatus.logonStatus; // 用户登录状态
		}
		// The step-two state's edit flag is set to true regardless of EDIT_WIFI, while the
		// fragment receives mIsEditWifi.
		if (bind_state >= 0) {
			replaceFragment(BindCtrlStepTwoFragment.instance(mIsEditWifi));
			
			((BindCtrlStepTwoState) bindCtrlStepTwoState).setIsEditWifi(true);
			setState(bindCtrlStepTwoState);
		} else if (bindStatus == 1 && userStatus == 0) {
			// 未登录
			replaceFragment(new DevNotLoginFragment());
			setState(devNotLoginState);
		} else {
			// 已登录或者还未绑定而且未登录
			replaceFragment(new DevLoginFragment());
			// Reached for every other status pair, e.g. bind 0 with logon 0, or bind 1 with logon
			// 1. Only bind 1 with logon 0 goes to the not-logged-in screen.
			setState(devLoginState);
		}
	}

	/**
	 * Records the fragment before showing it, so currentFragment matches the container. Callers
	 * follow this with setState so the header matches the content.
	 */
	protected void replaceFragment(Fragment fragment) {
		currentFragment = fragment;
		FragmentUtil.replace(this, true, R.id.fragment_container, fragment);
	}

	/**
	 * Redraws every header element from the state. It needs the views found in init, so it cannot
	 * run before them.
	 */
	public void setState(BaseDevLoginMainState state) {
		currentState = state;
		topTView.setText(state.getTitle());
		topIView.setVisibility(state.isIconShow() ? View.VISIBLE : View.GONE);
		backIBtn.setImageResource(state.getBackRes());
		backIBtn.setVisibility(state.isBackShow() ? View.VISIBLE : View.GONE);
		nextIBtn.setVisibility(state.isNextShow() ? View.VISIBLE : View.GONE);
		nextIBtn.setImageResource(state.getNextRes());
	}

	@Override
	public void onFragmentCallback(int action, Object extra) {
		switch (action) {
		case CMD.FRAGMENT_BACK:
			onBackPressed();
			break;
		case CMD.FRAGMENT_DEVLOGINING:
			replaceFragment(new DevLoginingFragment());
			setState(devLoginingState);
			break;
		case CMD.FRAGMENT_DEVLOGIN:
			replaceFragment(new DevLoginFragment());
			setState(devLoginState);

			break;
		case CMD.FRAGMENT_DEVNOTLOGIN:
			replaceFragment(new DevNotLoginFragment());
			setState(devNotLoginState);

			break;
		case CMD.FRAGMENT_WIFINOTCONNECT:
			replaceFragment(new WifiNotConnectFragment());
			setState(wifiNotConnectState);
			break;
		case CMD.FRAGMENT_HELP:
			replaceFragment(new DevHelpFragment());
			setState(devHelpState);
			break;

		// Login succeeded, so hand over to the app's login flow and close this activity.
		case CMD.FRAGMENT_CTRL_LOGIN_SUCCESS:
			MobileApp.instance.gotoLogin();
			finish();
			break;
		// Re-reads the status. Bound and logged in (1 and 1) goes to login. Anything else,
		// including no stored status, starts binding at step one and sets key_bind_ctrl.
		case CMD.FRAGMENT_CTRL_RESET_HELP:
			UserStatusInfo userStatusInfo = SystemSetting.getInstance()
					.getUserStatusInfo();
			int bindStatus = 0;
			int userStatus = 0;
			if (userStatusInfo != null) {
				bindStatus = userStatusInfo.ctrlStatus.bindStatus; // 主机绑定状态
				userStatus = userStatusInfo.ctrlStatus.logonStatus; // 用户登录状态
			}
			if (bindStatus == 1
					&& userStatus == 1) {
				MobileApp.instance.gotoLogin();
				finish();
			} else {
				replaceFragment(BindCtrlStepOneFragment.instance());
				setState(bindCtrlStepOneState);

				// 进入绑定主机
				SPUtils.setPrefBoolean("key_bind_ctrl", true);
			}

			break;
		case CMD.FRAGMENT_USER_LOGOUT:
			logoutConfirm();
			break;

		case CMD.FRAGMENT_BIND_CTRL_STEP_2:
			replaceFragment(BindCtrlStepTwoFragment.instance(mIsEditWifi));
			setState(bindCtrlStepTwoState);
			break;
		// Steps three and four take the previous step's Bundle as extra; any other type throws
		// ClassCastException.
		case CMD.FRAGMENT_BIND_CTRL_STEP_3:
			replaceFragment(BindCtrlStepThreeFragment.instance((Bundle) extra));
			setState(bindCtrlStepThreeState);
			break;
		case CMD.FRAGMENT_BIND_CTRL_STEP_4:
			replaceFragment(BindCtrlStepFourFragment.instance((Bundle) extra));
			setState(bindCtrlStepFourState);
			break;
		// When editing Wi-Fi, retry returns to step two and skips step one; otherwise it restarts
		// binding at step one.
		case CMD.FRAGMENT_BIND_CTRL_RETRY:

			if(mIsEditWifi){
				replaceFragment(BindCtrlStepTwoFragment.instance(mIsEditWifi));
				setState(bindCtrlStepTwoState);
			}else{
				replaceFragment(BindCtrlStepOneFragment.instance());
				setState(bindCtrlStepOneState);
			}
			break;
		case CMD.FRAGMENT_FINISH_ACTIVITY:
			finish();
			break;
			
		// Changes only the title text; the icon and buttons keep the current state's settings
		// until the next setState.
		case CMD.FRAGMENT_EDIT_TITLE:
			String title = (String) extra;
			topTView.setText(title);
			break;
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.imv_main_top_list:
			onBackPressed();
			break;
		// The top button acts only while the logging-in state is current, where it opens help.
		case R.id.btn_top_edit:
			if (currentState instanceof DevLoginingState)
				onFragmentCallback(CMD.FRAGMENT_HELP, null);
			break;
		}
	}

	/**
	 * Confirm logs out and goes to login without dismissing the dialog or finishing this activity.
	 * Cancel only dismisses the dialog.
	 */
	private void logoutConfirm() {
		final CommonDialogFragment dialog = CommonDialogFragment.create(null,
		        getString(R.string.confirm_to_exit));
		dialog.setPostive(getString(R.string.confirm), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MobileApp.instance.logout(true, null);
				MobileApp.instance.gotoLogin();
			}
		});
		dialog.setNegative(getString(R.string.cancel), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show(getFragmentManager(), "df");
	}

	@Override
	public void onBackPressed() {
		// Any exception during back handling is printed and swallowed.
		try {
			if (exitDialog != null) {
				exitDialog.dismiss();
				exitDialog = null;
			} else {
				// The superclass pops the top back-stack entry when there is one; the count
				// checked next is what remains after that.
				super.onBackPressed();
				if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
					// On step four, back finishes the activity while the error layout is visible,
					// and otherwise lets the state navigate. If currentFragment is not that
					// fragment, nothing more happens.
					if (currentState instanceof BindCtrlStepFourState) {
						if (currentFragment instanceof BindCtrlStepFourFragment) {
							BindCtrlStepFourFragment mBindCtrlStepFourFragment = (BindCtrlStepFourFragment) currentFragment;
							if (mBindCtrlStepFourFragment.getLayoutError()
									.getVisibility() == View.VISIBLE) {
								finish();
							} else {
								currentState.back();
							}
						}
					} else {
						currentState.back();
					}
				} else {
					finish();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the flag set when binding starts, so it does not outlive this activity.
		SPUtils.setPrefBoolean("key_bind_ctrl", false);
	}
}
