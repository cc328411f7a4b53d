/*
 * Shows a two-choice dialog in which the option matching the flag passed to instance is drawn in
 * the base green colour. Tapping either option reports true or false to the registered
 * OnCheckListener and then dismisses the dialog. The close button dismisses it without any
 * callback.
 */
package com.android.turingcat.dialogfragment;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.android.turingcat.R;
import com.android.turingcatlogic.App;

public class LinkDialogFragment extends BaseDialogFragment implements View.OnClickListener {
    private static final String LINK = "link";
    private LayoutInflater inflater;

    private TextView linkTView;
    private TextView noLinkTView;
    private ImageButton closeIButton;
    private OnCheckListener onCheckListener;

    /**
     * Stores the flag in the arguments Bundle so that initView can read it back when the view is
     * built.
     */
    public static LinkDialogFragment instance(boolean isLink) {
        LinkDialogFragment df = new LinkDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean(LINK, isLink);
        df.setArguments(bundle);
        return df;
    }
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        inflater = LayoutInflater.from(activity);
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(android.app.DialogFragment.STYLE_NO_TITLE, 0);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A transparent window background means only the dialog layout is visible.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        View view = inflater.inflate(R.layout.dialog_link, null);
        initView(view);
        return view;
    }

    private void initView(View view) {
        linkTView = (TextView) view.findViewById(R.id.link_tv);
        noLinkTView = (TextView) view.findViewById(R.id.link_no_tv);
        closeIButton = (ImageButton)view.findViewById(R.id.link_close);

        linkTView.setOnClickListener(this);
        noLinkTView.setOnClickListener(this);
        closeIButton.setOnClickListener(this);

        // Defaults to false when the arguments are missing, in which case the second option is
        // highlighted.
        boolean isEffected = false;
        if (getArguments() != null) {
            isEffected = getArguments().getBoolean(LINK, false);
        }
        if (isEffected) {
            linkTView.setTextColor(getCurrentColor(R.color.com_basegreen));
        } else {
            noLinkTView.setTextColor(getCurrentColor(R.color.com_basegreen));
        }
    }

    /**
     * Turns a colour resource id into an ARGB int using the application's resources.
     */
    private int getCurrentColor(int colorRes) {
        return App.context.getResources().getColor(colorRes);
    }

    public void setOnCheckListener(OnCheckListener onCheckListener) {
        this.onCheckListener = onCheckListener;
    }

    @Override
    public void onClick(View v) {
        // Every branch dismisses the dialog. The listener is optional and is called before the
        // dismissal.
        switch (v.getId()) {
            case R.id.link_close:
                dismiss();
                break;
            case R.id.link_tv:
                if (onCheckListener != null) {
                    onCheckListener.onCheck(true);
                }
                dismiss();
                break;
            case R.id.link_no_tv:
                if (onCheckListener != null) {
                    onCheckListener.onCheck(false);
                }
                dismiss();
                break;
        }
    }

    /**
     * true means the first option was chosen and false the second.
     */
    public interface OnCheckListener {

        void onCheck(boolean isEffect);
    }
}
