/*
 * Shows a three-row account settings menu (wallet, contacts, smart card) in a RecyclerView. It
 * forwards a tapped row to the host activity as a FragmentCallback code. The KEYWORD constants
 * serve both as the list positions in generateData and as the cases in the click switch, so the
 * row order, the titles taken from the string array and the callback codes all line up by index.
 */
package com.android.turingcat.account.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.turingcat.R;
import com.android.turingcat.account.AccountActivity;
import com.android.turingcat.adapter.SimpleRecyclerAdapter;
import com.android.turingcat.fragment.AbstractBaseFragment;
import com.android.turingcat.util.ViewHelper;
import com.android.turingcatlogic.FragmentCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * 账号设置页面，包括：我的钱包，我的联系人，智能卡
 */
public class AccountSettingFragment extends AbstractBaseFragment{
    /**
     * These values double as list indices. generateData inserts at them in order 0, 1, 2, and
     * changing them without keeping that order would make the insertion at an index throw.
     */
    public static final int KEYWORD_BURSE=0;//利润对应的页面
    public static final int KEYWORD_RELATION=1;//联系人对应的页面
    public static final int KEYWORD_CARD=2;//智能卡对应的页面

    FragmentCallback mCallBack;
    private ViewHelper mViewHelper;
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast is rethrown with a message that names the host activity, so a wrong host fails
        // at attach time rather than on the first tap.
        try {
            mCallBack=(FragmentCallback)activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement FragmentCallback");
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_account_setting, container, false);
        init(v);
        return v;
    }
    private void init(View v)
    {
        AccountSettingAdapter adapter=new AccountSettingAdapter(mContext,generateData());
        adapter.setItemClickListener(new SimpleRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position) {
                // The position of the tapped row is matched directly against the KEYWORD indices.
                // Any other position is ignored.
                switch (position)
                {
                    case KEYWORD_BURSE:
                        goToBalanceFragment();
                        break;
                    case KEYWORD_CARD:
                        gotoCardFragment();
                        break;
                    case KEYWORD_RELATION:
                        gotoRelationFragment();
                        break;

                    default:
                        break;
                }
            }
        });
        mViewHelper = new ViewHelper(v);
        mViewHelper.setRecyclerAdapter(R.id.lsv_account_setting,adapter);
        mViewHelper.addVerticalItemDecoration(R.id.lsv_account_setting);
        mViewHelper.setLayoutManager(R.id.lsv_account_setting,new LinearLayoutManager(mContext));
    }
    private void goToBalanceFragment()
    {
        mCallBack.onFragmentCallback(AccountActivity.CALLBACK_BALANCE_FRAGMENT, null);
    }
    private void gotoRelationFragment()
    {
        mCallBack.onFragmentCallback(AccountActivity.CALLBACK_RELATION_FRAGMENT, null);
    }
    private void gotoCardFragment()
    {
        mCallBack.onFragmentCallback(AccountActivity.CALLBACK_CARD, null);
    }

    private List<AccountItemData> generateData()
    {
        List<AccountItemData>datas=new ArrayList<>();
        // The string array needs at least three entries, read by index in the same order as the
        // KEYWORD constants.
        String[] titles=getActivity().getResources().getStringArray(R.array.arr_account_setting_item_name);
        AccountItemData burse=new AccountItemData(titles[0],R.drawable.ic_burse,"");
        AccountItemData relation=new AccountItemData(titles[1],R.drawable.ic_relation,"");
        // The detail text is empty for every row.
        AccountItemData card=new AccountItemData(titles[2],R.drawable.ic_setting,"");
        datas.add(KEYWORD_BURSE,burse);
        datas.add(KEYWORD_RELATION,relation);
        datas.add(KEYWORD_CARD, card);
        return datas;
    }

    private class AccountSettingAdapter extends SimpleRecyclerAdapter<AccountItemData>
    {

        AccountSettingAdapter(Context context, List<AccountItemData> datas) {
            super(context, datas);
        }

        @Override
        protected void bind(ViewHelper viewHelper, AccountItemData itemData, int position) {
            // The icon is forced visible, and the title and detail text come from the row's data.
            viewHelper.isVisible(R.id.item_icon,true).setImageResource(R.id.item_icon,itemData.iconId)
                    .setText(R.id.item_title,itemData.title)
                    .setText(R.id.item_detail,itemData.detail);
        }

        @Override
        protected int createLayoutId() {
            return R.layout.item_account_detail;
        }
    }
    /**
     * Holds one row: its title, its icon drawable and its detail text.
     */
    private class AccountItemData
    {
        CharSequence title;
        @DrawableRes
        int iconId;
        CharSequence detail;
        AccountItemData(CharSequence title,int iconId, CharSequence detail)
        {
            this.title=title;
            this.iconId=iconId;
            this.detail=detail;
        }
    }
}
