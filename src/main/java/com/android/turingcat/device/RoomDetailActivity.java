/*
 * Shows one room passed in as the "room" extra and edits it on the device through
 * CtrlSettingCmdInterface. The actions are rename, delete, and two hint flags toggled by
 * checkboxes. The room object is changed in memory before each modifyRoom call, and every call
 * sends all of its fields. Replies are handled inside runOnUiThread, and a delete that reports
 * success hands a result code back and closes the screen.
 */
package com.android.turingcat.device;

import LogicLayer.CmdInterface.CtrlSettingCmdInterface;
import LogicLayer.CtrlNode.CtrlNodeContent;
import LogicLayer.Util.ToastUtils;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.android.turingcat.MyCallbackHandler;
import com.android.turingcat.R;
import com.android.turingcat.activity.BaseActivity;
import com.android.turingcat.dialogfragment.DeleteDialogCommonFragment;
import com.android.turingcat.dialogfragment.EditDialogFragment;
import com.android.turingcatlogic.Room;
import com.android.turingcatlogic.database.DatabaseOperate;

import org.json.JSONObject;

public class RoomDetailActivity extends BaseActivity implements View.OnClickListener {

	private Room mRoom;
	private View mItemName;
	private View mBtnDelete;
	private View mBtnBack;
	private TextView mTopTitle;
	private TextView mRoomName;
	private TextView mRoomType;
	private TextView mRoomBelong;
	private CheckBox checkboxHintHome;
	private CheckBox checkboxHintRemote;


	@Override
	protected void init() {
		setContentView(R.layout.activity_room_detail);
		// The Room must be sent as a Serializable extra under "room". The fields read below fail
		// if it is absent.
		mRoom = (Room) getIntent().getSerializableExtra("room");
		mItemName = findViewById(R.id.item_name);
		mRoomName = (TextView) findViewById(R.id.room_name);
		mRoomType = (TextView) findViewById(R.id.room_type);
		mRoomBelong = (TextView) findViewById(R.id.room_belong);
		mBtnDelete = findViewById(R.id.btn_delete);
		mBtnBack = findViewById(R.id.initial_top_back);
		mTopTitle = (TextView) findViewById(R.id.initial_top_title);
		mTopTitle.setText(R.string.room_detail);
		mRoomName.setText(mRoom.name);
		mRoomType.setText(mRoom.typeName);
		// A ctrlNode of 0 shows a fixed label. Any other value is looked up in the database by
		// node id.
		if (mRoom.ctrlNode == 0) {
			mRoomBelong.setText(R.string.smartlink_dev_turingcat_ctr);
		} else {
			CtrlNodeContent ctrlNodeContent = DatabaseOperate.instance().queryCtrlNode(mRoom.ctrlNode);
			mRoomBelong.setText(ctrlNodeContent.name);
		}
		checkboxHintHome = (CheckBox) findViewById(R.id.checkbox_hint_home);
		checkboxHintRemote = (CheckBox) findViewById(R.id.checkbox_hint_remote);
		// A box is checked when its flag is 0, so checked means a flag value of 0.
		checkboxHintHome.setChecked(mRoom.hintHome == 0);
		checkboxHintRemote.setChecked(mRoom.hintRemoteControl == 0);
		mItemName.setOnClickListener(RoomDetailActivity.this);
		mBtnDelete.setOnClickListener(RoomDetailActivity.this);
		mBtnBack.setOnClickListener(RoomDetailActivity.this);
		checkboxHintHome.setOnClickListener(RoomDetailActivity.this);
		checkboxHintRemote.setOnClickListener(RoomDetailActivity.this);
	}

