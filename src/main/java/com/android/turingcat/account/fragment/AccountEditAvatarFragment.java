/*
 * Shows the current avatar and forwards take-photo or choose-photo taps to the host; the host
 * calls updateBitmap after cropping to show the new image.
 */
package com.android.turingcat.account.fragment;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.android.turingcat.R;
import com.android.turingcat.account.AccountActivity;
import com.android.turingcat.util.AvatarHelper;

/**
 * 编辑头像：拍照或从相册选择，裁剪结果由 updateBitmap 显示，保存由 EditAvatarState 完成
 */
public class AccountEditAvatarFragment extends BaseAccountStepFragment implements View.OnClickListener {
    private ImageView imvAvatar;

    @Override
    protected View initView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.fragment_account_edit_avatar, null);
        imvAvatar = (ImageView) view.findViewById(R.id.imv_avatar);
        view.findViewById(R.id.btn_take_photo).setOnClickListener(this);
        view.findViewById(R.id.btn_choose_photo).setOnClickListener(this);
        // A null avatar leaves whatever image the layout sets.
        Bitmap avatar = AvatarHelper.instance(mContext).getAvatar();
        if (avatar != null) {
            imvAvatar.setImageBitmap(avatar);
        }
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_take_photo:
                callback.onFragmentCallback(AccountActivity.CALLBACK_TAKE_PHOTO, null);
                break;
            case R.id.btn_choose_photo:
                callback.onFragmentCallback(AccountActivity.CALLBACK_CHOOSE_PHOTO, null);
                break;
            default:
                break;
        }
    }

    /**
     * 显示裁剪后的临时头像
     */
    public void updateBitmap() {
        // The temporary crop result is only displayed here and is not saved.
        Bitmap bitmap = AvatarHelper.instance(mContext).getTempBitmap();
        // imvAvatar is null until initView runs, so a call before the view exists does nothing.
        if (bitmap != null && imvAvatar != null) {
            imvAvatar.setImageBitmap(bitmap);
        }
    }
}
