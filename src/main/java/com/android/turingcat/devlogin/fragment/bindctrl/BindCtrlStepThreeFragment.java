/*
 * Third step of binding. It reuses the step-one layout and fills it with the step-three image and
 * texts. Tapping the button passes this fragment's arguments unchanged to the host with
 * FRAGMENT_BIND_CTRL_STEP_4, so the SSID, password and edit_wifi collected in step two reach step
 * four.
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

public class BindCtrlStepThreeFragment extends BindCtrlEditWifiFragment {

    private FragmentCallback callback;

    /**
     * The host must implement FragmentCallback, or attaching throws ClassCastException.
     */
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

    public static BindCtrlStepThreeFragment instance(Bundle bundle) {
        BindCtrlStepThreeFragment stepThreeFragment = new BindCtrlStepThreeFragment();
        stepThreeFragment.setArguments(bundle);
        return stepThreeFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // The step-one layout is shared. Only the four views looked up in initView are changed.
        View view = inflater.inflate(R.layout.fragment_bind_ctrl_step_one, null);
        initView(view);

        return view;
    }

    private void initView(View view) {
        ImageView gifIV = (ImageView) view.findViewById(R.id.img_gif);
        TextView titleTV = (TextView) view.findViewById(R.id.tv_title);
        TextView descTV = (TextView) view.findViewById(R.id.tv_desc);
        TextView nextBT = (TextView) view.findViewById(R.id.bt_bottom);

        gifIV.setImageResource(R.drawable.gif_bind_ctrl_step_three);
        titleTV.setText(R.string.bind_ctrl_step3_tip);
        descTV.setText(R.string.bind_ctrl_step3_desc);
        nextBT.setText(R.string.bind_ctrl_step3_btn);
        nextBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Marks the button selected before the host is notified.
                v.setSelected(true);
                if (callback != null) {
                    // Forwards the same Bundle, with the SSID, password and edit_wifi, to step
                    // four.
                    callback.onFragmentCallback(CMD.FRAGMENT_BIND_CTRL_STEP_4, getArguments());
                }
            }
        });
    }
}
