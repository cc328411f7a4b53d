/*
 * Shows a password entry dialog whose texts, length limit and input type come from the arguments
 * Bundle built by the instance factories. When the view is created, init fills the view fields and
 * reads the arguments, initData applies the texts and input rules, and initEvent wires the text
 * watcher and the click listeners stored earlier through the setters. Callers then read or clear
 * the entry, show or hide the warning line and enable or disable the buttons through the public
 * methods, which touch the views and so need onCreateView to have run. Button clicks only run the
 * supplied listeners; closing the dialog is left to them.
 */
package com.android.turingcat.dialogfragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.turingcat.R;
import com.android.turingcatlogic.App;
import com.android.turingcatlogic.util.Utils;

/**
 * 带密码输入框接口对话框
 */
public class InputPwdDialogFragment extends BaseDialogFragment {

    private static final String ARG_TITLE = "arg_title";
    private static final String ARG_POSITIVE = "arg_positive";
    private static final String ARG_NEGATIVE = "arg_negative";
    private static final String ARG_FORGET_PWD = "arg_forget_pwd";
    private static final String ARG_HINT = "arg_hint";
    private static final String ARG_WARNING = "arg_waring";
    private static final String ARG_INPUT_TYPE = "arg_input_type";
    private static final String ARG_LIMIT_INPUT_LENGTH = "arg_limit_input_length";
    private String mTitle;
    private String mWarningStr;
    private String mHint;              //提示文字，可以文字描述密码的格式
    private String mBtnNegativeStr;
    private String mBtnPositiveStr;
    private String mBtnForgetPwdStr;
    private EditText mEditText;
    private TextView mTvTitle;
    private TextView mWarningText;
    private Button mBtnNegative;
    private Button mBtnPositive;
    private TextView mBtnForgetPwd;
    /**
     * Stays -1 only when there are no arguments; otherwise it takes the Bundle value. initData
     * adds a LengthFilter only when the value is above 0, so 0 or any negative value means no
     * limit.
     */
    private int mLimitInputLength = -1;//限制输入内容长度
    private int mInputType = -1;       //编辑框按照指定的去显示

    private View.OnClickListener clickPositive;
    private View.OnClickListener clickNegative;
    private View.OnClickListener clickForgetPwd;

    private DialogInterface.OnDismissListener onDismissListener;

