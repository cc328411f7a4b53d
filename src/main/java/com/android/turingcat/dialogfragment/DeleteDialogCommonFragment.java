/*
 * Confirmation dialog that shows a tip text with confirm and cancel buttons whose listeners are
 * all supplied by the caller. Neither button dismisses on its own, so the caller's listeners must
 * close it, as CardDetailDialogFragment does. The setters only store values: the button listeners
 * are read when the view is inflated, the dismiss listener in onStart and the tip text in
 * onResume, so each must be set before its step runs.
 */
package com.android.turingcat.dialogfragment;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.android.turingcat.R;

public class DeleteDialogCommonFragment extends BaseDialogFragment {

    private TextView mDeleteTitles;
    private Button mDeleteConfirmBtn;
    private Button mDeleteCancelBtn;
    private String mDeleteContentString;
    private View.OnClickListener mOnClickConfirmListner;
    private View.OnClickListener mOnClickCancelListner;
    private DialogInterface.OnDismissListener mOnDismissListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Theme 0 keeps the default dialog theme and only removes the title area.
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_delete, null);
        // Clearing the window background lets only the inflated layout be drawn.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        init(view);
        return view;
    }



    @Override
    public void onStart() {
        super.onStart();
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // The width is the display width minus one margin dimension, and the height keeps the
        // window's current value.
        getDialog().getWindow().setLayout(dm.widthPixels - getResources().getDimensionPixelSize(R.dimen.dialog_horizotal_margin), getDialog().getWindow().getAttributes().height);
        // Attached on each start, so a listener given later takes effect on the next onStart, and
        // a null one is passed straight through.
        getDialog().setOnDismissListener(mOnDismissListener);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Applied on every resume, so a tip set after showing appears at the next resume, and a
        // null tip clears the text.
        mDeleteTitles.setText(mDeleteContentString);
    }

    private void init(View view) {
        mDeleteTitles = (TextView) view.findViewById(R.id.delete_title_tips);
        mDeleteConfirmBtn = (Button) view.findViewById(R.id.delete_confirm);
        mDeleteCancelBtn = (Button) view.findViewById(R.id.delete_cancel);
        // The listeners are copied to the buttons once here, so later calls to the setters do not
        // reach buttons that already exist.
        mDeleteConfirmBtn.setOnClickListener(mOnClickConfirmListner);
        mDeleteCancelBtn.setOnClickListener(mOnClickCancelListner);
    }

    public void setDeleteTitleTips(String deleteTitleTips){
        mDeleteContentString = deleteTitleTips;
    }

    public void setOnClickConfirmListner(View.OnClickListener ls){
        mOnClickConfirmListner = ls;
    }

    public void setOnClickCancelListner(View.OnClickListener ls){
        mOnClickCancelListner = ls;
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener onDismissListener){
        mOnDismissListener = onDismissListener;
    }
}
