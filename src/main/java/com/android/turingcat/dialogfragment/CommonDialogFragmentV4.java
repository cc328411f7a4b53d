/*
 * Support-library two-button dialog that inherits the Context and toast helpers from
 * BaseDialogFragment. The message comes from the arguments set by create(), and the title and
 * button labels come from setters that must be called before the view is inflated; init applies
 * all of them once. The setMessage overloads change the text only after the view exists.
 */
package com.android.turingcat.dialogfragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.android.turingcat.R;

public class CommonDialogFragmentV4 extends BaseDialogFragment {

    private static final String ARG_MESSAGE = "arg_message";

    private String title;
    private String positive;
    private String negative;

    private Button btnPositive;
    private Button btnNegative;
    private TextView txvTitle;
    private TextView txvMessage;
    private View title_divider;

    private View.OnClickListener clickPositive;
    private View.OnClickListener clickNegative;

    /**
     * Only the message goes into the arguments; the title and buttons live in fields and are not
     * restored if the fragment is recreated.
     */
    public static CommonDialogFragmentV4 create(String message) {
        CommonDialogFragmentV4 cdf = new CommonDialogFragmentV4();
        Bundle args = new Bundle();
        args.putString(ARG_MESSAGE, message);
        cdf.setArguments(args);
        return cdf;
    }

    public void setPostive(String str, View.OnClickListener click) {
        this.positive = str;
        this.clickPositive = click;
    }

    public void setNegative(String str, View.OnClickListener click) {
        this.negative = str;
        this.clickNegative = click;
    }

    /**
     * Unlike CommonDialogFragment, only null hides the title here, so an empty string shows an
     * empty title with its divider.
     */
    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_common, null);
        init(view);
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.NoTitleDialog);
    }

    private void init(View view) {
        btnPositive = (Button) view.findViewById(R.id.positive);
        btnNegative = (Button) view.findViewById(R.id.negative);
        txvTitle = (TextView) view.findViewById(R.id.title);
        txvMessage = (TextView) view.findViewById(R.id.message);
        title_divider = view.findViewById(R.id.title_divider);

        String message = null;

        Bundle args = getArguments();
        if (args != null) {
            message = args.getString(ARG_MESSAGE);
        }

        // If the arguments or the key are missing, message is null and the text view is cleared.
        txvMessage.setText(message);

        if (positive != null) {
            btnPositive.setVisibility(View.VISIBLE);
            btnPositive.setText(positive);
            // Neither button gets a default dismiss, so the caller's listener decides whether the
            // dialog closes.
            btnPositive.setOnClickListener(clickPositive);
        }
        if (negative != null) {
            btnNegative.setVisibility(View.VISIBLE);
            btnNegative.setText(negative);
            btnNegative.setOnClickListener(clickNegative);
        }

        if (title != null) {
            txvTitle.setVisibility(View.VISIBLE);
            txvTitle.setText(title);
        } else {
            txvTitle.setVisibility(View.GONE);
            title_divider.setVisibility(View.GONE);
        }
    }

    /**
     * Before the view is inflated, txvMessage is null and the call is silently dropped; the text
     * is not stored for later.
     */
    public void setMessage(CharSequence message){
        if(txvMessage != null){
            txvMessage.setText(message);
        }
    }

    /**
     * Same as the CharSequence overload, but takes a string resource id that is resolved by the
     * TextView.
     */
    public void setMessage(@StringRes int res){
        if(txvMessage != null){
            txvMessage.setText(res);
        }
    }
}
