/*
 * Runs the first bind step by filling a shared step layout with this step's animation, title,
 * description and next label. Its next button asks the host activity for
 * FRAGMENT_BIND_CTRL_STEP_2. It extends BindCtrlEditWifiFragment but keeps its own
 * FragmentCallback field, filled in onAttach before the superclass's onAttach runs.
 */
package com.android.turingcat.devlogin.fragment.bindctrl;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.turingcat.R;
import com.android.turingcat.devlogin.CMD;
import com.android.turingcatlogic.FragmentCallback;

/**
 * 绑定主机第一步：给主机上电，等待指示灯，然后进入设置 Wi-Fi（第二步）
 */
public class BindCtrlStepOneFragment extends BindCtrlEditWifiFragment {

    /**
     * Kept separate from any callback the superclass may hold; only this field is used by the next
     * button.
     */
    private FragmentCallback callback;

    public static BindCtrlStepOneFragment instance() {
        return new BindCtrlStepOneFragment();
    }

    @Override
    public void onAttach(Activity activity) {
        try {
            callback = (FragmentCallback) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement FragmentCallback");
        }
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The superclass's view is created and then discarded; only the view inflated below is
        // returned.
        super.onCreateView(inflater, container, savedInstanceState);

        View view = inflater.inflate(R.layout.fragment_bind_ctrl_step_one, null);
        ImageView gifIV = (ImageView) view.findViewById(R.id.img_gif);
        TextView titleTV = (TextView) view.findViewById(R.id.tv_title);
        TextView descTV = (TextView) view.findViewById(R.id.tv_desc);
        TextView nextBT = (TextView) view.findViewById(R.id.bt_bottom);

        gifIV.setImageResource(R.drawable.gif_bind_ctrl_step_one);
        titleTV.setText(R.string.bind_ctrl_step1_tip);
        descTV.setText(R.string.bind_ctrl_step1_desc);
        nextBT.setText(R.string.nextstep);
        nextBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Null only before onAttach, since onAttach throws when the activity does not
                // implement FragmentCallback.
                if (callback != null) {
                    callback.onFragmentCallback(CMD.FRAGMENT_BIND_CTRL_STEP_2, null);
                }
            }
        });
        return view;
    }
}
