/*
 * Shows a confirmation dialog with an avatar picture and a user name, both supplied by the caller
 * through setAvatar and setUsername before the view is created. Cancel only dismisses the dialog,
 * while confirm dismisses it and then saves the bitmap through AvatarHelper.
 */
package com.android.turingcat.dialogfragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.turingcat.R;
import com.android.turingcat.util.AvatarHelper;

public class GetQQAvatarDialogFragment extends BaseDialogFragment implements View.OnClickListener {

    private String mUsername;
    private Bitmap mBitmap;

    private View.OnClickListener mConfirmListener;
    private View.OnClickListener mCancelListener;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_get_qq_avatar_dialog, container, false);
        init(view);
        // Requests a window without a title, so only the inflated layout shows.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        return view;
    }

    private void init(View view) {
        ImageView avatarIv = (ImageView) view.findViewById(R.id.iv_user_avatar);
        // The fields are read only once here, so setter calls made later do not update a dialog
        // that is already showing.
        avatarIv.setImageBitmap(mBitmap);
        TextView mUsernameTv = (TextView) view.findViewById(R.id.tv_user_name);
        mUsernameTv.setText(mUsername);

        view.findViewById(R.id.btn_cancel_dialog).setOnClickListener(this);
        view.findViewById(R.id.btn_confirm_dialog).setOnClickListener(this);
    }

    public void setUsername(String name) {
        mUsername = name;
    }

    public void setAvatar(Bitmap bitmap) {
        mBitmap = bitmap;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancel_dialog:
                dismiss();
                break;
            case R.id.btn_confirm_dialog:
                dismiss();
                // Saves the same bitmap that was displayed; cancel saves nothing.
                AvatarHelper.instance(mContext).saveAvatar(mBitmap);
                break;
        }
    }
}
