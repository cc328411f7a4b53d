/*
 * Shows a dialog offering two mutually exclusive text options plus confirm and cancel buttons, and
 * tracks which option is chosen. Callers set the two titles, the starting index and the listeners
 * before the dialog is shown. init copies the button listeners when the view is built, and onStart
 * installs the dismiss listener. Clicking an option runs itemOnClickListener, which records
 * selectedIndex and restyles both options. onResume replays that click so the starting index gets
 * the same styling.
 */
package com.android.turingcat.dialogfragment;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.android.turingcat.R;

public class DevicePropertyDialogFragment extends BaseDialogFragment {

    private View.OnClickListener mOnClickConfirmListner;
    private View.OnClickListener mOnClickCancelListner;

    private Button mDeleteCancelBtn;
    private Button mDeleteConfirmBtn;
    private DialogInterface.OnDismissListener mOnDismissListener;
    private TextView mItem1;
    private TextView mItem2;
    private String mItemTitle1;
    private String mItemTitle2;
    /**
     * Index of the highlighted option: 0 for the first option, 1 for the second. getSelectedIndex
     * hands it back to the caller, for example from inside the confirm listener.
     */
    private int selectedIndex;

    /**
     * Both options share this listener. The clicked option becomes 20sp with the dd_color_1
     * background and dd_color_19 text. The other returns to 16sp, a transparent background and
     * dd_color_16 text, so exactly one option looks selected after any click.
     */
    private View.OnClickListener itemOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.item_1:
                    selectedIndex = 0;
                    mItem1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                    mItem2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                    mItem1.setBackgroundColor(getResources().getColor(R.color.dd_color_1));
                    mItem2.setBackgroundColor(getResources().getColor(R.color.transparent));
                    mItem1.setTextColor(getResources().getColor(R.color.dd_color_19));
                    mItem2.setTextColor(getResources().getColor(R.color.dd_color_16));
                    break;
                case R.id.item_2:
                    selectedIndex = 1;
                    mItem2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                    mItem1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                    mItem2.setBackgroundColor(getResources().getColor(R.color.dd_color_1));
                    mItem1.setBackgroundColor(getResources().getColor(R.color.transparent));
                    mItem2.setTextColor(getResources().getColor(R.color.dd_color_19));
                    mItem1.setTextColor(getResources().getColor(R.color.dd_color_16));
                    break;
            }

        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_device_property, null);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        init(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Styling is applied only when setItems was called. Without titles the options keep their
        // layout defaults, and selectedIndex is left untouched.
        if (mItemTitle1 != null) {
            mItem1.setText(mItemTitle1);
            mItem2.setText(mItemTitle2);
            // Any index other than 0 is treated as the second option. The simulated click then
            // rewrites selectedIndex, so setSelectedIndex(5) ends up as 1 here.
            itemOnClickListener.onClick(selectedIndex == 0 ? mItem1 : mItem2);
        }
    }

    /**
     * Reads only the first two entries, so the array needs at least two elements or this throws.
     */
    public void setItems(String items[]) {
        this.mItemTitle1 = items[0];
        this.mItemTitle2 = items[1];
    }

    public void setSelectedIndex(int index) {
        selectedIndex = index;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    @Override
    public void onStart() {
        super.onStart();
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // The width is the screen width minus the horizontal margin dimension; for example, 1080
        // px minus a 96 px margin gives 984 px. The height keeps the window's current value.
        getDialog().getWindow().setLayout(dm.widthPixels -
                getResources().getDimensionPixelSize(R.dimen.dialog_horizotal_margin), getDialog().getWindow().getAttributes().height);
        // Installed on every start, so it picks up whatever listener was set before the dialog
        // started.
        getDialog().setOnDismissListener(mOnDismissListener);
    }

    private void init(View view) {
        mDeleteConfirmBtn = (Button) view.findViewById(R.id.delete_confirm);
        mDeleteCancelBtn = (Button) view.findViewById(R.id.delete_cancel);
        mItem1 = (TextView) view.findViewById(R.id.item_1);
        mItem2 = (TextView) view.findViewById(R.id.item_2);
        mItem1.setOnClickListener(itemOnClickListener);
        mItem2.setOnClickListener(itemOnClickListener);

        // The listeners are read here only once, when the view is built; a null listener leaves
        // its button with no click action.
        mDeleteConfirmBtn.setOnClickListener(mOnClickConfirmListner);
        mDeleteCancelBtn.setOnClickListener(mOnClickCancelListner);
    }

    public void setOnClickConfirmListner(View.OnClickListener ls) {
        mOnClickConfirmListner = ls;
    }

    public void setOnClickCancelListner(View.OnClickListener ls) {
        mOnClickCancelListner = ls;
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
        mOnDismissListener = onDismissListener;
    }
}
