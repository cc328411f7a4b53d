/*
 * Left-side home menu: each tap on a menu item is passed to the host activity through
 * FragmentCallback as a numeric code, and every layout of the container reports its right edge to
 * the host through BehindLayoutListener. The user name shown comes from default SharedPreferences
 * and stays current through a change listener registered in onAttach and removed in onDestroy.
 * Holding the settings row opens a password dialog; the MD5 hash of the input is checked through
 * CmdInterface, and on success the engineering mode activity starts. The host activity must
 * implement both interfaces.
 */
package com.android.turingcat.fragment;

import Communication.communit.ICallBackHandler;
import Communication.log.Logger;

import LogicLayer.CmdInterface.CmdInterface;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.turingcat.MobileApp;
import com.android.turingcat.R;
import com.android.turingcat.dialogfragment.EditDialogFragment;
import com.android.turingcat.engineering.ui.activity.EngineeringModeActivity;
import com.android.turingcat.util.AvatarHelper;
import com.android.turingcat.util.OnLongPressListener;
import com.android.turingcatlogic.FragmentCallback;
import com.android.turingcatlogic.util.StringUtil;

import org.json.JSONObject;

public class HomeListFragment extends AbstractBaseFragment {
	private static final String TAG = "HomeListFragment";
	/**
	 * Every id here is wired to menuItemListener in init, so each needs a matching case in its
	 * switch or the tap is ignored.
	 */
	private static final int[] CLICK_VIEWS = new int[]{ R.id.txv_message,
			R.id.txv_device, R.id.txv_smartlink};
	
	private BehindLayoutListener behindLayoutListener;
	private FragmentCallback fragmentCallback ;

	private LinearLayout linSetting;
	private TextView nick;
	private LinearLayout linHelp ;
	private ImageView avatar;
	private View container;

	private SharedPreferences preferences;
	/**
	 * Hold time handed to OnLongPressListener before the verification dialog opens.
	 */
	private long delayTime = 3000;
	/**
	 * Created during field initialization, so it posts to the looper of the thread that builds the
	 * fragment; the password result reaches the dialog only through it.
	 */
	Handler mHandler = new Handler();
	/**
	 * Dialog labels, filled in onActivityCreated and null before then.
	 */
	String title ;
	String hint ;
	String warning ;
	String confirm ;
	String cancel ;
	
