/*
 * List adapter for account management: each account string gives one row, whose avatar, name and
 * tick are looked up from stored preferences on every bind.
 */
package com.android.turingcat.adapter;

import LogicLayer.Util.SPConst;
import LogicLayer.Util.SPUtils;
import LogicLayer.Util.SyncSPUtils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.turingcat.R;
import com.android.turingcat.util.AvatarHelper;

import java.util.List;

/**
 * 账号管理列表：头像、昵称（无昵称时显示账号）、当前登录账号打勾
 */
public class AccountManageAdapter extends SimpleListAdapter<String> {
    private final Activity mActivity;

    public AccountManageAdapter(Activity activity, List<String> accounts) {
        super(accounts);
        mActivity = activity;
    }

    /**
     * This only swaps the list; rows change on screen once the adapter is notified.
     */
    public void setData(List<String> accounts) {
        mItems = accounts;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are recycled, so every view in the row is set on each call to clear values from an
        // earlier account.
        if (convertView == null) {
            convertView = LayoutInflater.from(mActivity).inflate(R.layout.item_account_manage, parent, false);
        }
        String account = mItems.get(position);
        ImageView avatar = (ImageView) convertView.findViewById(R.id.iv_icon);
        TextView name = (TextView) convertView.findViewById(R.id.tv_content);
        ImageView tick = (ImageView) convertView.findViewById(R.id.iv_tick);

        // The avatar is loaded at the size of R.dimen.avatar_size; the else branch puts back the
        // default so a recycled row does not keep another account's picture.
        Bitmap bitmap = AvatarHelper.getUserAvatar(account,
                mActivity.getResources().getDimensionPixelSize(R.dimen.avatar_size));
        if (bitmap != null) {
            avatar.setImageBitmap(bitmap);
        } else {
            avatar.setImageResource(R.drawable.ic_homelist_avatar);
        }
        // The nickname key is the account followed by KEY_USER_NICKNAME, so each account has its
        // own entry; an empty or missing nickname shows the account itself.
        String nickname = SyncSPUtils.getPrefString(account + SPConst.KEY_USER_NICKNAME, "");
        name.setText(TextUtils.isEmpty(nickname) ? account : nickname);
        // The tick shows only for the account equal to the stored username; INVISIBLE keeps its
        // space so names stay aligned.
        tick.setVisibility(account.equals(SPUtils.getPrefString("username", "")) ? View.VISIBLE : View.INVISIBLE);
        return convertView;
    }
}