    /**
     * Fills the three button labels from string resources and uses a text password input type, so
     * a caller supplies only the title, hint and length limit. For example, instance(t, h, 6)
     * gives a dialog that accepts at most 6 characters.
     */
    public static InputPwdDialogFragment instance(String title, String hint, int limitInputLength) {
        Resources res = App.context.getResources();
        String btnForgetPwd = res.getString(R.string.forget_pwd);
        String btnNoptive = res.getString(R.string.cancel);
        String btnPositive = res.getString(R.string.confirm);
        return instance(title, hint, btnForgetPwd, btnNoptive, btnPositive, limitInputLength, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
    }

    public static InputPwdDialogFragment instance(String title, String hint, String btnForgetPwd, String btnNoptive, String btnPositive, int limitInputLength, int inputType) {
        InputPwdDialogFragment dialogFragment = new InputPwdDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString(ARG_TITLE, title);
        bundle.putString(ARG_HINT, hint);
        bundle.putString(ARG_FORGET_PWD, btnForgetPwd);
        bundle.putString(ARG_NEGATIVE, btnNoptive);
        bundle.putString(ARG_POSITIVE, btnPositive);
        bundle.putInt(ARG_LIMIT_INPUT_LENGTH, limitInputLength); //长度为0表示没有限定
        bundle.putInt(ARG_INPUT_TYPE, inputType);
        dialogFragment.setArguments(bundle);
        return dialogFragment;
    }

    /**
     * Only stores the listener. initEvent attaches it when the view is created, so it must be set
     * before the dialog is shown; a call made after that does not reach the button.
     */
    public void setPostive(View.OnClickListener onClickListener) {
        this.clickPositive = onClickListener;
    }

    public void setNegative(View.OnClickListener onClickListener) {
        this.clickNegative = onClickListener;
    }

    public void setForgetPwd(View.OnClickListener onClickListener) {
        this.clickForgetPwd = onClickListener;
    }

    public void setDismissListener(DialogInterface.OnDismissListener onDismissListener){
        this.onDismissListener = onDismissListener;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // The listener is optional; when it is null, dismissal runs only the base behaviour.
        if(this.onDismissListener != null){
            this.onDismissListener.onDismiss(dialog);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dialog_input_pwd, null);
        // An ARGB value of 0 makes the window background fully transparent, so only the inflated
        // layout is drawn. init must run before initData and initEvent, because both use the view
        // fields it fills.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
        init(rootView);
        initData();
        initEvent();
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Waits 300 ms before asking for the soft keyboard on the entry field. The activity check
        // skips the call if the fragment was detached during the wait.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                FragmentActivity activity = getActivity();
                if(activity != null){
                    Utils.showKeyBoard(activity, mEditText);
                }
            }
        }, 300);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(android.app.DialogFragment.STYLE_NO_TITLE, 0);
    }

    private void init(View rootView) {
        mTvTitle = (TextView) rootView.findViewById(R.id.title);
        mEditText = (EditText) rootView.findViewById(R.id.editText);
        mWarningText = (TextView) rootView.findViewById(R.id.tv_warning);
        mBtnForgetPwd = (TextView) rootView.findViewById(R.id.tv_forget_pwd);
        mBtnNegative = (Button) rootView.findViewById(R.id.negative);
        mBtnPositive = (Button) rootView.findViewById(R.id.positive);

        Bundle arguments = getArguments();
        if (arguments != null) {
            mTitle = arguments.getString(ARG_TITLE);
            mHint = arguments.getString(ARG_HINT);
            // ARG_WARNING falls back to the current field value. A warning set through
            // setWaringStr before the view existed is therefore kept, and initData then writes it
            // to the warning line.
            mWarningStr = arguments.getString(ARG_WARNING, mWarningStr);
            mBtnForgetPwdStr = arguments.getString(ARG_FORGET_PWD);
            mBtnNegativeStr = arguments.getString(ARG_NEGATIVE);
            mBtnPositiveStr = arguments.getString(ARG_POSITIVE);
            // getInt returns 0 when the key is absent, and initData treats 0 as no length limit.
            mLimitInputLength = arguments.getInt(ARG_LIMIT_INPUT_LENGTH);
            mInputType = arguments.getInt(ARG_INPUT_TYPE);
        }
    }

    private void initData() {
        if (!TextUtils.isEmpty(mTitle)) {
            mTvTitle.setText(mTitle);
        }
        if (!TextUtils.isEmpty(mHint)) {
            mEditText.setHint(mHint);
        }
        if (!TextUtils.isEmpty(mWarningStr)) {
            mWarningText.setText(mWarningStr);
        }
        // With no label, the forget-password link is removed from the layout with GONE rather than
        // left empty.
        if (!TextUtils.isEmpty(mBtnForgetPwdStr)) {
            mBtnForgetPwd.setText(mBtnForgetPwdStr);
        } else {
            mBtnForgetPwd.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(mBtnNegativeStr)) {
            mBtnNegative.setText(mBtnNegativeStr);
        }
        if (!TextUtils.isEmpty(mBtnPositiveStr)) {
            mBtnPositive.setText(mBtnPositiveStr);
        }

        // With a limit of 6, the filter keeps the first 6 characters and drops further typed or
        // pasted characters. With 0 or below, setFilters is not called at all.
        if (mLimitInputLength > 0) {
            mEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(mLimitInputLength)});
        }

        // A negative type, which occurs only when the arguments are missing, leaves the layout's
        // own input type untouched.
        if (mInputType >= 0) {
            mEditText.setInputType(mInputType);
            if(mInputType == InputType.TYPE_TEXT_VARIATION_PASSWORD){
                mEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
        }
    }

    private void initEvent() {
        mEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any edit hides the warning, so an error shown after a failed attempt disappears
                // as soon as the user types again. INVISIBLE keeps the line's space, so the layout
                // does not shift.
                mWarningText.setVisibility(View.INVISIBLE);
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        // A null listener leaves its button without a click action.
        if (clickForgetPwd != null) {
            mBtnForgetPwd.setOnClickListener(clickForgetPwd);
        }
        if (clickNegative != null) {
            mBtnNegative.setOnClickListener(clickNegative);
        }
        if (clickPositive != null) {
            mBtnPositive.setOnClickListener(clickPositive);
        }

    }

    /**
     * Reads the field directly, so it needs the view to exist; before onCreateView mEditText is
     * still null.
     */
    public String getInputText() {
        return mEditText.getText().toString();
    }

    public void clearInput() {
        mEditText.setText("");
    }

    public void setWaringVisible(boolean visible) {
        // The null check makes a call made before the view exists do nothing.
        if (mWarningText != null) {
            mWarningText.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
    }

    public void setWaringStr(String warningStr) {
        this.mWarningStr = warningStr;
        // Null or empty text only updates the stored string and leaves the current warning text
        // and visibility as they are.
        if (mWarningText != null && !TextUtils.isEmpty(mWarningStr)) {
            mWarningText.setText(mWarningStr);
            mWarningText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Unlike the warning setters, this has no null check, so the view must already exist.
     */
    public void setClickEnable(boolean clickEnable) {
        mBtnNegative.setEnabled(clickEnable);
        mBtnPositive.setEnabled(clickEnable);
        mBtnForgetPwd.setEnabled(clickEnable);
    }
}
