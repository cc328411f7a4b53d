/*
 * Shows the signed-in user's avatar, name and address in a compact header, and opens the detailed
 * account screen when the avatar is tapped. The data comes from two sources. The default
 * SharedPreferences are watched through a change listener from attach time. AvatarHelper is
 * watched as an Observable once the view exists. Both paths fall back to a bundled placeholder
 * avatar when AvatarHelper returns none. onAttach must run before onCreateView because init reads
 * mPreferences, and both watchers are removed in onDestroyView.
 */
package com.android.turingcat.account.fragment;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.turingcat.R;
import com.android.turingcat.account.AccountActivity;
import com.android.turingcat.fragment.AbstractBaseFragment;
import com.android.turingcat.util.AvatarHelper;
import com.android.turingcat.util.ViewHelper;
import com.android.turingcatlogic.FragmentCallback;

import java.util.Observable;
import java.util.Observer;

/**
 * 账户信息的简要显示界面
 */
public class AccountBriefFragment extends AbstractBaseFragment implements Observer{
    /**
     * The hosting activity, checked in onAttach; avatar taps report CALLBACK_DETAIL through it
     * with no payload.
     */
    FragmentCallback mCallback;
    SharedPreferences mPreferences;
    private ViewHelper mViewHelper;
    /**
     * Any preference change refreshes the avatar and the name and address texts (a cleared file
     * reports a null key).
     */
    private SharedPreferences.OnSharedPreferenceChangeListener onSharedPreferenceChangeListener =
            new SharedPreferences.OnSharedPreferenceChangeListener() {
                @Override
                public void onSharedPreferenceChanged(final SharedPreferences sharedPreferences, final String key) {
                    Bitmap bitmap = AvatarHelper.instance(mContext).getAvatar();
                    if (bitmap == null) {
                        bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_homelist_avatar);
                    }
                    mViewHelper.setImageBitmap(R.id.iv_user_avatar, bitmap, false);
                    // The changed key is ignored and both the name and the address texts are
                    // re-read, so a removal or a clear shows empty text.
                    changeData(sharedPreferences);

                }
            };

    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The cast is wrapped so that a host without FragmentCallback fails at attach time,
            // with a message naming the activity, instead of failing later on a tap.
            mCallback = (FragmentCallback) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement FragmentCallback ");

        }
        mPreferences = PreferenceManager.getDefaultSharedPreferences(activity);
        // Registered before any view exists; the listener writes through mViewHelper, which only
        // init creates.
        mPreferences.registerOnSharedPreferenceChangeListener(onSharedPreferenceChangeListener);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_account_brief, container, false);
        init(v);
        return v;
    }

    private void init(View v) {
        // changeData, the preference listener and update() all write through this helper, so it
        // must be set before any of them runs.
        mViewHelper = new ViewHelper(v);
        //显示头像
        Bitmap bitmap = AvatarHelper.instance(mContext).getAvatar();
        if (bitmap == null) {
            bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_homelist_avatar);
        }
        mViewHelper.setImageBitmap(R.id.iv_user_avatar, bitmap, false).
                setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        goToAccountDetailFragment();
                    }
                });
        //显示用户名和地址
        changeData(mPreferences);
        // Registered after the first draw so that update() finds mViewHelper already set;
        // onDestroyView deletes it again.
        AvatarHelper.instance(mContext).addObserver(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        AvatarHelper.instance(mContext).deleteObserver(this);
        mPreferences.unregisterOnSharedPreferenceChangeListener(onSharedPreferenceChangeListener);
    }

    //跳转到详细账户信息界面
    private void goToAccountDetailFragment() {

        mCallback.onFragmentCallback(AccountActivity.CALLBACK_DETAIL, null);
    }

    private void changeData(SharedPreferences sharedPreferences ){
        changeData(sharedPreferences, "name");
        changeData(sharedPreferences, "address");
    }
    /**
     * Refreshes one text for a known key; any other key falls to default and changes nothing. A
     * switch on a String calls hashCode, so a null key would throw; both callers pass literals.
     */
    private void changeData(SharedPreferences sharedPreferences ,String key) {
        switch (key) {
            case "name":{
                String name = sharedPreferences.getString("name", "");
                mViewHelper.setText(R.id.tv_account_name, name);
            }
                break;
            case "address":{
                String address;
                // A non-empty key_wuye_address takes priority over the plain address. Example: if
                // key_wuye_address is "" and address is "Room 5", "Room 5" is shown; if
                // key_wuye_address is "Block A", "Block A" is shown whatever address holds.
                if (!TextUtils.isEmpty(sharedPreferences.getString("key_wuye_address", ""))) {
                    address = sharedPreferences.getString("key_wuye_address", "");
                } else {
                    address = sharedPreferences.getString("address", "");
                }
                mViewHelper.setText(R.id.tv_account_address,address);
            }
                break;
            default:break ;
        }
    }

    @Override
    public void update(Observable observable, Object data) {
        // AvatarHelper calls this when it notifies its observers; the data argument is unused and
        // the bitmap is fetched again.
        Bitmap bitmap = AvatarHelper.instance(mContext).getAvatar();
        if (bitmap == null) {
            bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_homelist_avatar);
        }
        mViewHelper.setImageBitmap(R.id.iv_user_avatar, bitmap);
    }
}
