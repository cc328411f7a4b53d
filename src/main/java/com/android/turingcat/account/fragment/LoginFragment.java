/*
 * Shows the sign-in screen, pre-filled from saved preferences, and passes entered credentials up
 * to the hosting activity. When the fragment is created, initAccountList loads the saved
 * usernames, most recent login first; init then fills the fields with the first account, its
 * avatar, its nickname and any remembered password. Text watchers keep the login button enabled
 * only while both fields hold text, and a drop-down popup lets the user pick or delete a saved
 * account. A global layout listener on the window's decor view hides the top view while the soft
 * keyboard appears to be open, and the arrow click uses that state to decide when to show the
 * popup.
 */
package com.android.turingcat.account.fragment;

import LogicLayer.Util.SPConst;
import LogicLayer.Util.SyncSPUtils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.turingcat.R;
import com.android.turingcat.account.LoginActivity;
import com.android.turingcat.adapter.ChooseAccountAdapter;
import com.android.turingcat.fragment.AbstractBaseFragment;
import com.android.turingcat.util.AvatarHelper;
import com.android.turingcat.widget.ClearEditText;
import com.android.turingcatlogic.App;
import com.android.turingcatlogic.FragmentCallback;
import com.android.turingcatlogic.util.CatToast;
import com.android.turingcatlogic.util.NetworkUtil;
import com.android.turingcatlogic.util.StringUtil;
import com.android.turingcatlogic.util.Utils;
import com.android.turingcatlogic.widget.SimpleTextWatcher;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class LoginFragment extends AbstractBaseFragment implements ViewTreeObserver.OnGlobalLayoutListener {

    /**
     * Checked state is sent to the activity with each login and is set whenever a remembered
     * password is filled in.
     */
    private CheckBox rememberPwdCB;
    private ClearEditText edtUserName, edtPassword;
    private Button btnLogin, btnFind, btnReg;
    private ImageView eyeIV, dropDownArrowIV, avatarIV, logoIV;
    private TextView usernameTV;
    private ViewGroup usernameLayout;

    /**
     * Account chooser popup, built lazily by initPopView on the first arrow click and then reused.
     */
    private PopupWindow popView;
    /**
     * The hosting activity, cast in onAttach; every login, register and find-password action goes
     * through it.
     */
    private FragmentCallback callback;
    /**
     * Saved usernames, most recent login first, built in onCreate; the popup's delete action
     * removes entries from it.
     */
    private List<String> accountList;
    /**
     * topView is hidden while the keyboard appears open; decorView is kept so onDestroyView can
     * remove the layout listener it carries.
     */
    private View topView, decorView;

    public static LoginFragment instance() {
        return new LoginFragment();
    }

    /**
     * Fails fast with a clearer message when the host activity does not implement
     * FragmentCallback, so later clicks never hit a null callback.
     */
    @Override
    public void onAttach(Activity activity) {
        try {
            callback = (FragmentCallback) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement FragmentCallback");
        }
        super.onAttach(activity);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Must run here, before onCreateView, because init reads accountList.
        initAccountList();
    }

    /**
     * The root view consumes every touch that reaches it, hiding the keyboard and closing the
     * account popup, so a tap on empty space dismisses both.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_login, null);
        init(view);
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Utils.hideKeyboard(mContext);
                if (popView != null && popView.isShowing()) {
                    popView.dismiss();
                }
                return true;
            }
        });
        decorView = getActivity().getWindow().getDecorView();
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(this);
        return view;
    }

    @Override
    public void onDestroyView() {
        // Removes the listener added in onCreateView; otherwise the window's decor view would keep
        // calling onGlobalLayout on a fragment whose views are gone.
        decorView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        super.onDestroyView();
    }

    private void init(View view) {
        rememberPwdCB = (CheckBox) view.findViewById(R.id.cb_remember_pwd);
        usernameTV = (TextView) view.findViewById(R.id.tv_username);
        btnLogin = (Button) view.findViewById(R.id.btn_login);
        btnLogin.setEnabled(false);
        btnLogin.setOnClickListener(click);
        btnFind = (Button) view.findViewById(R.id.btn_login_find);
        btnFind.setOnClickListener(click);
        btnReg = (Button) view.findViewById(R.id.btn_login_reg);
        btnReg.setOnClickListener(click);
        edtUserName = (ClearEditText) view.findViewById(R.id.edt_login_username);
        edtPassword = (ClearEditText) view.findViewById(R.id.edt_login_password);
        usernameLayout = (ViewGroup) view.findViewById(R.id.layout_username);
        eyeIV = (ImageView) view.findViewById(R.id.iv_eye);
        dropDownArrowIV = (ImageView) view.findViewById(R.id.iv_arrow);
        dropDownArrowIV.setOnClickListener(click);
        avatarIV = (ImageView) view.findViewById(R.id.iv_avatar);
        logoIV = (ImageView) view.findViewById(R.id.iv_logo);
        topView = view.findViewById(R.id.view_top);
        eyeIV.setOnClickListener(click);

        // With saved accounts, the most recent one is pre-filled and the logo gives way to the
        // avatar; with none, the avatar is hidden and the arrow keeps its layout visibility.
        if (accountList.size() > 0) {
            dropDownArrowIV.setVisibility(View.VISIBLE);
            logoIV.setVisibility(View.GONE);
            String username = accountList.get(0);
            edtUserName.setText(username);
            edtUserName.setSelection(edtUserName.getText().length());
            changeAvatar(username);
            // The remembered password is stored per user under the username plus a fixed suffix
            // and is decoded with the username as key; an empty value means nothing was
            // remembered.
            String rememberPwd = SyncSPUtils.getPrefString(username + SPConst.KEY_USER_LOGIN_REMEMBER_PASSWORD, "");
            if (!TextUtils.isEmpty(rememberPwd)) {
                edtPassword.setText(StringUtil.decodeAES(rememberPwd, username));
                rememberPwdCB.setChecked(true);
                btnLogin.setEnabled(true);
            }
        } else {
            avatarIV.setVisibility(View.GONE);
        }

        // The eye icon stays hidden only while the password field is both empty and unfocused.
        edtPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                edtPassword.onFocusChange(v, hasFocus);
                if (TextUtils.isEmpty(edtPassword.getText()) && !hasFocus) {
                    eyeIV.setVisibility(View.GONE);
                } else {
                    eyeIV.setVisibility(View.VISIBLE);
                }
            }
        });
        // Setting text from code, as init and the popup do, also runs this watcher.
        edtUserName.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                edtUserName.onTextChanged(s, 0, 0, 0);
                if (TextUtils.isEmpty(edtUserName.getText().toString()) || TextUtils.isEmpty(edtPassword.getText().toString())) {
                    btnLogin.setEnabled(false);
                } else {
                    btnLogin.setEnabled(true);
                }
                // An exact match with a saved account shows that account's avatar and nickname;
                // any other text shows the default image and a blank nickname.
                if (accountList.size() > 0) {
                    if (accountList.contains(s.toString())) {
                        changeAvatar(s.toString());
                    } else {
                        avatarIV.setImageResource(R.drawable.ic_card_item_default_img);
                        usernameTV.setText("");
                    }
                }
                // Clearing the username also clears the password and the remember flag, so a
                // remembered password is never left beside a blank or different user.
                if (TextUtils.isEmpty(edtUserName.getText().toString())) {
                    edtPassword.setText("");
                    rememberPwdCB.setChecked(false);
                }
            }
        });
        edtPassword.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                edtPassword.onTextChanged(s, 0, 0, 0);
                if (TextUtils.isEmpty(edtUserName.getText().toString()) || TextUtils.isEmpty(edtPassword.getText().toString())) {
                    btnLogin.setEnabled(false);
                } else {
                    btnLogin.setEnabled(true);
                }
            }
        });
    }

    /**
     * One listener serves the eye icon, the three buttons and the drop-down arrow, switching on
     * the view id.
     */
    private View.OnClickListener click = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.iv_eye:
                    // The eye's selected state means the password is shown; changing the
                    // transformation resets the cursor, so it is moved back to the end.
                    if (eyeIV.isSelected()) {
                        edtPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    } else {
                        edtPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    }
                    edtPassword.setSelection(edtPassword.getText().length());
                    eyeIV.setSelected(eyeIV.isSelected() ? false : true);
                    break;
                case R.id.btn_login:
                    Utils.hideKeyboard(mContext);
                    // Checks run in order: network, empty username, empty password, then a minimum
                    // of 6 characters; the first failure shows a toast and stops the login.
                    if(getActivity() == null || !NetworkUtil.dataConnected(getActivity())){
                        CatToast.show(App.context, R.string.network_useless, 0);
                        break;
                    }
                    String user = edtUserName.getText().toString();
                    String password = edtPassword.getText().toString();
                    if (TextUtils.isEmpty(user)) {
                        CatToast.show(App.context, R.string.login_fail_lackinfo, 0);
                        edtUserName.requestFocus();
                        break;
                    }
                    if (TextUtils.isEmpty(password)) {
                        CatToast.show(App.context, R.string.login_fail_lackinfo, 1);
                        edtPassword.requestFocus();
                        break;
                    }
                    if (password.length() < 6) {
                        CatToast.show(getActivity(), R.string.login_fail_infoerror, 1);
                        edtPassword.requestFocus();
                        break;
                    }
                    // Sent as [username, password, "true" or "false" for remember password], for
                    // example ["alice", "secret1", "true"].
                    String[] data = new String[3];
                    data[0] = user;
                    data[1] = password;
                    data[2] = Boolean.toString(rememberPwdCB.isChecked());
                    callback.onFragmentCallback(LoginActivity.CALLBACK_LOGIN, data);
                    break;
                case R.id.btn_login_reg:
                    callback.onFragmentCallback(LoginActivity.CALLBACK_GOREG, null);
                    break;
                case R.id.btn_login_find:
                    callback.onFragmentCallback(LoginActivity.CALLBACK_GOFIND, null);
                    break;
                // A second click closes an open popup; otherwise the popup is built if needed and
                // shown under the username row.
                case R.id.iv_arrow:
                    if(popView != null && popView.isShowing()) {
                        popView.dismiss();
                    } else {
                        if(popView == null){
                            initPopView();
                        }
                        // topView is visible only when onGlobalLayout judged the keyboard closed,
                        // so the popup can be shown at once.
                        if(topView.isShown()){
                            dropDownArrowIV.setImageResource(R.drawable.ic_arrow_up);
                            popView.showAsDropDown(usernameLayout);
                        } else {
                            // With the keyboard open, it is hidden first and the popup shown 300
                            // ms later, once the layout has had time to settle; isVisible guards
                            // against the fragment having gone in the meantime.
                            Utils.hideKeyboard(mContext);
                            usernameLayout.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if(isVisible()){
                                        dropDownArrowIV.setImageResource(R.drawable.ic_arrow_up);
                                        popView.showAsDropDown(usernameLayout);
                                    }
                                }
                            }, 300);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Falls back to the default image when AvatarHelper returns no bitmap, and shows an empty
     * nickname when none is saved for the user.
     */
    private void changeAvatar(String username){
        Bitmap bitmap = AvatarHelper.getUserAvatar(username, 80);
        if (bitmap != null) {
            avatarIV.setImageBitmap(bitmap);
        } else {
            avatarIV.setImageResource(R.drawable.ic_card_item_default_img);
        }
        String nickname = SyncSPUtils.getPrefString(username + SPConst.KEY_USER_NICKNAME, "");
        usernameTV.setText(nickname);
    }

    /**
     * Turns the login button and both text fields back on.
     */
    public void dismissWaitingBar() {
        btnLogin.setEnabled(true);
        edtUserName.setEnabled(true);
        edtPassword.setEnabled(true);
    }

    /**
     * The popup's width matches the username row, so usernameLayout must already be laid out; it
     * is called only from the arrow click.
     */
    private void initPopView() {
        View viewPop = LayoutInflater.from(getActivity()).inflate(R.layout.popwindow_account_choose, null);
        ListView lv = (ListView) viewPop.findViewById(R.id.lv_list);
        final ChooseAccountAdapter adapter = new ChooseAccountAdapter(mContext, accountList);
        adapter.setItemClick(new ChooseAccountAdapter.OnItemClickListener() {
            @Override
            public void onItemContentClick(int position) {
                // Setting the username runs the username watcher, which updates the avatar and
                // nickname; the password and remember flag then follow that account's saved state.
                String selectedAccount = accountList.get(position);
                edtUserName.setText(selectedAccount);
                edtUserName.setSelection(edtUserName.getText().length());
                String rememberPwd = SyncSPUtils.getPrefString(selectedAccount + SPConst.KEY_USER_LOGIN_REMEMBER_PASSWORD, "");
                if (!TextUtils.isEmpty(rememberPwd)) {
                    edtPassword.setText(StringUtil.decodeAES(rememberPwd, selectedAccount));
                    rememberPwdCB.setChecked(true);
                } else {
                    edtPassword.setText("");
                    rememberPwdCB.setChecked(false);
                }
                popView.dismiss();
            }

            // The delete icon removes the account from preferences first, then from the list, and
            // refreshes the adapter.
            @Override
            public void onItemIconClick(int position) {
                deleteAccount(accountList.get(position));
                accountList.remove(position);
                adapter.notifyDataSetChanged();
                // After the last account is deleted the screen returns to the no-accounts look,
                // with the arrow and avatar hidden and the logo shown.
                if (accountList.size() > 0) {
                    popView.update();
                } else {
                    dropDownArrowIV.setVisibility(View.GONE);
                    avatarIV.setVisibility(View.GONE);
                    logoIV.setVisibility(View.VISIBLE);
                    popView.dismiss();
                }
            }
        });
        lv.setAdapter(adapter);
        popView = new PopupWindow(viewPop, usernameLayout.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popView.setOutsideTouchable(true);
        popView.setFocusable(true);
        // A background drawable is set so that touches outside the popup dismiss it, which
        // PopupWindow needs on older Android versions.
        popView.setBackgroundDrawable(new BitmapDrawable());
        // Every dismissal, whether by selection, outside touch or arrow, turns the arrow back
        // down.
        popView.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                dropDownArrowIV.setImageResource(R.drawable.ic_arrow_down);
            }
        });
    }

    /**
     * 初始化账号列表信息，给下拉列表使用
     */
    private void initAccountList() {
        // An empty or missing username set gives an empty list, which init treats as no saved
        // accounts.
        accountList = new ArrayList<>();
        Set<String> usernameSet = SyncSPUtils.getPrefStringSet(SPConst.KEY_USERNAME_SET, new HashSet<String>());
        if (usernameSet.size() > 0) {
            for (String username : usernameSet) {
                accountList.add(username);
            }
        }
        // Exchange sort by last login time, newest first: for times 10, 30, 20, pass i=0 swaps to
        // 30, 10, 20, and pass i=1 swaps to 30, 20, 10.
        if (accountList.size() > 1) {
            String curDate = StringUtil.getDateString();
            for (int i = 0; i < accountList.size() - 1; i++) {
                for (int j = i + 1; j < accountList.size(); j++) {
                    // An account with no saved login time counts as logged in now, so it sorts
                    // ahead of accounts with older times.
                    String date = SyncSPUtils.getPrefString(accountList.get(i) + SPConst.KEY_USER_LOGIN_TIME, curDate);
                    String date2 = SyncSPUtils.getPrefString(accountList.get(j) + SPConst.KEY_USER_LOGIN_TIME, curDate);
                    if (StringUtil.getDateFromString(date).getTime() < StringUtil.getDateFromString(date2).getTime()) {
                        Collections.swap(accountList, i, j);
                    }
                }
            }
        }
    }

    /**
     * Blank names are ignored, and nothing is written unless the name was actually in the stored
     * set.
     */
    private void deleteAccount(String account) {
        if (!TextUtils.isEmpty(account)) {
            Set<String> usernameSet = SyncSPUtils.getPrefStringSet(SPConst.KEY_USERNAME_SET, new HashSet<String>());
            // Works on a copy, so the set read from preferences is not edited in place before it
            // is saved back.
            Set<String> newSet = new HashSet<String>(usernameSet);
            boolean removed = false;
            for (Iterator<String> it = newSet.iterator(); it.hasNext(); ) {
                String username = it.next();
                if (TextUtils.equals(account, username)) {
                    it.remove();
                    removed = true;
                    break;
                }
            }
            if (!removed) {
                return;
            }
            SyncSPUtils.setPrefStringSet(SPConst.KEY_USERNAME_SET, newSet);
            // Blanks the remembered password and then removes its key, so the account no longer
            // pre-fills a password.
            SyncSPUtils.setPrefString(account + SPConst.KEY_USER_LOGIN_REMEMBER_PASSWORD, "");
            SyncSPUtils.removePref(account + SPConst.KEY_USER_LOGIN_REMEMBER_PASSWORD);
        }
    }

    /**
     * Treats the keyboard as open when the visible frame is under 80% of the decor view's height;
     * for example, 1100 of 1920 pixels gives about 0.57, which hides topView, while 1850 of 1920
     * gives about 0.96, which shows it.
     */
    @Override
    public void onGlobalLayout() {
        Rect rect = new Rect();
        decorView.getWindowVisibleDisplayFrame(rect);
        int displayHight = rect.bottom - rect.top;
        int hight = decorView.getHeight();
        boolean visible = (double) displayHight / hight < 0.8;
        if (visible) {
            topView.setVisibility(View.GONE);
        } else {
            topView.setVisibility(View.VISIBLE);
        }
    }
}
