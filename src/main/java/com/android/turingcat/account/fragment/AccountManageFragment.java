/*
 * Shows the saved accounts of the device in a swipe list and lets the user switch to, delete or
 * add an account. onAttach builds the account list from shared preferences and wraps it in the
 * adapter that onCreateView hands to the list. A tap on another account logs out, then a message
 * on mHandler logs in with that account's remembered password. The result comes back through
 * LoginReceiver into onLoginStatuschangeListener, which stores the new user and schedules a data
 * sync. The sync reports back on the same handler. Pending messages are dropped and the handler is
 * nulled in onDestroyView, and every callback checks for that.
 */
package com.android.turingcat.account.fragment;

import Communication.log.Logger;

import LogicLayer.CmdInterface.CmdHandler;
import LogicLayer.ConstDef.LogicDef;
import LogicLayer.Domain.UserLoginInfo;
import LogicLayer.SystemSetting.CurrentUserConfig;
import LogicLayer.SystemSetting.SystemSetting;
import LogicLayer.Util.SPConst;
import LogicLayer.Util.SyncSPUtils;
import LogicLayer.Util.ToastUtils;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.android.turingcat.MobileApp;
import com.android.turingcat.R;
import com.android.turingcat.account.AccountActivity;
import com.android.turingcat.adapter.AccountManageAdapter;
import com.android.turingcat.customview.swipemenulistview.SwipeMenu;
import com.android.turingcat.customview.swipemenulistview.SwipeMenuCreator;
import com.android.turingcat.customview.swipemenulistview.SwipeMenuItem;
import com.android.turingcat.customview.swipemenulistview.SwipeMenuLayout;
import com.android.turingcat.customview.swipemenulistview.SwipeMenuListView;
import com.android.turingcat.devlogin.DevLoginMainActivity;
import com.android.turingcat.dialogfragment.CommonDialogFragmentV4;
import com.android.turingcat.fragment.AbstractBaseFragment;
import com.android.turingcat.sync.SyncCallbackHandler;
import com.android.turingcatlogic.App;
import com.android.turingcatlogic.FragmentCallback;
import com.android.turingcatlogic.OnLoginStatusChangeListener;
import com.android.turingcatlogic.receiver.LoginReceiver;
import com.android.turingcatlogic.sync.BaseSync;
import com.android.turingcatlogic.sync.ISync;
import com.android.turingcatlogic.util.DensityUtil;
import com.android.turingcatlogic.util.StringUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

public class AccountManageFragment extends AbstractBaseFragment implements OnLoginStatusChangeListener {

    private static final String TAG = "account_manage";

    /**
     * Message codes for mHandler: log in a chosen account, start the data sync, and close the
     * waiting dialog once the sync is done.
     */
    private static final int MSG_LOGIN = 0;
    private static final int MSG_SYNC_DATA = 1;
    private static final int MSG_SYNC_FINISH = 2;

    private AccountManageAdapter mAccountManageAdapter;
    private FragmentCallback callback;
    private LoginReceiver loginReceiver;

    /**
     * Shared by the adapter and both click listeners, so a position from the list view indexes
     * straight into it.
     */
    private List<String> accountList;

    /**
     * Its "username" key holds the account that is logged in now, which every handler compares
     * against.
     */
    private SharedPreferences defPref;

    private Handler mHandler;

