/*
 * Shows a dialog with a title, a description, one text field, a warning line and up to two
 * buttons. instance packs the texts and a length limit into the fragment arguments. When the view
 * is created, init reads them back and combines them with the button labels, listeners and input
 * type, which callers must set beforehand. Typing into the field hides the warning, and
 * setWaringVisible lets the caller show it again, for example after rejecting the input. onResume
 * opens the soft keyboard shortly after the dialog appears, and onDismiss forwards the dismiss
 * event to the caller's listener.
 */
package com.android.turingcat.dialogfragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.turingcat.R;
import com.android.turingcatlogic.util.Utils;

public class EditDialogFragment extends BaseDialogFragment{
    private static final String ARG_TITLE = "arg_title";
    private static final String ARG_DESC = "arg_desc";
    private static final String ARG_HINT = "arg_hint";
    private static final String ARG_TEXT = "arg_text";
    private static final String ARG_LIMIT = "arg_limit";
    private static String ARG_WARNING = "arg_waring";

    private Button btnPositive, btnNegative;
    private EditText editText;

    private TextView txvTitle, txvDesc;
    private String positive, negative;
    private View.OnClickListener clickPositive, clickNegative;
    private DialogInterface.OnDismissListener onDismissListener;

    private String title, hint, desc, text;
    private int limit;
    /**
     * -1 means no override, so the field keeps the input type from the layout.
     */
    private int inputType = -1;
    private TextView mWarningText;

    public static EditDialogFragment instance(String title, String desc, String text, String hint, int limit) {
        return instance(title, desc, text, hint, limit, null);
    }

    /**
     * The values go into the arguments Bundle so that init can read them back. A limit of 0 or
     * less means no length filter is installed.
     */
    public static EditDialogFragment instance(String title, String desc, String text, String hint, int limit, String warning) {
        EditDialogFragment cdf = new EditDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString(ARG_TITLE, title);
        bundle.putString(ARG_DESC, desc);
        bundle.putString(ARG_TEXT, text);
        bundle.putString(ARG_HINT, hint);
        bundle.putInt(ARG_LIMIT, limit);
        bundle.putString(ARG_WARNING, warning);
        cdf.setArguments(bundle);
        return cdf;
    }

    /**
     * Must be called before the view is created, because init reads the label and listener only
     * once. A null label leaves the button in its layout visibility.
     */
    public void setPostive(String text, View.OnClickListener click) {
        this.positive = text;
        this.clickPositive = click;
    }

    public void setNegative(String text, View.OnClickListener click) {
        this.negative = text;
        this.clickNegative = click;
    }

    public void setDismissListener(DialogInterface.OnDismissListener onDismissListener) {
        this.onDismissListener = onDismissListener;
    }

    /**
     * Runs the framework's dismiss handling first, then notifies the caller's listener if one was
     * set.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (onDismissListener != null) {
            onDismissListener.onDismiss(dialog);
        }
    }

    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_edit, null);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        init(view);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        getDialog().getWindow().setLayout(dm.widthPixels - getResources().getDimensionPixelSize(R.dimen.dialog_horizotal_margin), getDialog().getWindow().getAttributes().height);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The 300 ms delay lets the dialog window come up before the keyboard is requested. The
        // activity check skips the request if the fragment was detached in the meantime.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                FragmentActivity act = getActivity();
                if (act != null) {
                    Utils.showKeyBoard(act, editText);
                }
            }
        }, 300);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
    }

    private void init(View rootView) {
        btnPositive = (Button) rootView.findViewById(R.id.positive);
        btnNegative = (Button) rootView.findViewById(R.id.negative);

        txvTitle = (TextView) rootView.findViewById(R.id.title);
        txvDesc = (TextView) rootView.findViewById(R.id.desc);
        editText = (EditText) rootView.findViewById(R.id.editText);
        mWarningText = (TextView) rootView.findViewById(R.id.tv_warning);

        Bundle bundle = getArguments();
        if (bundle != null) {
            title = bundle.getString(ARG_TITLE);
            desc = bundle.getString(ARG_DESC);
            text = bundle.getString(ARG_TEXT);
            hint = bundle.getString(ARG_HINT);
            limit = bundle.getInt(ARG_LIMIT);
            String warning = bundle.getString(ARG_WARNING);


            // Applied only when setInputType was called before the view was created.
            if (inputType >= 0) {
                editText.setInputType(inputType);
            }

            // Empty strings are skipped so that the layout's default texts remain.
            if (!TextUtils.isEmpty(title)) {
                txvTitle.setText(title);
            }
            if (!TextUtils.isEmpty(desc)) {
                txvDesc.setText(desc);
            }
            if (!TextUtils.isEmpty(text)) {
                editText.setText(text);
            }
            if (!TextUtils.isEmpty(hint)) {
                editText.setHint(hint);
            }
            // A limit of 20 installs a LengthFilter that stops input at 20 characters. This
            // replaces any filters declared in the layout.
            if (limit > 0) {
                InputFilter[] filter = new InputFilter[1];
                filter[0] = new InputFilter.LengthFilter(limit);
                editText.setFilters(filter);
            }
            // Set even when the warning is null, which clears the text. Its visibility stays as
            // the layout defines it until typing or setWaringVisible changes it.
            mWarningText.setText(warning);

            // Added after the initial text is placed, so filling in the starting text does not
            // hide the warning; every later edit does.
            editText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    mWarningText.setVisibility(View.INVISIBLE);
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
        }

        if (positive != null) {
            btnPositive.setVisibility(View.VISIBLE);
            btnPositive.setText(positive);
            btnPositive.setOnClickListener(clickPositive);
        }

        if (negative != null) {
            btnNegative.setVisibility(View.VISIBLE);
            btnNegative.setText(negative);
            btnNegative.setOnClickListener(clickNegative);
        }

        // Unlike the check above, any non-null title, even an empty one, also makes the title view
        // visible.
        if (title != null) {
            txvTitle.setVisibility(View.VISIBLE);
            txvTitle.setText(title);
        }
    }

    /**
     * if no set it,use the InputType in xml
     */
    public void setInputType(int type) {
        inputType = type;
    }

    /**
     * Reads the field directly, so it needs the view to have been created.
     */
    public String getInputText() {
        return editText.getText().toString();
    }

    public void clearInput() {
        editText.setText("");
    }

    /**
     * The null check makes this a no-op before the view exists.
     */
    public void setWaringVisible(boolean isVisible) {
        if(mWarningText != null){
            mWarningText.setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * Enables or disables both buttons together. It needs the view to exist, because the buttons
     * are only assigned in init.
     */
    public void setClickEnable(boolean enable) {
        btnNegative.setEnabled(enable);
        btnPositive.setEnabled(enable);
    }
}
