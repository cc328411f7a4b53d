/*
 * Lists the account fields as rows under an avatar header and above unbind and exit buttons, and
 * turns taps into FragmentCallback requests for the hosting activity. generateData reads the
 * default SharedPreferences into a fixed row order, and getProcessor's positions depend on that
 * order. Any preference change rebuilds the whole list, while AvatarHelper notifications swap the
 * header image in place through the adapter. The preference listener lives from onAttach to
 * onDestroy; the avatar observer lives from view creation to onDestroyView.
 */
package com.android.turingcat.account.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.turingcat.R;
import com.android.turingcat.account.AccountActivity;
import com.android.turingcat.account.AccountAddressEditProcessor;
import com.android.turingcat.account.AccountMailEditProcessor;
import com.android.turingcat.account.AccountNickEditProcessor;
import com.android.turingcat.adapter.SimpleRecyclerAdapter;
import com.android.turingcat.adapter.WrapperSimpleRecyclerAdapter;
import com.android.turingcat.fragment.AbstractBaseFragment;
import com.android.turingcat.util.AvatarHelper;
import com.android.turingcat.util.ViewHelper;
import com.android.turingcatlogic.FragmentCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * 详细账户信息实现类
 */
public class AccountDetailFragment extends AbstractBaseFragment implements Observer {
    private ViewHelper mViewHelper;
    /**
     * Created in init; the preference listener and update() both call it, so they rely on
     * onCreateView having run.
     */
    private AccountDetailAdapter adapter;
    private FragmentCallback callback;
    private SharedPreferences preferences;
    /**
     * Rebuilds every row without looking at the changed key, then pushes the current avatar, or
     * the placeholder, to the cached header image.
     */
    private SharedPreferences.OnSharedPreferenceChangeListener onSharedPreferenceChangeListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
            adapter.setDatas(generateData());
            Bitmap bitmap = AvatarHelper.instance(mContext).getAvatar();
            if (bitmap == null) {
                bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_homelist_avatar);
            }
            adapter.setAvatar(bitmap);
        }
    };

    @Override
    public void onAttach(Activity activity) {
        try {
            // A host without FragmentCallback fails here with a message naming the activity,
            // instead of failing on the first tap.
            callback = (FragmentCallback) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement FragmentCallback");
        }
        super.onAttach(activity);
        // preferences must be set before onCreateView, because init calls generateData, which
        // reads from it.
        preferences = PreferenceManager.getDefaultSharedPreferences(activity);
        preferences.registerOnSharedPreferenceChangeListener(onSharedPreferenceChangeListener);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the root's layout parameters from the XML are not
        // resolved against a container.
        View view = inflater.inflate(R.layout.fragment_account_detail, null);
        init(view, inflater);
        return view;
    }

    private void init(View view, LayoutInflater inflater) {
        adapter = new AccountDetailAdapter(mContext, generateData());
        adapter.setItemClickListener(new SimpleRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Rows with isClickable false ignore taps: the user name, the phone, and the
                // address when it comes from key_wuye_address.
                AccountDetailData accountDetailData = adapter.getItemData(position);
                if (!accountDetailData.isClickable) {
                    return;
                }
                // TYPE_NO_EDIT has no case here, so a clickable row of that type would do nothing.
                switch (accountDetailData.type) {
                    case AccountDetailData.TYPE_MODIFY_PASSWORD:
                        toModifyPassword();
                        break;
                    case AccountDetailData.TYPE_EDIT:
                        toEdit(position, accountDetailData.detail, accountDetailData.title);
                        break;
                }
            }
        });
        mViewHelper = new ViewHelper(view);
        mViewHelper.setRecyclerAdapter(R.id.lsv_account_detail, adapter);
        mViewHelper.addVerticalItemDecoration(R.id.lsv_account_detail);
        mViewHelper.setLayoutManager(R.id.lsv_account_detail, new LinearLayoutManager(mContext));
        // Observed only while the view exists; onDestroyView deletes this observer.
        AvatarHelper.instance(mContext).addObserver(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        AvatarHelper.instance(mContext).deleteObserver(this);
    }

    @Override
    public void onDestroy() {
        preferences.unregisterOnSharedPreferenceChangeListener(onSharedPreferenceChangeListener);
        super.onDestroy();
    }

    @Override
    public void update(Observable observable, Object data) {
        // Called by AvatarHelper's notification; the data argument is unused and the avatar is
        // fetched again, with the placeholder as fallback.
        Bitmap bitmap = AvatarHelper.instance(mContext).getAvatar();
        if (bitmap == null) {
            bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_homelist_avatar);
        }
        adapter.setAvatar(bitmap);
    }


    /**
     * One list row: title text, current value, whether taps are handled, and which action a tap
     * starts.
     */
    class AccountDetailData {
        public static final int TYPE_MODIFY_PASSWORD = 0;   //修改密码
        public static final int TYPE_EDIT = 1;  //编辑信息
        public static final int TYPE_NO_EDIT = 2;    //这个种类还没有实现，暂时用不到

        boolean isClickable = true;    //是否可以点击
        String title;
        String detail;
        /**
         * With the default type, a tap on a clickable row opens an editor through toEdit.
         */
        int type = TYPE_EDIT;

    }

    //adapter的头布局来显示头像,尾布局来显示解绑和退出登录按钮
    private class AccountDetailAdapter extends WrapperSimpleRecyclerAdapter<AccountDetailData> {

        /**
         * Header image cached by bindHeaderView so setAvatar can change the picture without
         * rebinding; it is null until the header is first bound, and until then setAvatar does
         * nothing.
         */
        private ImageView mAvatar;

        public AccountDetailAdapter(Context context, List<AccountDetailData> datas) {
            super(context, datas);
        }

        @Override
        protected void bindHeaderView(ViewHelper viewHelper) {

            // Falls back to the bundled placeholder when AvatarHelper has no avatar, the same as
            // the fragment's other avatar paths.
            Bitmap avatar = AvatarHelper.instance(mContext).getAvatar();
            if (avatar == null) {
                avatar = BitmapFactory.decodeResource(AccountDetailFragment.this.getResources(), R.drawable.ic_homelist_avatar);
            }
            viewHelper.setImageBitmap(R.id.imv_avatar, avatar, false)
                    .setOnClickListener(R.id.imv_avatar, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toTakePhoto();
                }
            });
            mAvatar = (ImageView) viewHelper.getView(R.id.imv_avatar);
        }

        public void setAvatar(Bitmap bitmap) {
            if (mAvatar != null) {
                mAvatar.setImageBitmap(bitmap);
            }
        }

        @Override
        protected int createHeaderLayoutId() {
            return R.layout.item_header_account_detail;
        }

        @Override
        protected int createFooterLayoutId() {
            return R.layout.item_footer_account_detail;
        }

        @Override
        protected void bindFooterView(ViewHelper viewHelper) {
            // Both footer buttons hand the request to the host with no payload: one for unbinding
            // the controller, one for exiting.
            viewHelper.setOnClickListener(R.id.btn_unbind, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callback.onFragmentCallback(AccountActivity.CALLBACK_CTRL_UNBIND, null);
                }
            }).setOnClickListener(R.id.btn_exit, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callback.onFragmentCallback(AccountActivity.CALLBACK_EXIT, null);
                }
            });
        }


        @Override
        protected void bind(ViewHelper viewHelper, AccountDetailData itemData, int position) {
            // The arrow is visible only for clickable rows, so it marks which rows respond to
            // taps.
            viewHelper.setText(R.id.item_title, itemData.title).setText(R.id.item_detail, itemData.detail)
                    .isVisible(R.id.item_arrow, itemData.isClickable);
        }

        @Override
        protected int createLayoutId() {
            return R.layout.item_account_detail;
        }
    }

    /**
     * Packs the editor request as a three-element array of processor class name, current value and
     * row title, in that fixed order. Example for the mail row: the AccountMailEditProcessor class
     * name, the stored mail, and the mail title string.
     */
    private void toEdit(int position, String data, String title) {
        String processor = getProcessor(position);
        String[] strings = new String[3];
        strings[0] = processor;
        strings[1] = data;
        strings[2]=title;
        callback.onFragmentCallback(AccountActivity.CALLBACK_EDIT,strings);
    }

    //修改密码
    private void toModifyPassword() {
        callback.onFragmentCallback(AccountActivity.CALLBACK_CHANGE_PASSWORD_AUTH,null);
    }

    //修改头像
    private void toTakePhoto() {
        callback.onFragmentCallback(AccountActivity.CALLBACK_EDIT_AVATAR, null);

    }

    /**
     * Maps a row position to the class name of its edit processor, following generateData's order:
     * 2 is mail, 3 is nickname and 4 is address. Any other position returns null. Rows 0 and 1 are
     * not clickable, and row 5 is TYPE_MODIFY_PASSWORD, so with positions counted as generateData
     * lists them, toEdit is reached only for 2 to 4.
     */
    private String getProcessor(int position) {
        String string = null;
        switch (position) {
             case 2:
                string = AccountMailEditProcessor.class.getName();
                break;
            case 3:
                string = AccountNickEditProcessor.class.getName();
                break;
            case 4:
                string = AccountAddressEditProcessor.class.getName();
                break;


        }
        return string;
    }

    /**
     * Builds six rows in a fixed order: user name, phone, mail, nickname, address and password.
     * Missing preference values show as empty strings. It reads preferences and mContext, so it
     * needs onAttach to have run.
     */
    public List<AccountDetailData> generateData() {
        List<AccountDetailData> datas = new ArrayList<>();
        Resources res = mContext.getResources();

        AccountDetailData accountDetailData = new AccountDetailData();
        accountDetailData.title = res.getString(R.string.account_detail_name);
        accountDetailData.detail = preferences.getString("username", "");
        accountDetailData.isClickable = false;
        datas.add(accountDetailData);

        AccountDetailData accountDetailData1 = new AccountDetailData();
        accountDetailData1.title = res.getString(R.string.account_detail_phone);
        accountDetailData1.detail = preferences.getString("phone", "");
        accountDetailData1.isClickable =false;
        datas.add(accountDetailData1);

        AccountDetailData accountDetailData2 = new AccountDetailData();
        accountDetailData2.title = res.getString(R.string.account_detail_mail);
        accountDetailData2.detail = preferences.getString("mail", "");
        datas.add(accountDetailData2);

        AccountDetailData accountDetailData3 = new AccountDetailData();
        accountDetailData3.title = res.getString(R.string.account_detail_nick);
        // The nickname row reads the "name" key, the same value AccountBriefFragment shows as the
        // account name.
        accountDetailData3.detail = preferences.getString("name", "");
        datas.add(accountDetailData3);

        AccountDetailData accountDetailData4;
        accountDetailData4 = new AccountDetailData();
        accountDetailData4.title = res.getString(R.string.account_detail_address);
        // A non-empty key_wuye_address replaces the editable address and locks the row; otherwise
        // the plain address is shown and stays editable.
        if (!TextUtils.isEmpty(preferences.getString("key_wuye_address", ""))) {
            accountDetailData4.detail = preferences.getString("key_wuye_address", "");
            accountDetailData4.isClickable = false;
        } else {
            accountDetailData4.detail = preferences.getString("address", "");
        }
        datas.add(accountDetailData4);

        accountDetailData4 = new AccountDetailData();
        accountDetailData4.title = res.getString(R.string.account_detail_password);
        // The detail is a fixed prompt string, not a stored value, and the type routes taps to
        // toModifyPassword instead of toEdit.
        accountDetailData4.detail = getString(R.string.useraccount_edit_password);
        accountDetailData4.type = AccountDetailData.TYPE_MODIFY_PASSWORD;
        datas.add(accountDetailData4);

        return datas;

    }


}
