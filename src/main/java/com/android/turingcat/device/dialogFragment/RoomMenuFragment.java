/*
 * Pops up a full-screen menu for one room with detail, delete and cancel entries. newInstance puts
 * the Room into the arguments and onCreate reads it back. A single click listener then routes each
 * entry. The blank area and cancel close the menu. Detail opens RoomDetailActivity with the room
 * as an extra. Delete closes the menu, then asks for confirmation in a second dialog before
 * sending the delete command. A successful delete is reported through the FragmentCallback set by
 * the host.
 */
package com.android.turingcat.device.dialogFragment;

import LogicLayer.CmdInterface.CtrlSettingCmdInterface;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.turingcat.MyCallbackHandler;
import com.android.turingcat.R;
import com.android.turingcat.device.RoomDetailActivity;
import com.android.turingcat.device.fragment.RoomManagerFragment;
import com.android.turingcat.dialogfragment.BaseDialogFragment;
import com.android.turingcat.dialogfragment.DeleteDialogCommonFragment;
import com.android.turingcatlogic.FragmentCallback;
import com.android.turingcatlogic.Room;

import org.json.JSONObject;

/**
 * 房间Item点击之后的dialog
 */
public class RoomMenuFragment extends BaseDialogFragment {

    /**
     * The same key is used for the fragment argument and for the Intent extra handed to
     * RoomDetailActivity.
     */
    private static final String ARG_ROOM = "room";
    private FragmentCallback callback;
    /**
     * Captured in onCreate, so deleteRoom can use this activity for the fragment manager and the
     * UI thread. deleteRoom runs after dismiss(), and its server reply can arrive after that.
     */
    private FragmentActivity mContext;
    private Room mRoom;

    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // The blank area shares cancel's case, so a tap there only closes the menu.
                case R.id.layout_blank:
                case R.id.menu_cancel: RoomMenuFragment.this.dismiss(); break;
                case R.id.menu_delete : {
                    // The menu is dismissed before the confirmation dialog is shown.
                    dismiss();
                    deleteRoom();
                    break;
                }
                case R.id.menu_detail: {
                    //启动房间详情Activity
                    Intent intent = new Intent();
                    intent.setClass(getActivity(),RoomDetailActivity.class);
                    intent.putExtra(ARG_ROOM,mRoom);
                    // Started through the activity, so the result is delivered to the activity
                    // with request code 0, not to this fragment.
                    getActivity().startActivityForResult(intent, 0);
                    dismiss();
                    break;
                }
            }
        }
    };

    public static RoomMenuFragment newInstance(Room room) {
        RoomMenuFragment fragment = new RoomMenuFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(ARG_ROOM, room);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The full-screen style is applied here, before the dialog is created, and onStart then
        // sets the width.
        setStyle(STYLE_NORMAL, R.style.FullScreenDialog);//设置全屏
        mRoom = (Room) getArguments().getSerializable(ARG_ROOM);
        mContext = getActivity();
    }

    @Override
    public void onStart() {
        super.onStart();//宽度适应屏幕
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Sets the window width to the display width in pixels and keeps the current height.
        getDialog().getWindow().setLayout(dm.widthPixels, getDialog().getWindow().getAttributes().height);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_room_menu, null);
        view.findViewById(R.id.layout_blank).setOnClickListener(itemClickListener);
        view.findViewById(R.id.menu_detail).setOnClickListener(itemClickListener);
        view.findViewById(R.id.menu_delete).setOnClickListener(itemClickListener);
        view.findViewById(R.id.menu_cancel).setOnClickListener(itemClickListener);
        return view;
    }

    /**
     * 删除房间
     */
    private void deleteRoom() {
        // The confirm button sends deleteRoom with the room id. The reply's errorCode is read with
        // -1 as the default when the key is missing, so only an explicit 0 counts as success.
        final DeleteDialogCommonFragment dialogFragment = new DeleteDialogCommonFragment();
        dialogFragment.setDeleteTitleTips(getString(R.string.room_delete_warning));
        dialogFragment.setOnClickConfirmListner(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CtrlSettingCmdInterface.instance().deleteRoom(mRoom.roomId, new MyCallbackHandler(){
                    @Override
                    public boolean handleCallBack(short cmdId, JSONObject json) {
                        super.handleCallBack(cmdId, json);
                        int nRet = json.optInt("errorCode", -1);
                        if (nRet == 0) {
                            // Dismissal and the callback are posted with runOnUiThread, so they
                            // run on the UI thread whatever thread delivers the reply.
                            mContext.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    dialogFragment.dismiss();
                                    if (callback != null){
                                        callback.onFragmentCallback(RoomManagerFragment.CALLBACK_DELETE_SUCCESS,null);
                                    }
                                }
                            });
                        } else {
                            // On any nonzero or missing errorCode, the confirmation dialog just
                            // closes and the host is not notified.
                            mContext.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    dialogFragment.dismiss();
                                }
                            });
                        }
                        return false;
                    }});
            }
        });
        dialogFragment.setOnClickCancelListner(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogFragment.dismiss();
            }
        });
        // Shown with an empty tag on the activity's support fragment manager, since this menu is
        // already dismissed.
        dialogFragment.show(mContext.getSupportFragmentManager(), "");
    }

    /**
     * If no callback is set, a successful delete still closes the dialog but goes unreported.
     */
    public void setFragmentCallback(FragmentCallback callback) {
        this.callback = callback;
    }
}
