/*
 * Hosts the login, registration and password-recovery screens as fragments and drives each flow
 * from the ids that fragments pass to onFragmentCallback. Registration and recovery steps store
 * phone, code and password in fields that later steps and server callbacks read back, and a
 * successful registration feeds into the login path. Login fills a cached UserLoginInfo and asks
 * CmdInterface to log in. The result arrives through onLoginStatuschangeListener, which persists
 * the account and opens the main or device-login screen. On start, a saved login with a bound
 * controller and a non-empty user name skips the form and logs in again.
 */
package com.android.turingcat.account;

import Communication.communit.ICallBackHandler;
import Communication.log.Logger;

import LogicLayer.CmdInterface.CmdInterface;
import LogicLayer.ConstDef.LogicDef;
import LogicLayer.Domain.UserLoginInfo;
import LogicLayer.Domain.UserRegistInfo;
import LogicLayer.SystemSetting.CurrentUserConfig;
import LogicLayer.SystemSetting.SystemSetting;
import LogicLayer.Util.SPConst;
import LogicLayer.Util.SPUtils;
import LogicLayer.Util.SyncSPUtils;

import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Toast;

import com.android.turingcat.MobileApp;
import com.android.turingcat.R;
import com.android.turingcat.WebActivity;
import com.android.turingcat.account.fragment.AccountChangePasswordFinishFragment;
import com.android.turingcat.account.fragment.LoginFragment;
import com.android.turingcat.account.fragment.RegProgressFragment;
import com.android.turingcat.account.fragment.RegStepAuthFragment;
import com.android.turingcat.account.fragment.RegStepInfoFragment;
import com.android.turingcat.activity.BaseActivity;
import com.android.turingcat.activity.MainActivity;
import com.android.turingcat.devlogin.DevLoginMainActivity;
import com.android.turingcat.dialogfragment.CommonDialogFragment;
import com.android.turingcat.sync.SyncCallbackHandler;
import com.android.turingcatlogic.App;
import com.android.turingcatlogic.FragmentCallback;
import com.android.turingcatlogic.OnLoginStatusChangeListener;
import com.android.turingcatlogic.receiver.LoginReceiver;
import com.android.turingcatlogic.receiver.RegisterReceiver;
import com.android.turingcatlogic.sync.ISync;
import com.android.turingcatlogic.util.FragmentUtil;
import com.android.turingcatlogic.util.IdUtil;
import com.android.turingcatlogic.util.LangUtils;
import com.android.turingcatlogic.util.NetworkUtil;
import com.android.turingcatlogic.util.StringUtil;
import com.android.turingcatlogic.util.Utils;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements FragmentCallback, OnLoginStatusChangeListener {
    private SyncCallbackHandler syncCallbackHandler;
    private ISync iSync;

    /**
     * Intent extra naming a screen to open directly; only 0x02, the recovery auth step, is
     * handled.
     */
    public final static String ENTER_FRAGMENT_BY_STATE = "enter_fragment_byg_state";//用于判断进入哪个页面
    /**
     * Ids that fragments pass to onFragmentCallback; each one selects one step of login,
     * registration or password recovery.
     */
    public final static int CALLBACK_LOGIN = 0x00;
    public final static int CALLBACK_GOREG = 0x01;
    public final static int CALLBACK_GOFIND = 0x02;
    public final static int CALLBACK_REG_AUTH_NEXT = 0x03;
    public final static int CALLBACK_REG_PASSWORD_NEXT = 0x04;
    public final static int CALLBACK_REG_INFO_NEXT = 0x05;
    public final static int CALLBACK_FIND_AUTH_NEXT = 0x06;
    public final static int CALLBACK_FIND_PASSWORD_NEXT = 0x07;
    public final static int CALLBACK_FIND_PASSWORD_FINISH = 0x08;
    public final static int CALLBACK_BACK = 0x09;
    public final static int CALLBACK_LICENCE = 0x0A;

    private LoginReceiver loginReceiver;
    private LoginFragment mLoginFragment;
    /**
     * Plain password, kept only when the user asked to remember it. On success it is AES-encoded
     * and stored per user name; otherwise an empty string is stored.
     */
    private String userLoginPassword;
    private SharedPreferences preferences;
    /**
     * True when a saved login is being resumed; it also makes back finish the activity instead of
     * popping fragments.
     */
    private boolean isLogin = false;

    /**
     * Shared across steps: the auth step sets phone and code, later steps set the password, and
     * the server handlers read them back.
     */
    private String phone;
    private String authCode;
    private String password;

    private String username;
    private String realName;
    private String mail;
    private String address;

    private RegisterReceiver registerReceiver;

    @Override
    protected void init() {
        setContentView(R.layout.activity_login);
        preferences = PreferenceManager.getDefaultSharedPreferences(LoginActivity.this);
        // The saved flag is only a starting point; it is cleared below if no controller is bound
        // or the cached user name is empty.
        isLogin = preferences.getBoolean("isLogin", false);

        //登陆接收广播
        loginReceiver = new LoginReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction(LogicDef.ACTION_LOGIN);
        registerReceiver(loginReceiver, filter);

        int bindCtrId = SystemSetting.getInstance().getMobileDeviceInfo().getBindCtrId();
        if (bindCtrId < 0) {
            isLogin = false;
        }
        if (isLogin) {
            CurrentUserConfig currentUserConfig = SystemSetting.getInstance().getCurrentUserConfig();

            UserLoginInfo catchUserLoginInfo = currentUserConfig.getCatchUserLoginInfo();
            // Prefers the copy cached at the last login attempt; if both are null, the flag is
            // left as it was.
            if (catchUserLoginInfo == null) {
                catchUserLoginInfo = currentUserConfig.getUserLoginInfo();
            }
            if (catchUserLoginInfo != null) {
                if (TextUtils.isEmpty(catchUserLoginInfo.getUserName())) {
                    isLogin = false;
                }
            }
        }
        final int stateFragment = getIntent().getIntExtra(ENTER_FRAGMENT_BY_STATE, -1);
        // A requested screen takes priority over both the automatic login and the form, and in
        // that case only the login receiver is registered.
        if (stateFragment >= 0) {
            enterFragmentByState(stateFragment);
        } else if (isLogin) {
            Fragment fragment = new RegProgressFragment();
            replaceFragment(fragment);
            String username = SPUtils.getPrefString("username", "");
            // The remembered password is stored AES-encoded under the user name plus a key suffix,
            // with the user name as key. An empty value leaves userLoginPassword null, so a later
            // success stores an empty string again.
            String currentUserLoginPwd = SyncSPUtils.getPrefString(username + SPConst.KEY_USER_LOGIN_REMEMBER_PASSWORD, "");
            if (!TextUtils.isEmpty(currentUserLoginPwd)) {
                userLoginPassword = StringUtil.decodeAES(currentUserLoginPwd, username);
            }
            CmdInterface.instance().startNetworkAndUserLogin(true);
        } else {
            // Only the form path listens for register broadcasts, so onDestroy checks for null
            // before unregistering.
            registerReceiver = new RegisterReceiver(this);
            IntentFilter filter1 = new IntentFilter();
            filter1.addAction(RegisterReceiver.ACTION_REGISTER);
            registerReceiver(registerReceiver, filter1);
            mLoginFragment = LoginFragment.instance();
            replaceFragment(mLoginFragment);
        }
    }

    private void enterFragmentByState(int stateFragment) {
        // Other values fall through without showing any fragment.
        switch (stateFragment) {
            case 0x02:
                Fragment findStepAuthFragment = new AccountChangePasswordFinishFragment.FindStepAuthFragment();
                replaceFragment(findStepAuthFragment);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Each receiver is unregistered only if it was registered, since the register receiver
        // exists only on the form path.
        if (registerReceiver != null) {
            unregisterReceiver(registerReceiver);
            registerReceiver = null;
        }
        if (loginReceiver != null) {
            unregisterReceiver(loginReceiver);
            loginReceiver = null;
        }
    }

    private void replaceFragment(Fragment fragment) {
        // Every screen except the login form goes on the back stack, so popping the stack leads
        // back toward the form.
        boolean isAddToBackStack = (fragment instanceof LoginFragment) ? false : true;
        FragmentUtil.add(this, isAddToBackStack, R.id.login_container, fragment);
    }

    private void clearFragmentBackStack() {
        FragmentManager fm = getSupportFragmentManager();
        // popBackStack is asynchronous, so the count stays fixed during the loop and one pop is
        // queued per entry; three entries give three pops.
        for (int i = 0; i < fm.getBackStackEntryCount(); i++) {
            fm.popBackStack();
        }
    }

    @Override
    public void onFragmentCallback(int callbackId, Object data) {
        switch (callbackId) {
            case CALLBACK_LOGIN: {
                Fragment fragment = new RegProgressFragment();
                replaceFragment(fragment);
                // Data is {user name, password, remember flag as "true" or "false"}, and the
                // password is kept for remembering only when the flag parses true.
                String[] userData = (String[]) data;
                userLoginPassword = Boolean.parseBoolean(userData[2]) ? userData[1] : "";
                CurrentUserConfig currentUserConfig = SystemSetting.getInstance().getCurrentUserConfig();
                // Works on a copy of the stored info and resets the stored one to an empty
                // UserLoginInfo; the filled copy goes into the cache below.
                UserLoginInfo userLoginInfo = new UserLoginInfo(currentUserConfig.getUserLoginInfo());
                // 清除
                currentUserConfig.setUserLoginInfo(new UserLoginInfo());

                // A different user name invalidates the previous user and mobile ids, so both are
                // reset to -1.
                if (!userLoginInfo.getUserName().equals(userData[0])) {
                    userLoginInfo.setUserID(-1);
                    userLoginInfo.setMbID(-1);
                }

                userLoginInfo.setUserName(userData[0]);
                // Only the hash from Utils.md5 is put into the login info, not the plain password.
                userLoginInfo.setPassword(Utils.md5(userData[1]));
                userLoginInfo.setModel(Build.MODEL);
                userLoginInfo.setVendor(Build.MANUFACTURER);
                DisplayMetrics dm = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(dm);
                int width = dm.widthPixels;
                int height = dm.heightPixels;
                // Screen size is sent as whole pixels, width x height, for example "1080x1920".
                userLoginInfo.setScreenSize(width + "x" + height);
                userLoginInfo.setMbSN(IdUtil.getUUID(App.context).toString());

                // The language id is derived from the locale's country code, not its language
                // code.
                String mbLanguage = App.context.getResources().getConfiguration().locale.getCountry();
                int uiMbLangID = LangUtils.getLangId(mbLanguage);
                userLoginInfo.setUiMbLangID(uiMbLangID);

                // 缓存一份
                currentUserConfig.setCatchUserLoginInfo(userLoginInfo);
                CmdInterface.instance().startNetworkAndUserLogin(false);
            }
            break;
            case CALLBACK_GOREG: {
                Fragment fragment = new RegStepAuthFragment();
                replaceFragment(fragment);
            }
            break;
            case CALLBACK_GOFIND: {
                Fragment findStepAuthFragment = new AccountChangePasswordFinishFragment.FindStepAuthFragment();
                replaceFragment(findStepAuthFragment);
            }
            break;
            case CALLBACK_REG_AUTH_NEXT: {
                // Data is {phone, auth code, password}, and the phone doubles as user name and
                // dial number in the request.
                String[] userData = (String[]) data;
                phone = userData[0];
                authCode = userData[1];
                password = userData[2];
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("uiRegip", NetworkUtil.getIPByWifi(this));
                    jsonObject.put("uiregfrom", 0);
                    jsonObject.put("szUserName", phone);
                    jsonObject.put("szPassword", password);
                    jsonObject.put("szDialNumber", phone);
                    jsonObject.put("smsIdentify", authCode);

                    UserRegistInfo userRegistInfo = new UserRegistInfo(jsonObject);
                    // The server reply goes to handler_register, which logs in with these values
                    // on success.
                    CmdInterface.instance().userRegist(userRegistInfo, handler_register);

                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            }
            break;
            case CALLBACK_REG_PASSWORD_NEXT: {
                // The password from this step overwrites the one from the auth step and is read by
                // the info step's request.
                password = (String) data;
                Fragment fragment = RegStepInfoFragment.instance(phone);
                replaceFragment(fragment);
            }
            break;
            case CALLBACK_REG_INFO_NEXT: {
                String[] userData = (String[]) data;
                // Null data keeps the values stored by earlier steps; otherwise data is {user
                // name, phone, mail, real name, address}.
                if (userData != null) {
                    username = userData[0];
                    phone = userData[1];
                    mail = userData[2];
                    realName = userData[3];
                    address = userData[4];
                }

                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("uiRegip", NetworkUtil.getIPByWifi(this));
                    jsonObject.put("uiregfrom", 0);
                    // The user name also serves as the nickname, while the password and auth code
                    // come from earlier steps.
                    jsonObject.put("szUserName", username);
                    jsonObject.put("szNiChen", username);//用户昵称
                    jsonObject.put("szRealName", realName);
                    jsonObject.put("szPassword", password);
                    jsonObject.put("szDialNumber", phone);
                    jsonObject.put("szMailAccount", mail);
                    jsonObject.put("smsIdentify", authCode);

                    UserRegistInfo userRegistInfo = new UserRegistInfo(jsonObject);
                    CmdInterface.instance().userRegist(userRegistInfo, handler_register);

                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            }
            break;
            case CALLBACK_FIND_AUTH_NEXT: {
                String[] userData = (String[]) data;
                // Recovery keeps phone and code in the same fields as registration, for the
                // password step that follows.
                phone = userData[0];
                authCode = userData[1];
                Fragment fragment = new AccountChangePasswordFinishFragment.FindStepPasswordFragment();
                replaceFragment(fragment);
            }
            break;
            case CALLBACK_FIND_PASSWORD_NEXT:
                password = (String) data;
                // The phone is passed twice with the literal 1, and findPassHandler handles the
                // reply.
                CmdInterface.instance().retrievePassword(1, phone, phone, authCode, password, findPassHandler);
                break;
            case CALLBACK_FIND_PASSWORD_FINISH: {
                LoginFragment fragment = LoginFragment.instance();
                // The back stack is cleared first, so back from the login form does not return to
                // the recovery steps.
                clearFragmentBackStack();

                replaceFragment(fragment);
            }
            break;
            case CALLBACK_BACK:
                onBackPressed();
                break;
            case CALLBACK_LICENCE: {
                Intent intent = WebActivity.obtainIntent(LoginActivity.this,
                        getString(R.string.about_terms), "http://www.vendor.example/tac.html");
                startActivity(intent);
            }
            break;
        }
    }

    private ICallBackHandler findPassHandler = new ICallBackHandler() {

        @Override
        public boolean handleCallBack(short cmd, JSONObject json) {
            // Error code 0 advances to the finish screen. Any other code, or a reply without
            // errorCode, shows a toast with the mapped message or the exception text.
            try {
                Logger.d("LoginLog", json.toString());

                int errorCode = json.getInt("errorCode");
                if (errorCode == 0) {
                    Fragment fragment = new AccountChangePasswordFinishFragment.FindStepFinishFragment();
                    replaceFragment(fragment);
                } else {
                    showFindPassError(StringUtil.getErrorString(LoginActivity.this, errorCode));
                }
            } catch (JSONException e) {
                e.printStackTrace();
                showFindPassError(e.getLocalizedMessage());
            }

            return true;
        }
    };

    private void showFindPassError(final String message) {
        // Posted to the UI thread so it can be called from server callbacks.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(LoginActivity.this, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onLoginStatuschangeListener(boolean isLoginSuccess, int ret) {
        Logger.d("LoginLog", "onLoginStatuschangeListener:" + isLoginSuccess);

        if (isLoginSuccess) {
            // Success persists the account: the user name under both "username" and "phone", the
            // stored password, the login flag and the bound device type.
            CurrentUserConfig currentUserConfig = SystemSetting.getInstance().getCurrentUserConfig();

            UserLoginInfo userLoginInfo = new UserLoginInfo(currentUserConfig.getUserLoginInfo());
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("username", userLoginInfo.getUserName());
            editor.putString("phone", userLoginInfo.getUserName());
            editor.putString("password", userLoginInfo.getPassword());
            editor.putBoolean("isLogin", true);

            editor.putInt(SPConst.BIND_CTRL_DEVICE_TYPE,
                    SystemSetting.getInstance().getMbBindCtrlDeviceType());
            editor.apply();


            Set<String> strings = SyncSPUtils.getPrefStringSet(SPConst.KEY_USERNAME_SET, new HashSet<String>());
            // Copied into a new set before adding, so the set returned by the preference read is
            // not changed in place; a repeated user name adds nothing.
            strings = new HashSet<>(strings);
            strings.add(userLoginInfo.getUserName());
            SyncSPUtils.setPrefStringSet(SPConst.KEY_USERNAME_SET, strings);

            SyncSPUtils.setPrefString(userLoginInfo.getUserName() + SPConst.KEY_USER_LOGIN_TIME, StringUtil.getDateString());
            String currentUserLoginPwd = "";
            if (!TextUtils.isEmpty(userLoginPassword)) {
                currentUserLoginPwd = StringUtil.encodeAES(userLoginPassword, userLoginInfo.getUserName());
            }
            // Always written, so a login without remembering replaces any earlier remembered
            // password with an empty string.
            SyncSPUtils.setPrefString(userLoginInfo.getUserName() + SPConst.KEY_USER_LOGIN_REMEMBER_PASSWORD, currentUserLoginPwd);


            // 登陆成功后判断绑定状态
            Intent intent = new Intent();
            // Bind status 1 opens the main screen, first connecting to the controller when the LAN
            // connect status is not 1; any other status opens the device login screen.
            boolean isCtrlBinded = (SystemSetting.getInstance().getUserStatusInfo().ctrlStatus.bindStatus == 1);
            if (isCtrlBinded) {
                if (SystemSetting.getInstance().getMobileDeviceInfo().getLanConnectStatus() != 1) {
                    MobileApp.connectToCtrl();
                }
                intent.setClass(LoginActivity.this, MainActivity.class);
            } else {
                intent.setClass(LoginActivity.this, DevLoginMainActivity.class);
            }

            startActivity(intent);

            // Finishing removes this screen, so back from the next screen does not return here.
            finish();
        } else {

            clearFragmentBackStack();
            // After a form login, the existing form's waiting bar is dismissed. After an automatic
            // login no form exists yet, so one is created and shown under the error dialog.
            if (mLoginFragment != null) {
                mLoginFragment.dismissWaitingBar();
            } else {
                mLoginFragment = LoginFragment.instance();
                replaceFragment(mLoginFragment);
            }

            String errString = StringUtil.getErrorString(LoginActivity.this, ret);

            final CommonDialogFragment commonDf = CommonDialogFragment.create(null, errString);
            commonDf.setPostive(getString(R.string.enter), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    commonDf.dismiss();
                }
            });
            commonDf.show(getFragmentManager(), "df");
        }
    }

    private ICallBackHandler handler_register = new ICallBackHandler() {

        @Override
        public boolean handleCallBack(short type, JSONObject obj) {
            boolean regSuccess = false;
            // errorCode is a field rather than a local so the UI-thread Runnable below can read
            // it; it is reset here so a stale code is not shown.
            errorCode = 0;
            // A null reply, a reply without errorCode, or a parse error all count as failure,
            // reported with code 0 unless a code was read.
            if (obj == null) {
                regSuccess = false;
            } else {
                try {
                    if (obj.has("errorCode")) {
                        errorCode = obj.getInt("errorCode");

                        if (errorCode == 0) {
                            regSuccess = true;
                        } else {
                            regSuccess = false;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (!regSuccess) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        int login_message = R.string.register_fail;
                        // -1027 selects the missing-info message. The toast always appends the
                        // code, so that case reads as the message text followed by " -1027".
                        if (errorCode == -1027) {
                            login_message = R.string.register_fail_lackinfo;
                        }
                        String str_message = getResources().getString(login_message) + " " + errorCode;
                        Toast.makeText(LoginActivity.this, str_message, Toast.LENGTH_SHORT).show();
                    }
                });
            } else {
                // Success logs in with the registered phone and password, with the remember flag
                // set to "false" so the password is not stored.
                String[] userData = {phone, password, Boolean.toString(false)};
                onFragmentCallback(LoginActivity.CALLBACK_LOGIN, userData);
            }
            return true;
        }
    };

    /**
     * The last registration error code, shared between handler_register and its Runnable.
     */
    int errorCode = 0;

    @Override
    public void onBackPressed() {
        // Resuming a saved login leaves no form beneath, so back closes the activity instead of
        // popping fragments.
        if (isLogin) {
            finish();
        } else {
            super.onBackPressed();
        }
    }
}