	/**
	 * Receives the container's right coordinate on every layout change.
	 */
	public interface BehindLayoutListener{
		void onBehindLayout(int right);
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// One catch covers both casts, so the message names BehindLayoutListener even when the
		// FragmentCallback cast is the one that fails.
		try{
			behindLayoutListener = (BehindLayoutListener) activity;
			fragmentCallback = (FragmentCallback)activity;
		}catch(ClassCastException e){
			throw new ClassCastException(activity.toString() + " must implement BehindLayoutListener");
		}
		// This must be set here, because init, run from onCreateView, reads "name" from it.
		preferences = PreferenceManager.getDefaultSharedPreferences(activity);
		preferences.registerOnSharedPreferenceChangeListener(onSharedPreferenceChangeListener);
		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_home_menu_left, null);
		init(view);
		return view;
	}
	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		title = getString(R.string.engineering_password_dialog_title);
		hint = getString(R.string.engineering_password_input);
		warning = getString(R.string.error_pwd);
		confirm = getString(R.string.confirm);
		cancel = getString(R.string.cancel);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloaded on each resume so an avatar changed elsewhere shows on return; without a bitmap
		// the bundled default is used.
		Bitmap bm = AvatarHelper.instance(mContext).getAvatar();
		if(bm!=null){
			avatar.setImageBitmap(bm);
		}else{
			avatar.setImageResource(R.drawable.ic_homelist_avatar);
		}
	}

	@Override
	public void onDestroy() {
		// Undoes the registration made in onAttach.
		preferences.unregisterOnSharedPreferenceChangeListener(onSharedPreferenceChangeListener);
		super.onDestroy();
	}
	
	private void init(View view){
		container =  view.findViewById(R.id.homelist_container);
		// Fires on the first layout as well as later ones, so the host learns the width as soon as
		// the menu is measured.
		container.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
			@Override
			public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
				behindLayoutListener.onBehindLayout(right);
			}
		});
		
		for (int id : CLICK_VIEWS){
			view.findViewById(id).setOnClickListener(menuItemListener);
		}
		avatar = (ImageView)view.findViewById(R.id.user_avatar);
		avatar.setOnClickListener(menuItemListener);
		nick = (TextView)view.findViewById(R.id.user_name);
		// Initial value only; later changes arrive through onSharedPreferenceChangeListener.
		nick.setText(preferences.getString("name", ""));
		nick.setOnClickListener(menuItemListener);
		
		linSetting = (LinearLayout) view.findViewById(R.id.lin_setting);
		linSetting.setOnClickListener(menuItemListener);
		// The settings row takes both a normal click and a press held for delayTime; a short tap
		// navigates and a held press asks for the engineering password.
		linSetting.setOnTouchListener(new OnLongPressListener(new OnLongPressListener.OnLongPressCallBack() {
			@Override
			public void onCallBack() {
				Logger.d(TAG,"工程模式: 欢迎");
				showVerificationDialog();
			}
		},delayTime));
		linHelp = (LinearLayout) view.findViewById(R.id.lin_help);
		linHelp.setOnClickListener(menuItemListener);
	}
	
	private void showVerificationDialog() {
		
		final EditDialogFragment dialog = EditDialogFragment.instance(title, null, null, hint, 0, warning);
		dialog.setCancelable(false);
		dialog.setPostive(confirm, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Buttons stay disabled until the reply's runnable re-enables them, whichever way
				// the check ends, so the same password can't be sent twice.
				dialog.setClickEnable(false);
				// The input is trimmed before hashing, and only the hash is sent.
				String pwd = StringUtil.encodeMD5(dialog.getInputText().trim());
				Logger.d("verdifyEngineeringPwd", "verify engineering password");
				CmdInterface.instance().verdifyEngineeringPwd(pwd, new ICallBackHandler() {
					@Override
					public boolean handleCallBack(short cmd, final JSONObject json) {
						Logger.d("verdifyEngineeringPwd", "json : "+json.toString());
						// All dialog changes happen inside this runnable on mHandler, not in the
						// callback itself.
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								dialog.setClickEnable(true);
								if(isSuccess(json)){
									dialog.setWaringVisible(false);
									dialog.dismiss();
									goEngineeringModeActivity();
								}else{
									dialog.setWaringVisible(true);
								}
							}
						});
						return true;
					}
				});
				
			}
		});
		dialog.setNegative(cancel, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setInputType(130);
		dialog.show(getFragmentManager(), "verification");
		
	}
	
	/**
	 * Only the "name" key updates the nick view; other keys are ignored.
	 */
	private SharedPreferences.OnSharedPreferenceChangeListener onSharedPreferenceChangeListener  =new SharedPreferences.OnSharedPreferenceChangeListener() {
		@Override
		public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
			if("name".equals(key)){
				nick.setText(sharedPreferences.getString(key, ""));
			}
		}
	};
	
	private void goEngineeringModeActivity() {
		Intent intent = new Intent(mContext, EngineeringModeActivity.class);
		startActivity(intent);
	}
	/**
	 * Maps each clicked view to a code for the host; the device and smartlink items are forwarded
	 * only when checkDefence returns false.
	 */
	private View.OnClickListener menuItemListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.txv_message:
				fragmentCallback.onFragmentCallback(6, null);
				break;
			case R.id.user_avatar:
			case R.id.user_name:
				fragmentCallback.onFragmentCallback(5, null);
				break;
			case R.id.txv_device:
				if(!MobileApp.instance.checkDefence(getFragmentManager())){
					fragmentCallback.onFragmentCallback(13, null);
				}
				break;
			case R.id.txv_smartlink:
				if(!MobileApp.instance.checkDefence(getFragmentManager())){
					fragmentCallback.onFragmentCallback(20, null);
				}
				break;
			case R.id.lin_setting:
				fragmentCallback.onFragmentCallback(12, null);
				break;
			case R.id.lin_help:
				fragmentCallback.onFragmentCallback(11, null);
				break;
			default:
				break;
			}
		}
	};

}
