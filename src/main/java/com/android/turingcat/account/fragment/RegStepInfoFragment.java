/*
 * Registration step that collects name, phone, mail, real name and address and passes them to the
 * host activity as a string array. A phone number can be preset through instance, which stores it
 * in the arguments; onAttach reads it back and init copies it into the phone field. Back and next
 * clicks are both forwarded through FragmentCallback.
 */
package com.android.turingcat.account.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.android.turingcat.R;
import com.android.turingcat.account.LoginActivity;
import com.android.turingcat.fragment.AbstractBaseFragment;
import com.android.turingcatlogic.FragmentCallback;

public class RegStepInfoFragment extends AbstractBaseFragment {
    private EditText edxName, edxRealName, edxAddress, edxMail, edxPhone;
    private Button btnNext;
    private FragmentCallback callback;
    private ImageView btnBack;

    private static final String KEY_PHONE = "key_phone";
    private String phone;

    /**
     * Factory that puts the phone into the argument bundle so it is restored when the fragment is
     * recreated. A null phone leaves the field as the layout sets it.
     */
    public static RegStepInfoFragment instance(String phone) {
        RegStepInfoFragment fragment = new RegStepInfoFragment();
        Bundle bundle = new Bundle();
        bundle.putString(KEY_PHONE, phone);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        try {
            callback = (FragmentCallback) activity;
        } catch (ClassCastException cce) {
            throw new ClassCastException(activity.toString() + " must implement FragmentCallback");
        }
        super.onAttach(activity);
        // Arguments are read here, before onCreateView, so phone is ready when init fills the
        // form.
        Bundle bundle = getArguments();
        if (bundle != null) {
            phone = bundle.getString(KEY_PHONE);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_reg_info, null);
        init(view);

        // Swallows touches on the root so they do not pass through to views behind this step.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        return view;
    }

    private View.OnClickListener click = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.imv_back:
                    callback.onFragmentCallback(LoginActivity.CALLBACK_BACK, null);
                    break;
                case R.id.btn_reg_infonext:
                    // Order expected with CALLBACK_REG_INFO_NEXT: 0 name, 1 phone, 2 mail, 3 real
                    // name, 4 address. Fields are sent as typed, with no check here, so any of
                    // them can be an empty string.
                    String data[] = new String[5];
                    data[0] = edxName.getText().toString();
                    data[1] = edxPhone.getText().toString();
                    data[2] = edxMail.getText().toString();
                    data[3] = edxRealName.getText().toString();
                    data[4] = edxAddress.getText().toString();
                    callback.onFragmentCallback(LoginActivity.CALLBACK_REG_INFO_NEXT, data);
                    break;
                default:
                    break;
            }
        }
    };

    private void init(View view) {
        edxName = (EditText) view.findViewById(R.id.register_info_name);
        edxPhone = (EditText) view.findViewById(R.id.register_info_phone);
        // The field keeps its layout default when no phone was supplied.
        if (phone != null) {
            edxPhone.setText(phone);
        }
        edxMail = (EditText) view.findViewById(R.id.register_info_mail);
        edxRealName = (EditText) view.findViewById(R.id.register_info_realname);
        edxAddress = (EditText) view.findViewById(R.id.register_info_address);
        btnNext = (Button) view.findViewById(R.id.btn_reg_infonext);
        // The next button and the back image share one click listener, which branches on the view
        // id.
        btnNext.setOnClickListener(click);
        btnBack = (ImageView) view.findViewById(R.id.imv_back);
        btnBack.setOnClickListener(click);

    }
}