	@Override
	public void onClick(final View view) {
		switch (view.getId()) {
			case R.id.initial_top_back:
				finish();
				break;

			case R.id.item_name:
				final EditDialogFragment dialogFragment = EditDialogFragment.instance(getString(R.string.rename), "", mRoom.name, "", 8);
				dialogFragment.setPostive(getString(R.string.button_ok), new View.OnClickListener() {//重命名确定按钮
					@Override
					public void onClick(View view) {
						final String name = dialogFragment.getInputText();
						if (TextUtils.isEmpty(name)) {
							ToastUtils.getInstance().showToast(
									RoomDetailActivity.this,
									R.string.tip_input_empty);
						} else {
							// mRoom.name is set before the command is sent. It is put back to the
							// old name if the reply does not report success, so the screen and the
							// object stay in step.
							final String oldName = mRoom.name;
							mRoom.name = name;
							CtrlSettingCmdInterface.instance().modifyRoom(mRoom.roomId, mRoom.type, name, mRoom.ctrlNode, mRoom.hintHome, mRoom.hintRemoteControl, new MyCallbackHandler() {
								@Override
								public boolean handleCallBack(short ctrlCmd, final JSONObject obj) {
									super.handleCallBack(ctrlCmd, obj);
									// The reply is handled on the UI thread because it changes
									// views and shows a toast.
									runOnUiThread(new Runnable() {
										@Override
										public void run() {
											if (isSuccess(obj)) {
												mRoomName.setText(mRoom.name);
												dialogFragment.dismiss();
												ToastUtils.getInstance().showToast(RoomDetailActivity.this, R.string.tip_modify_success);
											} else {
												mRoom.name = oldName;
											}
										}
									});
									return true;
								}
							});
						}
					}
				});
				dialogFragment.setNegative(getString(R.string.button_cancel), new View.OnClickListener() {//重命名取消按钮
					@Override
					public void onClick(View view) {
						dialogFragment.dismiss();
					}
				});
				dialogFragment.show(getSupportFragmentManager(), "rename");
				break;
			case R.id.btn_delete:
				final DeleteDialogCommonFragment deleteDialogCommonFragment = new DeleteDialogCommonFragment();
				deleteDialogCommonFragment.setDeleteTitleTips(getString(R.string.room_delete_warning));
				deleteDialogCommonFragment.setOnClickConfirmListner(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						CtrlSettingCmdInterface.instance().deleteRoom(mRoom.roomId, new MyCallbackHandler() {
							@Override
							public boolean handleCallBack(short cmd, JSONObject json) {
								super.handleCallBack(cmd, json);
								// A missing errorCode reads as -1, so only an explicit 0 counts as
								// deleted.
								int nRet = json.optInt("errorCode", -1);
								if (nRet == 0) {
									runOnUiThread(new Runnable() {
										@Override
										public void run() {
											Intent intent = new Intent();
											// Sets a result code that the calling screen can use
											// to see that the room is gone before this one closes.
											setResult(DeviceManagerMainActivity.RESULT_CODE_ROOM_DELETE, intent);
											RoomDetailActivity.this.finish();
										}
									});
								}
								return false;
							}
						});
						// The dialog closes as soon as the request is sent, without waiting for
						// the reply.
						deleteDialogCommonFragment.dismiss();
					}
				});
				deleteDialogCommonFragment.setOnClickCancelListner(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						deleteDialogCommonFragment.dismiss();
					}
				});
				deleteDialogCommonFragment.show(getSupportFragmentManager(), "");
				break;
			case R.id.checkbox_hint_home:
				// Flips the flag between 0 and 1. The whole room, with the new flag, is then sent
				// through modifyRoom.
				if (mRoom.hintHome == 0) {
					mRoom.hintHome = 1;
				} else {
					mRoom.hintHome = 0;
				}
				CtrlSettingCmdInterface.instance().modifyRoom(mRoom.roomId, mRoom.type, mRoom.name, mRoom.ctrlNode, mRoom.hintHome, mRoom.hintRemoteControl, new MyCallbackHandler() {
					@Override
					public boolean handleCallBack(short ctrlCmd, final JSONObject obj) {
						super.handleCallBack(ctrlCmd, obj);
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// The toast appears only on success and only when the flag is now
								// 1, which is the unchecked state.
								if (isSuccess(obj)&& mRoom.hintHome==1) {
									ToastUtils.getInstance().showToast(RoomDetailActivity.this, R.string.initial_room_show_home_hint);
								}
							}
						});
						return true;
					}
				});
				break;
			case R.id.checkbox_hint_remote:
				// Works the same way as the home hint, but for the remote control flag.
				if (mRoom.hintRemoteControl == 0) {
					mRoom.hintRemoteControl = 1;
				} else {
					mRoom.hintRemoteControl = 0;
				}
				CtrlSettingCmdInterface.instance().modifyRoom(mRoom.roomId, mRoom.type, mRoom.name, mRoom.ctrlNode, mRoom.hintHome, mRoom.hintRemoteControl, new MyCallbackHandler() {
					@Override
					public boolean handleCallBack(short ctrlCmd, final JSONObject obj) {
						super.handleCallBack(ctrlCmd, obj);
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if (isSuccess(obj)&& mRoom.hintRemoteControl==1) {
									ToastUtils.getInstance().showToast(RoomDetailActivity.this, R.string.initial_room_show_remote_page_hint);
								}
							}
						});
						return true;
					}
				});
				break;
		}
	}
}