    public static AccountManageFragment instance() {
        return new AccountManageFragment();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement FragmentCallback, or this cast throws.
        callback = (FragmentCallback) activity;
        defPref = PreferenceManager.getDefaultSharedPreferences(activity);
        // The list and adapter must exist before onCreateView, because initView hands the adapter
        // to the list view.
        initAccountList();
        mAccountManageAdapter = new AccountManageAdapter(activity, accountList);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mHandler = new Handler(){
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case MSG_LOGIN:
                        // msg.obj is the account string set in the item click callback.
                        String account = "" + msg.obj;
                        // The remembered password is stored per account and is passed through
                        // StringUtil.decodeAES with the account name as its second argument before
                        // login.
                        String password = StringUtil.decodeAES(SyncSPUtils.getPrefString(account + SPConst.KEY_USER_LOGIN_REMEMBER_PASSWORD, ""), account);
                        MobileApp.instance.login(account, password);
                        break;
                    case MSG_SYNC_DATA:
                        sync();
                        break;
                    case MSG_SYNC_FINISH:
                        dismissWaittingDialog();
                        ToastUtils.getInstance().showToast(mContext, "同步数据完成!");
                        break;
                }

            }
        };

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_account_manage, null);
        initView(view, inflater);
        initListener();
        return view;
    }

    private void initListener() {

        // Login results arrive as LogicDef.ACTION_LOGIN broadcasts and are routed to
        // onLoginStatuschangeListener.
        loginReceiver = new LoginReceiver(this);
        IntentFilter loginFilter = new IntentFilter();
        loginFilter.addAction(LogicDef.ACTION_LOGIN);
        mContext.registerReceiver(loginReceiver, loginFilter);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregisters the receiver and removes pending messages, so no login or sync runs after
        // the view is gone. Nulling mHandler is what the callbacks check for.
        if (loginReceiver != null) {
            getActivity().unregisterReceiver(loginReceiver);
            loginReceiver = null;
        }
        if (mHandler != null) {
            mHandler.removeMessages(MSG_LOGIN);
            mHandler.removeMessages(MSG_SYNC_DATA);
            mHandler.removeMessages(MSG_SYNC_FINISH);
            mHandler = null;
        }
    }

    private void initView(View view, LayoutInflater inflater) {
        final SwipeMenuListView swipeListView = (SwipeMenuListView) view.findViewById(R.id.swipe_list);
        swipeListView.setAdapter(mAccountManageAdapter);

        SwipeMenuCreator creator = creatSwipMenuCreator();
        swipeListView.setMenuCreator(creator);

        View footerView = inflater.inflate(R.layout.footer_view_account_manage, null);
        // The add button logs out the current user and opens the login screen, where a new account
        // can be entered.
        footerView.findViewById(R.id.bt_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MobileApp.instance.logout(true, null);
                MobileApp.instance.gotoLogin();
            }
        });

        swipeListView.addFooterView(footerView);
        swipeListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(int position, SwipeMenu menu, int index) {

                // The only swipe action is delete, so the menu index is not needed.
                final String account = accountList.get(position);

                // Deleting the logged-in account also means logging out, so a confirmation dialog
                // is shown first. Other accounts are removed from the preferences and from the
                // list at once.
                if (defPref.getString("username", "").equals(account)) {
                    showLogoutDialog(account);
                } else {
                    deleteAccount(account);
                    accountList.remove(position);
                    mAccountManageAdapter.setData(accountList);
                    mAccountManageAdapter.notifyDataSetChanged();
                }


            }
        });

        swipeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                SwipeMenuLayout swipeMenuLayout = swipeListView.getSwipeMenuLayout();
                // The tap is ignored while a swipe menu is open. The check position < size also
                // skips the footer row, whose position equals the list size.
                if (swipeMenuLayout != null && !swipeMenuLayout.isOpen() && position < accountList
                        .size()) {
                    final String account = accountList.get(position);

                    // Tapping the current account does nothing. For any other account the current
                    // user is logged out first, and the login is posted 2000 ms after the logout
                    // callback.
                    if (!defPref.getString("username", "").equals(account)) {
                        showWaittingDialog();
                        MobileApp.instance.logout(true, new CmdHandler() {
                            @Override
                            public boolean handleCallBack(short descCode, JSONObject content) {
                                super.handleCallBack(descCode, content);
                                // mHandler is copied into a local, so the null check and the send
                                // use the same reference even if the view is destroyed in between.
                                Handler handler = mHandler;
                                if (handler == null) {
                                    return true;
                                }
                                Message msg = handler.obtainMessage();
                                msg.what = MSG_LOGIN;
                                msg.obj = account;
                                handler.sendMessageDelayed(msg, 2000);
                                return true;
                            }
                        });
                    }
                }
            }
        });

    }

    /**
     * 拉取所有登陆用户, 对该用户列表进行排序, 如果用户的登陆密码为空, 则将该用户移除
     */
    private void initAccountList() {
        // The current user is always kept, even without a remembered password. Other accounts are
        // kept only if their remembered password is not empty.
        accountList = new ArrayList<>();
        Set<String> usernameSet = SyncSPUtils.getPrefStringSet(SPConst.KEY_USERNAME_SET,
                new HashSet<String>());
        String currentUsername = defPref.getString("username", "");
        if (usernameSet.size() > 0) {
            for (String account : usernameSet) {
                if (currentUsername.equals(account)) {
                    accountList.add(account);
                } else {
                    if (!TextUtils.isEmpty(SyncSPUtils.getPrefString(account + SPConst.KEY_USER_LOGIN_REMEMBER_PASSWORD, ""))) {
                        accountList.add(account);
                    }
                }
            }
        }

        //排序
        if (accountList.size() > 1) {
            // The fallback time is read once, so every account without a login time compares equal
            // to the others that lack one.
            String curDate = StringUtil.getDateString();

            for (int i = 0; i < accountList.size() - 1; i++) {
                for (int j = i + 1; j < accountList.size(); j++) {

                    String date = SyncSPUtils.getPrefString(accountList.get(i) + SPConst.KEY_USER_LOGIN_TIME,
                            curDate);
                    String date2= SyncSPUtils.getPrefString(accountList.get(j) + SPConst.KEY_USER_LOGIN_TIME,
                            curDate);

                    if (StringUtil.getDateFromString(date).getTime() < StringUtil.getDateFromString(date2).getTime()) {
                        Collections.swap(accountList, i, j);
                    }
                }
            }
        }
    }

    private SwipeMenuCreator creatSwipMenuCreator() {
        // Each row gets a single 60 dp delete item with a red background.
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                SwipeMenuItem deleteItem = new SwipeMenuItem(App.context);

                deleteItem.setWidth(DensityUtil.dip2px(App.context, 60));
                deleteItem.setIcon(R.drawable.ic_delete_selector);
                deleteItem.setBackground(R.color.red);
                menu.addMenuItem(deleteItem);
            }
        };
        return creator;
    }

    /**
     * 删除一个用户
     */
    private void deleteAccount(String account) {
        if (TextUtils.isEmpty(account)) {
            return;
        }
        Set<String> usernameSet = SyncSPUtils.getPrefStringSet(SPConst.KEY_USERNAME_SET,
                new HashSet<String>());
        // The change is made on a new set and written back whole. An account that is not in the
        // set is left untouched, together with its password entry.
        Set<String> newSet = new HashSet(usernameSet);
        for (Iterator<String> it = newSet.iterator(); it.hasNext(); ) {
            if (TextUtils.equals(account, it.next())) {
                it.remove();
                SyncSPUtils.setPrefStringSet(SPConst.KEY_USERNAME_SET, newSet);

                // The remembered password is both blanked and removed. Either way the account
                // fails the non-empty password check in initAccountList.
                SyncSPUtils.setPrefString(account + SPConst.KEY_USER_LOGIN_REMEMBER_PASSWORD, "");
                SyncSPUtils.removePref(account + SPConst.KEY_USER_LOGIN_REMEMBER_PASSWORD);
                return;
            }
        }
    }

    private void showLogoutDialog(final String account) {
        final CommonDialogFragmentV4 confirmDialog = CommonDialogFragmentV4.create(getString(R.string
                .account_detail_delete_account_and_logout));

        confirmDialog.setPostive(getString(R.string.confirm), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The account is deleted before the logout, so it is gone from the list that the
                // login screen sees.
                deleteAccount(account);
                confirmDialog.dismiss();
                getActivity().finish();

                MobileApp.instance.logout(true, null);
                MobileApp.instance.gotoLogin();
            }
        });
        confirmDialog.setNegative(getString(R.string.cancel), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                confirmDialog.dismiss();
            }
        });

        confirmDialog.show(getFragmentManager(), "");
    }

    @Override
    public void onLoginStatuschangeListener(boolean isLogin, int errorCode) {
        // Called through LoginReceiver after a login attempt, including the one posted by
        // MSG_LOGIN.
        Logger.d(TAG, "isLogin: " + isLogin);

        if (isLogin) {
            CurrentUserConfig config = SystemSetting.getInstance().getCurrentUserConfig();
            UserLoginInfo userLoginInfo = new UserLoginInfo(config.getUserLoginInfo());

            // Only acts when the logged-in user differs from the stored one. The activity is told
            // first, then the default preferences are rewritten for the new user.
            if (!defPref.getString("username", "").equals(userLoginInfo.getUserName())) {
                if (callback != null) {
                    callback.onFragmentCallback(AccountActivity.CALLBACK_ACCOUNT_CHANGED, null);
                }
                SharedPreferences.Editor editor = defPref.edit();
                editor.putString("username", userLoginInfo.getUserName());
                editor.putString("phone", userLoginInfo.getUserName());
                editor.putString("password", userLoginInfo.getPassword());
                editor.putBoolean("isLogin", true);
                editor.putInt(SPConst.BIND_CTRL_DEVICE_TYPE, SystemSetting.getInstance()
                        .getMbBindCtrlDeviceType());
                editor.apply();

                // Stamps the login time that initAccountList sorts by, so this account moves to
                // the top.
                SyncSPUtils.setPrefString(userLoginInfo.getUserName() + SPConst.KEY_USER_LOGIN_TIME, StringUtil.getDateString());

                // With a bound controller, the list is rebuilt, a connection is started if the LAN
                // status is not 1, and a sync runs after 1000 ms. Without one, the device login
                // screen opens instead.
                boolean isCtrlBind = SystemSetting.getInstance().getUserStatusInfo().ctrlStatus
                        .bindStatus == 1;
                if (isCtrlBind) {
                    initAccountList();
                    mAccountManageAdapter.setData(accountList);
                    mAccountManageAdapter.notifyDataSetChanged();
                    if (SystemSetting.getInstance().getMobileDeviceInfo().getLanConnectStatus() != 1) {
                        MobileApp.connectToCtrl();
                    }

                    mHandler.sendEmptyMessageDelayed(MSG_SYNC_DATA, 1000);

                } else {
                    Intent intent = new Intent();
                    intent.setClass(mContext, DevLoginMainActivity.class);
                    startActivity(intent);
                    getActivity().finish();
                }
            }
        } else {
            // A failed login ends this screen and falls back to the login page.
            ToastUtils.getInstance().showToast(mContext, R.string
                    .account_detail_account_verify_fail);
            dismissWaittingDialog();

            if (getActivity() != null) {
                getActivity().finish();
            }

            MobileApp.instance.gotoLogin();

        }
    }

    private void sync() {
        //同步数据
        int ctrId = SystemSetting.getInstance().getMobileDeviceInfo().getBindCtrId();
        Logger.d(TAG, "sync: " + ctrId);
        // The sync only makes sense with a bound controller id above zero. Otherwise the waiting
        // dialog is closed straight away.
        if (ctrId > 0) {
            SyncCallbackHandler.ISyncListener mSyncListener = new SyncCallbackHandler.
                    ISyncListener() {
                @Override
                public void onSyncFinish(boolean isAllSuccess) {
                    // Finishing is handed to the main-thread handler, which closes the dialog and
                    // shows a toast, unless the view has already been destroyed.
                    Handler handler = mHandler;
                    if (handler != null) {
                        handler.sendEmptyMessage(MSG_SYNC_FINISH);
                    }
                }
            };
            SyncCallbackHandler syncCallbackHandler = new SyncCallbackHandler(mSyncListener);
            ISync iSync = new BaseSync(syncCallbackHandler);

            // Registers ten expected results, one for each request issued below. This count must
            // change whenever a request is added or removed.
            syncCallbackHandler.countPlus(10);

            iSync.getRoomList();
            iSync.getDeviceList();
            iSync.getSituationList(0);
            iSync.getUserInfo();
            iSync.getTemplateList();
            iSync.getSmartLinkRuleList();
            iSync.getRoomSetList();
            iSync.getCardList();
            iSync.getRoomTypeList();
            iSync.getDeviceTypeList();
        } else {
            dismissWaittingDialog();
        }
    }
}
