/*
 * Pull-to-refresh base fragment in which a SuperSwipeRefreshLayout with a custom header hosts
 * subclass content. Releasing the pull calls syncDataFromServer, which fires eight sync requests
 * for the bound controller. The sync listener updates the header on the UI thread and posts
 * MSG_SYNC_FINISH to a DropdownHandler after 500 ms; when no controller is bound, MSG_SYNC_FAIL is
 * posted at once instead. The handler then calls the syncDataFinish or syncDataFail hook and ends
 * the refreshing state. initView must run, through onCreateView, before addContainView or the
 * dropdown setters are used.
 */
package com.android.turingcat.fragment;

import LogicLayer.SystemSetting.SystemSetting;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.turingcat.R;
import com.android.turingcat.sync.SyncCallbackHandler;
import com.android.turingcat.util.SuperSwipeRefreshLayout;
import com.android.turingcatlogic.sync.BaseSync;
import com.android.turingcatlogic.sync.ISync;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 1.需要下拉刷新同步数据的界面可继承此类
 * 2.实现syncDataFinish()以处理同步 数据回调
 * 3.调用addContainView()以添加内容到此界面
 */

public class BaseDropdownFragment extends AbstractBaseFragment {
    /**
     * Message codes that DropdownHandler routes to syncDataFinish and syncDataFail.
     */
    protected static final int MSG_SYNC_FINISH = 0;
    protected static final int MSG_SYNC_FAIL = 1;
    private View mRootView;
    private ProgressBar mProgressBar;
    private TextView mDropdownTView;
    private ImageView mDropdownIView;
    private LinearLayout mContainLL;
    private SuperSwipeRefreshLayout mSwipeRefreshLayout;
    private DropdownHandler mDropdownHandler;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is built once and kept when the view is recreated, so the header, listener
        // and handler are set up only the first time.
        if(mRootView == null){//避免刷新
            initView(inflater,container);
        }else{
            // A reused root is still attached to its old container, and Android refuses to add a
            // view that already has a parent, so it is detached before being returned.
            ViewGroup parent = (ViewGroup) mRootView.getParent();
            if(parent != null){
                parent.removeView(mRootView);
            }
        }
        return mRootView;
    }

    protected void initView(LayoutInflater inflater,ViewGroup container){
        mRootView = inflater.inflate(R.layout.fragment_dropdown, null);
        mContainLL = (LinearLayout) mRootView.findViewById(R.id.contain_ll);
        mSwipeRefreshLayout = (SuperSwipeRefreshLayout) mRootView.findViewById(R.id.swipe_refresh);
        // The header is inflated with the swipe layout's context and starts idle, with the pull
        // text and arrow shown and the spinner hidden.
        View head = LayoutInflater.from(mSwipeRefreshLayout.getContext()).inflate(R.layout.view_dropdown_head, null);
        mProgressBar = (ProgressBar) head.findViewById(R.id.pb_view);
        mDropdownTView = (TextView) head.findViewById(R.id.text_view);
        mDropdownTView.setText(getString(R.string.dropdown_down));
        mDropdownIView = (ImageView) head.findViewById(R.id.image_view);
        mDropdownIView.setVisibility(View.VISIBLE);
        mProgressBar.setVisibility(View.GONE);
        mSwipeRefreshLayout.setHeaderView(head);//设置头
        mSwipeRefreshLayout.setOnPullRefreshListener(new SuperSwipeRefreshLayout.OnPullRefreshListener() {
            // Called when the pull is released far enough: the header switches to the refreshing
            // text and spinner, then the sync starts.
            @Override
            public void onRefresh() {
                mDropdownTView.setText(getString(R.string.dropdown_refleshing));
                mDropdownIView.setVisibility(View.GONE);
                mProgressBar.setVisibility(View.VISIBLE);
                syncDataFromServer();
            }
            @Override
            public void onPullDistance(int distance) {
            }

            @Override
            public void onPullEnable(boolean enable) {
                // enable tells whether releasing now would refresh. In that case the arrow is
                // rotated 180 degrees to point up, otherwise 0, and the text is swapped to match.
                mDropdownTView.setText(enable ? getString(R.string.dropdown_up) : getString(R.string.dropdown_down));
                mDropdownIView.setImageResource(R.drawable.ic_down_arrow);
                mDropdownIView.setVisibility(View.VISIBLE);
                mDropdownIView.setRotation(enable ? 180 : 0);
            }
        });
        mDropdownHandler = new DropdownHandler(this);
    }

    /**
     * 往mContainLL中添加view
     * @param view
     */
    protected void addContainView(View view){
        // Replaces any earlier content, so the container holds at most one child.
        mContainLL.removeAllViews();
        mContainLL.addView(view);
    }

    /**
     * 设置是否可以下啦刷新
     * @param enable
     */
    protected void setDropDownEnable(boolean enable){
        mSwipeRefreshLayout.setEnabled(enable);
    }

    /**
     * 设置刷新状态
     * @param enable
     */
    protected void setDropDownRefreshing(boolean enable){
        mSwipeRefreshLayout.setRefreshing(enable);
    }

    /**
     * Views are touched only inside runOnUiThread, since the sync callback may arrive on another
     * thread. mContext must still be set when it fires.
     */
    private SyncCallbackHandler.ISyncListener mSyncListener = new SyncCallbackHandler.ISyncListener() {
        @Override
        public void onSyncFinish(boolean isAllSuccess) {
            mContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    mDropdownIView.setVisibility(View.VISIBLE);
                    mProgressBar.setVisibility(View.GONE);
                    mDropdownIView.setImageResource(R.drawable.ic_dropdown_finish);
                    String str = handleTime();
                    // The dropdown_over text is filled with the current time, for example 14:05.
                    mDropdownTView.setText(String.format(getString(R.string.dropdown_over),str));
                    mDropdownIView.setRotation(0);
                }
            });
            // Removing any pending finish message first turns overlapping completions into a
            // single hook call. The 500 ms delay keeps the finished header visible before
            // refreshing is turned off.
            mDropdownHandler.removeMessages(MSG_SYNC_FINISH);
            mDropdownHandler.sendEmptyMessageDelayed(MSG_SYNC_FINISH,500);
        }
    };

    /**
     * 从后台同步数据
     */
    protected void syncDataFromServer(){
        int ctrId = SystemSetting.getInstance().getMobileDeviceInfo().getBindCtrId();
        // A controller id of 0 or less means no controller is bound, so nothing is requested and
        // the fail path runs at once.
        if(ctrId>0){
            SyncCallbackHandler syncCallbackHandler = new SyncCallbackHandler(mSyncListener);
            ISync iSync = new BaseSync(syncCallbackHandler);
            // The 8 equals the number of requests issued below; keep the two in step when adding
            // or removing a request.
            syncCallbackHandler.countPlus(8);
            iSync.getRoomList();//房间列表
            iSync.getDeviceList();//设备列表回调
            iSync.getSituationList(0);//情景列表
            iSync.getUserInfo();
            iSync.getTemplateList();//获得所有情景模板性质
            iSync.getSmartLinkRuleList();//获取所有联动规则信息
            iSync.getRoomSetList();//获取所有一键设置信息
            iSync.getCardList();
        }else{
            mDropdownHandler.removeMessages(MSG_SYNC_FAIL);
            mDropdownHandler.sendEmptyMessage(MSG_SYNC_FAIL);
        }
    }


    /**
     * 同步数据完成
     */
    protected void syncDataFinish(){
    }

    /**
     * 同步数据失败
     */
    protected void syncDataFail(){
    }

    /**
     * 处理时间格式
     * @return
     */
    private String handleTime(){
        // HH:mm gives 24-hour time, for example 09:30 or 21:30.
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        String ret ="";
        ret = sdf.format(new Date());
        return ret;
    }

    /**
     * The handler is static and holds the fragment weakly, so queued messages don't keep a
     * destroyed fragment alive. It is built during view creation, so it uses the main thread's
     * looper.
     */
    public static class DropdownHandler extends Handler {
        private WeakReference<BaseDropdownFragment> baseDropdownFragment;
        public DropdownHandler(BaseDropdownFragment fragment) {
            baseDropdownFragment = new WeakReference<BaseDropdownFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            // If the fragment has been collected, the message is dropped without calling any hook.
            BaseDropdownFragment fragment = baseDropdownFragment.get();
            if(fragment != null){
                switch (msg.what){
                    case MSG_SYNC_FINISH:
                        fragment.syncDataFinish();
                        break;
                    case MSG_SYNC_FAIL:
                        fragment.syncDataFail();
                        break;
                }
                // Both message codes end here; the refreshing state and spinner are turned off
                // only if refreshing is still on.
                if(fragment.mSwipeRefreshLayout.isRefreshing()){
                    fragment.mSwipeRefreshLayout.setRefreshing(false);
                    fragment.mProgressBar.setVisibility(View.GONE);
                }
            }
        }
    }
}
