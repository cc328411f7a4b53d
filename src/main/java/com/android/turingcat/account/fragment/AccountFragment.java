/*
 * Builds the account settings list. It holds a summary row that opens the account details, the
 * connected clients, the bound gateway, and an exit button that logs the user out. generateData
 * turns the default SharedPreferences, the client table from DatabaseOperate and SystemSetting's
 * bound controller ID into a flat list of typed AccountData rows. AccountAdapter then picks a
 * layout per row type. A preference listener and a ContentObserver on the client table both
 * regenerate the whole list and hand it to the adapter, and taps that leave the screen go out
 * through the host's FragmentCallback.
 */
package com.android.turingcat.account.fragment;

import LogicLayer.SystemSetting.SystemSetting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.ContentObserver;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.android.turingcat.R;
import com.android.turingcat.account.AccountActivity;
import com.android.turingcat.fragment.AbstractBaseFragment;
import com.android.turingcatlogic.FragmentCallback;
import com.android.turingcatlogic.database.ClientContent;
import com.android.turingcatlogic.database.DatabaseOperate;
import com.android.turingcatlogic.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class AccountFragment extends AbstractBaseFragment {

    /**
     * new Handler() binds to the looper of the thread that constructs the fragment, so onChange
     * runs there. The list is regenerated only while an activity is attached, because generateData
     * needs its Context.
     */
    private ContentObserver contentObserver = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            if (getActivity() != null) {
                adapter.changeData(generateData(getActivity()));
            }
        }
    };
    /**
     * Any key change rebuilds every row; the key itself is not inspected.
     */
    private SharedPreferences.OnSharedPreferenceChangeListener preferenceChangeListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
            if (getActivity() != null) {
                adapter.changeData(generateData(getActivity()));
            }
        }
    };
    private ListView list;
    private AccountAdapter adapter;
    private SharedPreferences preference;
    private FragmentCallback callback;
    private DatabaseOperate operate;
    /**
     * Row kinds; AccountAdapter.getView chooses the layout and click behavior from these values.
     */
    private static final int TYPE_CATEGORY = 0;
    private static final int TYPE_INFO = 1;
    private static final int TYPE_CLIENT = 2;
    private static final int TYPE_SPACE = 3;
    private static final int TYPE_WEIXIN=4;
    private static final int TYPE_DETAIL = 5;
    private static final int TYPE_EXIT = 6;

    /**
     * One list row; which fields matter depends on type. For example, name and content hold the
     * title and status text, and id holds the client ID for client rows.
     */
    public class AccountData {
        public int type;
        public String name;
        public String content;
        public int id;
        public String key;
        public int iconRes;
    }

    @Override
    public void onAttach(Activity activity) {
        try {
            // A host without FragmentCallback fails here with a message naming the activity.
            callback = (FragmentCallback) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement FragmentCallback");
        }
        super.onAttach(activity);
        // operate and preference are set before the adapter is created, because its constructor
        // calls generateData, which reads both.
        operate = DatabaseOperate.instance();
        preference = PreferenceManager.getDefaultSharedPreferences(activity);
        preference.registerOnSharedPreferenceChangeListener(preferenceChangeListener);
        adapter = new AccountAdapter(activity);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_account, null);
        init(view);

        // Returning true consumes any touch that no child handles, so it does not fall through to
        // views beneath this layout.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        return view;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering needs the activity's ContentResolver, so it is done only while
        // getActivity() is non-null.
        if (getActivity() != null) {
            getActivity().getContentResolver().unregisterContentObserver(contentObserver);
            preference.unregisterOnSharedPreferenceChangeListener(preferenceChangeListener);

        }
        contentObserver = null;
        adapter = null;
        preference = null;

    }

    public void init(View view) {
        // 实例化列表
        list = (ListView) view.findViewById(R.id.setting_account_list);
        list.setAdapter(adapter);
        if (getActivity() != null) {
            // Unregistering first keeps a single registration when the view is recreated and init
            // runs again. notifyForDescendants is true, so changes under any URI below
            // ClientContent.CONTENT_URI also trigger a rebuild.
            getActivity().getContentResolver().unregisterContentObserver(contentObserver);
            getActivity().getContentResolver().registerContentObserver(ClientContent.CONTENT_URI, true, contentObserver);
        }
    }

    /**
     * Row order is the summary row first. If any client exists, a spacer, a client category and
     * one row per client follow. Then come a spacer, the gateway category and its row, a spacer
     * and the exit row. Example: two clients give 10 rows; an empty or null client list gives 6.
     */
    private List<AccountData> generateData(Context context) {
        List<AccountData> data = new ArrayList<>();
        Resources resources = context.getResources();


        //账户显示
        AccountData accountData = new AccountData();
        accountData.type = TYPE_DETAIL;
        accountData.name = preference.getString("name", "");
        // The summary row reads only the plain address key, not key_wuye_address.
        accountData.content = preference.getString("address", "");
        data.add(accountData);

        //设备信息显示
        List<ClientContent> clientContentList = operate.clientQuery();
        if (clientContentList != null && clientContentList.size() > 0) {

            AccountData accountData5 = new AccountData();
            accountData5.type = TYPE_SPACE;
            data.add(accountData5);

            accountData = new AccountData();
            accountData.type = TYPE_CATEGORY;
            accountData.name = resources.getString(R.string.setting_account_category_client);
            data.add(accountData);


            for (ClientContent clientContent : clientContentList) {
                accountData = new AccountData();
                accountData.type = TYPE_CLIENT;
                accountData.name = clientContent.device;
                accountData.id = clientContent.clientId;
                // Every listed client gets the same online label; no status is read from
                // ClientContent.
                accountData.content = resources.getString(R.string.online);
                data.add(accountData);
            }
        }


        AccountData accountData1 = new AccountData();
        accountData1.type = TYPE_SPACE;
        data.add(accountData1);
        //网关显示
        accountData = new AccountData();
        accountData.type = TYPE_CATEGORY;
        accountData.name = resources.getString(R.string.account_category_ctr);
        data.add(accountData);

        accountData = new AccountData();
        accountData.type = TYPE_CLIENT;
        // The gateway row reuses the TYPE_CLIENT layout, with the app name as title and the bound
        // controller ID as status text.
        accountData.content = String.valueOf(SystemSetting.getInstance().getMobileDeviceInfo().getBindCtrId());
        accountData.name = resources.getString(R.string.app_name);
        data.add(accountData);
        AccountData accountData2 = new AccountData();
        accountData2.type = TYPE_SPACE;
        data.add(accountData2);

        accountData = new AccountData();
        accountData.type = TYPE_EXIT;
        data.add(accountData);
        return data;
    }

    private final class AccountHolder {
        public TextView name;
        public TextView content;
    }


    private final class AccountAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private List<AccountData> data;
        private Context context;

        public AccountAdapter(Context context) {
            this.context = context;
            data = generateData(context);
            inflater = LayoutInflater.from(context);
        }

        /**
         * Swaps in the new list reference and redraws; callers pass a freshly built list.
         */
        public void changeData(List<AccountData> data) {
            this.data = data;
            this.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Positions serve as IDs, since rows carry no stable key.
            return position;
        }

        /**
         * Each builder inflates a new view and does not reuse convertView, so rows of different
         * kinds share the list without checking what a recycled view holds. A type without a case
         * returns convertView unchanged.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            AccountData accountData = data.get(position);
            switch (accountData.type) {
                case TYPE_CATEGORY:
                    convertView = getCategoryView(accountData, convertView, parent);
                    break;
                case TYPE_INFO:
                    convertView = getInfoView(accountData, convertView, parent);
                    break;
                case TYPE_CLIENT:
                    convertView = getClientView(accountData, convertView, parent);
                    break;
                case TYPE_SPACE:
                    convertView = getSpaceView();
                    break;
                case TYPE_DETAIL:
                    convertView = getDetailView(accountData, convertView, parent);
                    // Tapping the summary row asks the host to open the account details.
                    convertView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            callback.onFragmentCallback(AccountActivity.CALLBACK_DETAIL, null);
                        }
                    });
                    break;
                case TYPE_EXIT:
                    convertView = getExitView();
                    break;
                case TYPE_WEIXIN:
                    convertView=getWeixinView();
                    break;
                default:
                    break;

            }


            return convertView;
        }

        private View getExitView() {
            View view = inflater.inflate(R.layout.item_account_exit, null);
            Button button = (Button) view.findViewById(R.id.btn_exit);
            //退出按钮的点击事件
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // isLogin is cleared before the callback runs. apply updates the in-memory
                    // value at once and notifies preferenceChangeListener, which rebuilds the
                    // list.
                    preference.edit().putBoolean("isLogin", false).apply();
                    callback.onFragmentCallback(AccountActivity.CALLBACK_EXIT, null);
                }
            });
            return view;
        }

        private View getCategoryView(AccountData account, View convertView, ViewGroup parent) {
            View view = inflater.inflate(R.layout.item_account_category, null);
            final AccountHolder holder = new AccountHolder();
            holder.name = (TextView) view.findViewById(R.id.name);
            holder.name.setText(account.name);
            // Fake bold makes the paint draw the category title bold without needing a bold
            // typeface.
            holder.name.getPaint().setFakeBoldText(true);
            return view;
        }

        private View getInfoView(final AccountData account, final View convertView, ViewGroup parent) {
            View view = inflater.inflate(R.layout.item_account_info, null);
            AccountHolder holder = new AccountHolder();
            holder.name = (TextView) view.findViewById(R.id.name);
            holder.name.setText(account.name);
            holder.content = (TextView) view.findViewById(R.id.content);
            holder.content.setText(account.content);
            // Setting a listener, even an empty one, makes the row view clickable, so the row
            // itself takes the tap.
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                }
            });
            return view;
        }

        private View getClientView(final AccountData account, final View convertView, ViewGroup parent) {
            View view = inflater.inflate(R.layout.item_account_client, null);
            AccountHolder holder = new AccountHolder();
            holder.name = (TextView) view.findViewById(R.id.client_name);
            holder.name.setText(account.name);
            holder.content = (TextView) view.findViewById(R.id.txv_account_client_status);
            holder.content.setText(account.content);
            // The empty listener makes the client row clickable, so the row itself takes the tap.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                }
            });
            return view;
        }
        private View getWeixinView() {
            View convertView = inflater.inflate(R.layout.item_account_category_weixin, null);
            //微信群控领取漫游金
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent =new Intent();
                    // ccid is the gateway device ID as decimal text, passed through
                    // StringUtil.encodeAES with a key made by StringUtil.encodeMD5, and sent as a
                    // query parameter in the url extra.
                    String cryptkey = StringUtil.encodeMD5("token_key") ;
                    //网关id
                    int ctrlDeviceId = SystemSetting.getInstance().getCtrlDeviceInfo().getDeviceID();
                    String ctrId = ctrlDeviceId + "";
                    String ccid = StringUtil.encodeAES(ctrId, cryptkey);
                    intent.putExtra("url","http://weixin.vendor.example/cc?ccid="+ccid);
                    // context is the activity that onAttach passed to the adapter.
                    context.startActivity(intent);
                }
            });
            return convertView;
        }
        private View getSpaceView() {
            return inflater.inflate(R.layout.item_account_space, null);
        }

        private View getDetailView(AccountData account, View convertView, ViewGroup parent) {
            View view = inflater.inflate(R.layout.item_account_default_detail, null);
            AccountHolder holder = new AccountHolder();
            holder.name = (TextView) view.findViewById(R.id.txv_item_account_detail_title);
            holder.name.setText(account.name);
            holder.content = (TextView) view.findViewById(R.id.txv_item_account_detail_content);
            holder.content.setText(account.content);

            view.setTag(holder);
            return view;
        }


    }
}
