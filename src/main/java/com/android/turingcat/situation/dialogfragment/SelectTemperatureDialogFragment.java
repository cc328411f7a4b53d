/*
 * Bottom sheet with a cyclic wheel for picking a temperature from 17 to 30 degrees Celsius.
 * onCreateDialog shapes the window, onCreateView inflates the wheel layout and wires it up, and
 * onStart widens the window to the full display. The wheel holds zero-based item positions, so 17
 * is subtracted when the starting value from the arguments is applied and added back when confirm
 * reports the choice. Confirm only notifies the registered listener, while cancel closes the
 * dialog.
 */
package com.android.turingcat.situation.dialogfragment;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.android.turingcat.R;
import com.android.turingcat.dialogfragment.BaseDialogFragment;
import com.android.turingcat.util.ViewUtil;
import com.android.turingcat.widget.wheelView.NumericWheelAdapter;
import com.android.turingcat.widget.wheelView.WheelView;
import com.android.turingcatlogic.App;

/**
 * 温度选择dialog
 */
public class SelectTemperatureDialogFragment extends BaseDialogFragment {

    /**
     * Bundle key for the starting temperature, which init reads with 26 as the fallback.
     */
    private static final String ARG_DATA = "argData";
    private View view;

    private WheelView mTempWheelView;

    private OnClickConfirmListner mOnClickConfirmListner;

    /**
     * The value is kept in the fragment arguments rather than a field, so init can still read it
     * after the fragment is recreated.
     */
    public static SelectTemperatureDialogFragment newInstance(int data) {
        SelectTemperatureDialogFragment chooseRuleDialogFragment = new SelectTemperatureDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(ARG_DATA, data);
        chooseRuleDialogFragment.setArguments(bundle);
        return chooseRuleDialogFragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), 0);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Touching outside the window closes this dialog, unlike the rule chooser, which turns
        // that off.
        dialog.setCanceledOnTouchOutside(true);
        Window schedulePickerDialogWindow = dialog.getWindow();
        schedulePickerDialogWindow.setBackgroundDrawable(new ColorDrawable(0));
        WindowManager.LayoutParams wl = schedulePickerDialogWindow.getAttributes();
        if (wl != null) {
            wl.width = WindowManager.LayoutParams.MATCH_PARENT;
            wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
            wl.gravity = Gravity.BOTTOM;
            wl.windowAnimations = R.style.dialogAnim;
        }
        schedulePickerDialogWindow.setAttributes(wl);
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Width becomes the display's pixel width, while height is copied from the current
        // attributes, keeping the WRAP_CONTENT set when the dialog was built.
        getDialog().getWindow().setLayout(dm.widthPixels, getDialog().getWindow().getAttributes().height);
        getDialog().getWindow().setWindowAnimations(R.style.dialogAnim);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.dialog_select_temperature, null);
        init();
        return view;
    }

    private void init() {
        mTempWheelView = view.findViewById(R.id.wheel_temp);
        view.findViewById(R.id.bt_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        view.findViewById(R.id.bt_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnClickConfirmListner != null) {
                    // Item index plus 17 gives degrees: item 0 is 17, item 9 is 26 and item 13 is
                    // 30. The dialog stays open after this call, so closing it is left to the
                    // listener or the user.
                    mOnClickConfirmListner.onClick(v, mTempWheelView.getCurrentItem() + 17);
                }
            }
        });
        initWheelView(mTempWheelView, 17, 30, "℃");
        // Without an argument the wheel opens at 26, which is item 26 - 17 = 9; a stored 20 would
        // select item 3.
        int temper = getArguments().getInt(ARG_DATA, 26);

        mTempWheelView.setCurrentItem(temper - 17);

    }

    public void setOnClickConfirmListner(OnClickConfirmListner onClickConfirmListner) {
        mOnClickConfirmListner = onClickConfirmListner;
    }

    public interface OnClickConfirmListner {
        void onClick(View view, int temper);
    }

    /**
     * Applies the wheel styling: the adapter shows every integer from start to end formatted with
     * two digits, five rows are visible, and the label is the unit after two leading spaces with
     * its own size, colour and offsets.
     */
    private void initWheelView(WheelView wheelFrom, int start, int end, String label) {
        wheelFrom.setLabel("  " + label);
        NumericWheelAdapter mHourAdapter = new NumericWheelAdapter(getActivity(), start, end, "%02d");
        mHourAdapter.setTextSize(21);
        mHourAdapter.setTextColor(0xFFFFFFFF);
        wheelFrom.setViewAdapter(mHourAdapter);
        wheelFrom.setShadowColor(getResources().getColor(R.color.wheel_view_shadow_start),
                getResources().getColor(R.color.wheel_view_shadow_middle),
                getResources().getColor(R.color.wheel_view_shadow_end));
        wheelFrom.setVisibleItems(5);
        wheelFrom.setLabelOffset(ViewUtil.dip2px(App.context, 10));
        wheelFrom.setLabelTextSize(18);
        wheelFrom.setLabelTextColor(Color.parseColor("#999999"));
        wheelFrom.setLabelBottom(ViewUtil.dip2px(App.context, 6));
        // Cyclic mode makes scrolling past the last value wrap back to the first, so 30 is
        // followed by 17.
        wheelFrom.setCyclic(true);
    }
}
