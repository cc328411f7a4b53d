/*
 * Generic two-button dialog built on the platform DialogFragment, not the support-library one, and
 * it does not extend BaseDialogFragment. The title and message come from the arguments set by
 * create(), while button labels and listeners come from setters that must be called before the
 * view is created; init merges both sources into the inflated layout. Each button is shown only
 * when its label is set. onCreate picks an untitled style, and onStart sizes the window to the
 * display width minus a margin.
 */
package com.android.turingcat.dialogfragment;

import android.app.Activity;
import android.app.DialogFragment;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.android.turingcat.R;

/**
 * 有两个按钮的通用 Dialog
 */
public class CommonDialogFragment extends DialogFragment {

    public static final String ARG_TITLE = "arg_title";
    public static final String ARG_CONTENT = "arg_content";

    private String title;
    private String content;

    private String positive;
    private String negative;

    /**
     * View references are filled by init and stay null until onCreateView has run.
     */
    private Button btnPositive;
    private Button btnNegative;
    private TextView txvTitle;
    private TextView txvMessage;
    private View title_divider;

    private View.OnClickListener clickPositive;
    private View.OnClickListener clickNegative;

    public static CommonDialogFragment create(String title, String content) {
        CommonDialogFragment cdf = new CommonDialogFragment();
        Bundle args = new Bundle();
        args.putString(ARG_TITLE, title);
        args.putString(ARG_CONTENT, content);
        cdf.setArguments(args);
        return cdf;
    }

    // 要求在 new 这个对象后、显示之前调用
    public void setPostive(String str, View.OnClickListener click) {
        this.positive = str;
        this.clickPositive = click;
    }

    public void setNegative(String str, View.OnClickListener click) {
        this.negative = str;
        this.clickNegative = click;
    }

    /**
     * Overwritten in init whenever arguments exist: after create("A", "B"), setTitle("C") still
     * shows "A", because init reads ARG_TITLE back over the field.
     */
    public void setTitle(String title) {
        this.title = title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_common, null);
        // getDialog() is already non-null here because DialogFragment builds its dialog before
        // asking for the content view.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        init(view);
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called in onCreate because the style must be set before the dialog is created.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.NoTitleDialog);
    }

    @Override
    public void onStart() {
        super.onStart();
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // The width is the display width minus one margin dimension: for example, a 1080 px
        // display with a 96 px margin gives a 984 px window, and the height stays unchanged.
        getDialog().getWindow().setLayout(dm.widthPixels - getResources().getDimensionPixelSize(R.dimen.dialog_horizotal_margin), getDialog().getWindow().getAttributes().height);
    }

    private void init(View view) {
        btnPositive = (Button) view.findViewById(R.id.positive);
        btnNegative = (Button) view.findViewById(R.id.negative);
        txvTitle = (TextView) view.findViewById(R.id.title);
        txvMessage = (TextView) view.findViewById(R.id.message);
        title_divider = view.findViewById(R.id.title_divider);

        // The default positive action just dismisses, and it is replaced below if setPostive
        // supplied a label.
        btnPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        Bundle args = getArguments();
        // With no arguments, the values from setTitle and setContent are kept; with arguments,
        // both are replaced, even by null.
        if (args != null) {
            title = args.getString(ARG_TITLE);
            content = args.getString(ARG_CONTENT);
        }

        // A null message leaves whatever text the layout already defines.
        if (content != null)
            txvMessage.setText(content);

        if (positive != null) {
            btnPositive.setVisibility(View.VISIBLE);
            btnPositive.setText(positive);
            btnPositive.setOnClickListener(clickPositive);
        }
        if (negative != null) {
            btnNegative.setVisibility(View.VISIBLE);
            btnNegative.setText(negative);
            // The negative button gets no default listener, so a null click listener leaves it
            // doing nothing.
            btnNegative.setOnClickListener(clickNegative);
        }

        // isEmpty treats both null and "" as no title, and in either case the divider is hidden
        // along with the title.
        if (TextUtils.isEmpty(title)) {
            txvTitle.setVisibility(View.GONE);
            title_divider.setVisibility(View.GONE);
        } else {
            txvTitle.setVisibility(View.VISIBLE);
            txvTitle.setText(title);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // state is intentionally not saved
    }
}
