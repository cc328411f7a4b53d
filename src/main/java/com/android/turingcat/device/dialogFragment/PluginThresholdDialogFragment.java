/*
 * Shows a bottom-anchored dialog with two number wheels, one for whole amperes and one for
 * milliamperes, so the user can pick a threshold that the caller reads back as one milliampere
 * count. newInstance stores the previous threshold in the arguments. onCreateView inflates the
 * layout, and init splits that value across the two wheels. The host must set the confirm and
 * cancel listeners before the view is created. It then reads the chosen value through
 * getCurrentAmpereValue.
 */
package com.android.turingcat.device.dialogFragment;

import LogicLayer.ConstDef.LogicDef;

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
import com.android.turingcat.widget.wheelView.OnWheelScrollListener;
import com.android.turingcat.widget.wheelView.WheelView;
import com.android.turingcatlogic.App;

/**
 * 阈值DialogFragment
 */
public class PluginThresholdDialogFragment extends BaseDialogFragment {

    /**
     * The ampere wheel counts from 1, so its item index is always one less than the value it
     * shows.
     */
    private WheelView mMilliampereWheelView;
    private WheelView mAmpereWheelView;
    /**
     * Both listeners are read only in init, when the view is built. Set them before onCreateView
     * runs, because a later call does not rebind the buttons.
     */
    private View.OnClickListener mOnClickCancelListner;
    private View.OnClickListener mOnClickConfirmListner;

    private static final String OLD_VALUES = "oldValues";

    /**
     * oldValues is a threshold in milliamperes, for example 3250 for 3 A and 250 mA.
     */
    public static PluginThresholdDialogFragment newInstance(int oldValues) {
        PluginThresholdDialogFragment fragment = new PluginThresholdDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(OLD_VALUES, oldValues);
        fragment.setArguments(bundle);
        return fragment;
    }


    @NonNull
    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        // A theme id of 0 makes Dialog fall back to the activity's default dialog theme.
        Dialog preDialog = new Dialog(getActivity(), 0);
        preDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        preDialog.setCanceledOnTouchOutside(true);
        Window preWindow = preDialog.getWindow();
        // ColorDrawable(0) is fully transparent, so only the inflated layout is visible.
        preWindow.setBackgroundDrawable(new ColorDrawable(0));
        WindowManager.LayoutParams attributes = preWindow.getAttributes();
        if (attributes != null) {
            attributes.width = ViewGroup.LayoutParams.MATCH_PARENT;
            attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            attributes.gravity = Gravity.BOTTOM;
            attributes.windowAnimations = R.style.dialogAnim;
        }
        preWindow.setAttributes(attributes);
        return preDialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Stretches the window to the full display width in pixels and keeps the height already
        // set on the window attributes.
        getDialog().getWindow().setLayout(dm.widthPixels, getDialog().getWindow().getAttributes().height);
        getDialog().getWindow().setWindowAnimations(R.style.dialogAnim);
    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialogfragment_plugin_overload, null);
        init(view);
        return view;
    }

    /**
     * 初始化
     * @param view
     */
    private void init(View view) {
        mMilliampereWheelView = (WheelView) view.findViewById(R.id.wheel_milliampere);
        mAmpereWheelView = (WheelView) view.findViewById(R.id.wheel_ampere);
        View confirmView = view.findViewById(R.id.bt_confirm);
        confirmView.setOnClickListener(mOnClickConfirmListner);
        View cancelView = view.findViewById(R.id.bt_cancel);
        cancelView.setOnClickListener(mOnClickCancelListner);
        // The ampere wheel runs from 1 to LogicDef.OUTLET_THRESHOLD_MAX_VALUE and the milliampere
        // wheel runs from 0 to 999, so together they give amperes × 1000 + milliamperes.
        initWheelView(mAmpereWheelView, 1, LogicDef.OUTLET_THRESHOLD_MAX_VALUE,getString(R.string.ampere));
        initWheelView(mMilliampereWheelView, 0, 999,getString(R.string.milliampere));

        // When the ampere wheel settles on index 7 (shown value 8, since it starts at 1), the
        // milliampere wheel is animated to 0 and disabled. Any other ampere value enables it
        // again.
        mAmpereWheelView.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {

            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                if (wheel.getCurrentItem()==7) {
                    mMilliampereWheelView.setCurrentItem(0, true);
                    mMilliampereWheelView.setEnabled(false);
                } else {
                    mMilliampereWheelView.setEnabled(true);
                    mMilliampereWheelView.setVisibleItems(5);
                }
            }
        });
        // The default applies only when the argument key is absent. Example: 3250 gives ampere
        // index 3250/1000-1 = 2 and milliampere index 3250%1000 = 250.
        int mOldValues = getArguments().getInt(OLD_VALUES, LogicDef.OUTLET_THRESHOLD_MAX_VALUE_MA);
        mAmpereWheelView.setCurrentItem(mOldValues / 1000 - 1);
        mMilliampereWheelView.setCurrentItem(mOldValues % 1000);
        // With 8 or more whole amperes, the milliamperes are forced to 0 and locked, which matches
        // what the scroll listener does at index 7.
        if (mOldValues / 1000 < 8) {
            mMilliampereWheelView.setCurrentItem(mOldValues % 1000);
        } else {
            //最大安培时毫安为0且不可调
            mMilliampereWheelView.setCurrentItem(0);
            mMilliampereWheelView.setEnabled(false);
        }
    }

    /**
     * Reverses the split in init. Ampere index 2 and milliampere index 250 give (2+1)*1000+250 =
     * 3250 milliamperes.
     */
    public int getCurrentAmpereValue() {
        return (mAmpereWheelView.getCurrentItem() + 1) * 1000 + mMilliampereWheelView.getCurrentItem();
    }

    public void setOnClickConfirmListner(View.OnClickListener ls) {
        this.mOnClickConfirmListner = ls;
    }

    public void setOnClickCancelListner(View.OnClickListener ls) {
        this.mOnClickCancelListner = ls;
    }

    private void initWheelView(WheelView wheelView, int start, int end,String unit) {
        wheelView.setLabel("   " + unit);
        // Values are passed with the "%02d" pattern, so single digits are zero-padded, for example
        // 5 becomes 05.
        NumericWheelAdapter numericWheelAdapter = new NumericWheelAdapter(getActivity(), start, end, "%02d");
        numericWheelAdapter.setTextSize(21);
        numericWheelAdapter.setTextColor(0xffffffff);
        wheelView.setViewAdapter(numericWheelAdapter);
        wheelView.setShadowColor(getResources().getColor(R.color.wheel_view_shadow_start),
                getResources().getColor(R.color.wheel_view_shadow_middle),
                getResources().getColor(R.color.wheel_view_shadow_end));
        wheelView.setVisibleItems(5);

        // The label offset and bottom spacing are given in dp and converted to pixels through
        // ViewUtil.dip2px, using the application context.
        wheelView.setLabelOffset(ViewUtil.dip2px(App.context, 10));
        wheelView.setLabelTextSize(18);
        wheelView.setLabelTextColor(Color.parseColor("#999999"));
        wheelView.setLabelBottom(ViewUtil.dip2px(App.context, 6));
        wheelView.setCyclic(true);
    }

}
