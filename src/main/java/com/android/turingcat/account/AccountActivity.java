/*
 * Hosts the account pages in one container and drives the header through one state object per
 * page. Fragments report user actions to onFragmentCallback with a CALLBACK_ code. Most cases add
 * a fragment to the container and then call setState, which points the header title and save
 * buttons at that page's state; the save buttons forward clicks to currentState.next(), and back
 * runs currentState.back() before the normal back handling. The password change runs in steps that
 * share the phone, authCode and password fields. The avatar flow chains camera or gallery results
 * through a crop activity into the edit avatar fragment, and controller unbinding checks the typed
 * password against the stored login hash before sending its request.
 */
package com.android.turingcat.account;

import Communication.communit.ICallBackHandler;
import Communication.log.Logger;

import LogicLayer.CmdInterface.CmdInterface;
import LogicLayer.Domain.BindInfo;
import LogicLayer.SystemSetting.SystemSetting;
import LogicLayer.Util.ToastUtils;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.android.turingcat.MobileApp;
import com.android.turingcat.R;
import com.android.turingcat.account.fragment.AccountChangePasswordAuthFragment;
import com.android.turingcat.account.fragment.AccountChangePasswordFinishFragment;
import com.android.turingcat.account.fragment.AccountChangePasswordSecondFragment;
import com.android.turingcat.account.fragment.AccountDetailFragment;
import com.android.turingcat.account.fragment.AccountEditAvatarFragment;
import com.android.turingcat.account.fragment.AccountManageFragment;
import com.android.turingcat.account.fragment.AccountSettingFragment;
import com.android.turingcat.account.fragment.CardFragment;
import com.android.turingcat.activity.BaseActivity;
import com.android.turingcat.activity.ClipActivity;
import com.android.turingcat.dialogfragment.EditDialogFragment;
import com.android.turingcat.fragment.CommonEditFragment;
import com.android.turingcat.fragment.RelationFragment;
import com.android.turingcat.fragment.WebPagerFragment;
import com.android.turingcat.state.AbstractAccountState;
import com.android.turingcat.state.AccountChangePasswordAuthState;
import com.android.turingcat.state.AccountChangePasswordSecondState;
import com.android.turingcat.state.AccountDetailState;
import com.android.turingcat.state.AccountEditPasswordFinishState;
import com.android.turingcat.state.AccountEditState;
import com.android.turingcat.state.AccountManageState;
import com.android.turingcat.state.AccountSettingState;
import com.android.turingcat.state.BalanceState;
import com.android.turingcat.state.CardState;
import com.android.turingcat.state.EditAvatarState;
import com.android.turingcat.state.RelationState;
import com.android.turingcat.util.AvatarHelper;
import com.android.turingcatlogic.FragmentCallback;
import com.android.turingcatlogic.util.FragmentUtil;
import com.android.turingcatlogic.util.StringUtil;
import com.android.turingcatlogic.util.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountActivity extends BaseActivity implements FragmentCallback, WebPagerFragment.Callback {

    /**
     * Codes handled by onFragmentCallback; 12 to 16 are not used, and any unknown code falls into
     * the empty default branch.
     */
    public static final int CALLBACK_BACK = 0;
    public static final int CALLBACK_EXIT = 1;
    public static final int CALLBACK_DETAIL = 2;
    public static final int CALLBACK_EDIT = 3;
    public static final int CALLBACK_CHANGE_PASSWORD_AUTH = 4;
    public static final int CALLBACK_CHANGE_PASSWORD_SECOND = 5;
    public static final int CALLBACK_CHANGE_PASSWORD_FINISH = 6;
    public static final int CALLBACK_CHANGE_PASSWORD_SUCCESS = 7;
    public static final int CALLBACK_EDIT_AVATAR = 8;
    public static final int CALLBACK_TAKE_PHOTO = 9;
    public static final int CALLBACK_CHOOSE_PHOTO = 10;
    public static final int CALLBACK_RELATION_FRAGMENT = 11;
    public static final int CALLBACK_BALANCE_FRAGMENT = 17;
    public static final int CALLBACK_CTRL_UNBIND = 18;
    public static final int CALLBACK_CARD = 19;
    public static final int CALLBACK_ACCOUNT_MANAGE = 20;
    public static final int CALLBACK_ACCOUNT_CHANGED = 21;

    /**
     * Request codes passed to startActivityForResult and matched again in onActivityResult.
     */
    public static final int REQUEST_CROP_PHOTO = 777;
    public static final int REQUESTCODE_TAKE = 555;
    public static final int REQUESTCODE_PICK = 666;
    public CommonEditFragment commonEditFragment;
    /**
     * Each state is built once with this activity and reused on every switch to its page;
     * editState's title is rewritten by each CALLBACK_EDIT.
     */
    public AbstractAccountState settingState = new AccountSettingState(this);
    public AbstractAccountState detailState = new AccountDetailState(this);
    public AbstractAccountState editState = new AccountEditState(this);
    public AbstractAccountState authState = new AccountChangePasswordAuthState(this);
    public AbstractAccountState passwordState = new AccountChangePasswordSecondState(this);
    public AbstractAccountState finishState = new AccountEditPasswordFinishState(this);
    public AbstractAccountState editAvatarState = new EditAvatarState(this);
    public AbstractAccountState relationState = new RelationState(this);
    public AbstractAccountState balanceState = new BalanceState(this);
    public AbstractAccountState cardState = new CardState(this);
    public AbstractAccountState accountManageState = new AccountManageState(this);
    public AccountEditAvatarFragment mEditAvatarFragment;
    private String titleFormat;
    //标记账户信息是否改变
    public boolean isAccountChanged;
    /**
     * phone and authCode are kept from CALLBACK_CHANGE_PASSWORD_SECOND until
     * CALLBACK_CHANGE_PASSWORD_FINISH sends them with the new password.
     */
    private String phone;
    private String authCode;
    private String password;

    public void replaceFragment(Fragment fragment) {
        // Used once, for the root settings page in init; every later page goes through
        // addFragment, which passes true instead of false to FragmentUtil.
        FragmentUtil.replace(this, false, R.id.account_container, fragment);
    }

    public void addFragment(Fragment fragment) {
        FragmentUtil.add(this, true, R.id.account_container, fragment);
    }

    private ImageButton btnBack;
    private ImageButton btnSave;
    private Button textBtnSave;
    private TextView txvTitle;
    /**
     * Null until init calls setState; the save buttons and onBackPressed dereference it without a
     * check.
     */
    private AbstractAccountState currentState;

    @Override
    protected void init() {
        setContentView(R.layout.activity_account);
        findViewById(R.id.imv_main_top_icon).setVisibility(View.GONE);
        btnBack = (ImageButton) findViewById(R.id.imv_main_top_list);
        txvTitle = (TextView) findViewById(R.id.txv_main_top_title);
        btnBack.setImageResource(R.drawable.ic_back_nor);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        AccountSettingFragment fragment = new AccountSettingFragment();
        replaceFragment(fragment);
        btnSave = (ImageButton) findViewById(R.id.btn_top_edit);
        textBtnSave = (Button) findViewById(R.id.btn_top_edit_text);
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentState.next();
            }
        });
        textBtnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentState.next();
            }
        });
        // Format string that CALLBACK_EDIT fills with the edited field's title.
        titleFormat = getString(R.string.account_edit_title);
        // Must come after the header views are looked up, because setState writes to txvTitle,
        // btnSave and textBtnSave.
        setState(settingState);
    }

    /**
     * Changes only the header and the current state, not the fragments, so callers add the page's
     * fragment and then switch state.
     */
    public void setState(AbstractAccountState state) {
        currentState = state;
        txvTitle.setText(state.getTitle());
        // The icon button and the text button are shown or hidden independently, by separate state
        // flags.
        btnSave.setVisibility(state.isNextShow() ? View.VISIBLE : View.GONE);
        btnSave.setImageResource(state.getNextRes());
        textBtnSave.setVisibility(state.isNextTextShow() ? View.VISIBLE : View.GONE);
        textBtnSave.setText(state.getNextText());
    }

    @Override
    public void onBackPressed() {
        // Order matters: the keyboard is hidden, then the current state's back() runs while it is
        // still current, and only then does the default back handling follow.
        Utils.hideKeyboard(this);
        currentState.back();
        super.onBackPressed();
    }

    @Override
    public void onFragmentCallback(int code, Object result) {
        switch (code) {
            case CALLBACK_BACK: {
                onBackPressed();
                break;
            }
            case CALLBACK_EXIT: {
                MobileApp.instance.logout(true, null);
                MobileApp.instance.gotoLogin();
                break;
            }
            case CALLBACK_DETAIL: {
                Fragment fragment = new AccountDetailFragment();
                addFragment(fragment);
                setState(detailState);
                break;
            }
            case CALLBACK_EDIT: {
                // result must be a String[] of at least three: [0] the source, [1] passed as
                // CommonEditFragment.instance's third argument, and [2] the title, which also
                // fills titleFormat for the header.
                String[] data = (String[]) result;
                String from = data[0];
                String title = data[2];
                commonEditFragment = CommonEditFragment.instance(from, title, data[1]);
                addFragment(commonEditFragment);
                editState.setTitle(String.format(titleFormat, title));
                setState(editState);
                break;
            }
            case CALLBACK_CHANGE_PASSWORD_AUTH: {
                Fragment fragment = new AccountChangePasswordAuthFragment();
                addFragment(fragment);
                setState(authState);
                break;
            }
            case CALLBACK_CHANGE_PASSWORD_SECOND: {
                // result holds the phone at [0] and the auth code at [1]; onBackPressed runs the
                // auth page's back path before the new password page is added.
                String[] datas = (String[]) result;
                phone = datas[0];
                authCode = datas[1];
                Fragment fragment = new AccountChangePasswordSecondFragment();
                onBackPressed();
                addFragment(fragment);
                setState(passwordState);
                break;
            }
            case CALLBACK_CHANGE_PASSWORD_FINISH: {
                password = (String) result;
                // The account name comes from the current user config, not from the fragment.
                String account = SystemSetting.getInstance().getCurrentUserConfig().getUserLoginInfo().getUserName();
                // The request is asynchronous: finishState is set right away, and
                // modifyPassHandler later either moves to the finished page or restores
                // passwordState.
                CmdInterface.instance().retrievePassword(1, account, phone, authCode, password, modifyPassHandler);
                setState(finishState);
                break;
            }
            case CALLBACK_CHANGE_PASSWORD_SUCCESS: {
                // After a successful change the session is ended and the user must log in again.
                MobileApp.instance.logout(true, null);
                MobileApp.instance.gotoLogin();
                break;
            }
            case CALLBACK_EDIT_AVATAR: {
                mEditAvatarFragment = new AccountEditAvatarFragment();
                addFragment(mEditAvatarFragment);
                setState(editAvatarState);
                break;
            }
            case CALLBACK_TAKE_PHOTO: {
                // AvatarHelper builds the camera intent and keeps the output Uri that
                // onActivityResult reads back under REQUESTCODE_TAKE.
                Intent intentTake = AvatarHelper.instance(this).createTakePhotoIntent();
                startActivityForResult(intentTake, REQUESTCODE_TAKE);
                break;
            }
            case CALLBACK_CHOOSE_PHOTO: {
                Intent intentPick = new Intent(Intent.ACTION_PICK, null);
                // Gallery picking is limited to image/jpeg items in external media.
                intentPick.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/jpeg");
                startActivityForResult(intentPick, REQUESTCODE_PICK);
                break;
            }
            case CALLBACK_RELATION_FRAGMENT: {
                Fragment fragment = new RelationFragment();
                addFragment(fragment);
                setState(relationState);
                break;
            }
            case CALLBACK_BALANCE_FRAGMENT: {
                String token = SystemSetting.getInstance().getToken();
                // The token is refreshed and then placed, with the device language code such as
                // "en", in the query string of the wallet page the fragment loads.
                CmdInterface.instance().refreshUserToken(token);
                String language = getResources().getConfiguration().locale.getLanguage();
                Fragment fragment = WebPagerFragment.instance("https://wallet.example/api/wallet?" + "token=" + token + "&lang=" + language);
                addFragment(fragment);
                setState(balanceState);
                break;
            }
            case CALLBACK_CARD: {
                Fragment fragment = CardFragment.instance();
                addFragment(fragment);
                setState(cardState);
                break;
            }
            case CALLBACK_ACCOUNT_MANAGE: {
                Fragment fragment = AccountManageFragment.instance();
                addFragment(fragment);
                setState(accountManageState);
                break;
            }
            case CALLBACK_ACCOUNT_CHANGED: {
                // Only sets the flag; the page and the header stay as they are.
                isAccountChanged = true;
                break;
            }
            case CALLBACK_CTRL_UNBIND: {
                final EditDialogFragment dialogFragment = EditDialogFragment.instance(getString(R.string.account_unbind),
                        getString(R.string.unbind_desc), "", getString(R.string.intput_password), -1);
                dialogFragment.setPostive(getString(R.string.unbind), new View.OnClickListener() {
                    @Override
                    public void onClick(android.view.View v) {
                        String pwd = dialogFragment.getInputText();
                        disBindCtrl(pwd);
                    }
                });
                dialogFragment.setNegative(getString(R.string.button_cancel), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialogFragment.dismiss();
                    }
                });
                // These flags together give a masked single-line text field.
                dialogFragment.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
                dialogFragment.show(getSupportFragmentManager(), "unbind");
                break;
            }
            default:
        }
    }

    @Override
    public void updateTitle(String title) {

    }

    /**
     * Handles the reply to the password change; view work is posted with runOnUiThread because it
     * touches the UI from the callback.
     */
    private ICallBackHandler modifyPassHandler = new ICallBackHandler() {
        @Override
        public boolean handleCallBack(short cmdType, JSONObject jsonObject) {
            try {
                Logger.i("dana", jsonObject.toString());
                int errorCode = jsonObject.getInt("errorCode");
                // On errorCode 0 the password page's back path runs before the finished page is
                // added, the same pattern used for the second step.
                if (errorCode == 0) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Fragment fragment = new AccountChangePasswordFinishFragment();
                            onBackPressed();
                            addFragment(fragment);
                        }
                    });
                } else {
                    // A non-zero code or a reply that fails to parse shows a failure toast and
                    // returns the header to passwordState so the user can try again.
                    restorePasswordState();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                restorePasswordState();
            }
            return true;
        }
    };

    /**
     * Only the state switch is posted to the UI thread, since it writes to the header views.
     */
    private void restorePasswordState() {
        showToast(R.string.tip_modify_fail);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setState(passwordState);
            }
        });
    }

    /**
     * 解绑
     */
    private void disBindCtrl(String password) {
        // The checks run in order and stop at the first failure: no stored login password, then
        // empty input, then a hash mismatch, each with its own toast.
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        String username = preferences.getString("username", "");
        String pwdLogin = preferences.getString("password", "");
        if (TextUtils.isEmpty(pwdLogin)) {
            ToastUtils.getInstance().showToast(this, R.string.unbinded);
            return;
        }
        if (TextUtils.isEmpty(password)) {
            ToastUtils.getInstance().showToast(this, R.string.tip_input_empty);
            return;
        }
        // The stored login password is held as an MD5 hash, so the typed password is hashed with
        // StringUtil.encodeMD5 before the comparison.
        if (!pwdLogin.equals(StringUtil.encodeMD5(password))) {
            ToastUtils.getInstance().showToast(this, R.string.unbind_pwd_fail);
            return;
        }
        // BindInfo carries the typed password as entered, not its hash, along with the stored
        // username and the current controller id.
        BindInfo bindInfo = new BindInfo(username, SystemSetting.getInstance().getCtrlId(), password, 0);
        CmdInterface.instance().disBindUser(bindInfo, SystemSetting.getInstance().getDeviceType(),
                new ICallBackHandler() {
                    @Override
                    public boolean handleCallBack(short cmdType, JSONObject jsonObject) {
                        // On success the app-wide unbind runs and this activity closes; otherwise
                        // a failure toast is shown and the dialog is left open.
                        if (isSuccess(jsonObject)) {
                            MobileApp.instance.disBind();
                            finish();
                        } else {
                            showToast(R.string.unbind_failure);
                        }
                        return true;
                    }
                }
        );
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK, such as a cancelled pick, are ignored.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUESTCODE_PICK:// 直接从相册获取
                    try {
                        // If the result intent is null this throws; the exception is logged and no
                        // crop starts.
                        startPhotoZoom(data.getData());
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }
                    break;
                case REQUESTCODE_TAKE:// 调用相机拍照
                    // The camera result is read from the Uri AvatarHelper holds, not from data.
                    startPhotoZoom(AvatarHelper.instance(AccountActivity.this).getTakePhotoUri());
                    break;
                case REQUEST_CROP_PHOTO:
                    // The crop result is applied only if the edit avatar fragment was created
                    // through CALLBACK_EDIT_AVATAR.
                    setPicToView();
                    break;
            }
        }
    }

    public void saveAvatar() {
        // Public so the avatar page or its state can save the cropped image through the shared
        // AvatarHelper.
        AvatarHelper.instance(this).saveAvatar();
    }

    /**
     * 裁剪
     */
    public void startPhotoZoom(Uri uri) {
        // The crop activity reports back under REQUEST_CROP_PHOTO, which leads to setPicToView.
        ClipActivity.start4Result(AccountActivity.this, REQUEST_CROP_PHOTO, uri);
    }

    /**
     * 保存裁剪之后的图片数据
     */
    private void setPicToView() {
        if (mEditAvatarFragment != null) {
            mEditAvatarFragment.updateBitmap();
        }
    }
}
