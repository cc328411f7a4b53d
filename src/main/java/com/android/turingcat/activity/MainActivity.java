/*
 * Hosts the app's main screen: a sliding side pane, a top bar and one content container whose
 * fragments are driven by integer callbacks. Fragments report user actions through
 * onFragmentCallback, which swaps or stacks a fragment into the container and calls setState with
 * one of the preallocated BaseMainState objects. setState redraws the top bar and makes that state
 * the target of the bar's back and next buttons. onBackPressed either pops the fragment stack and
 * lets the current state step back, or finishes when a root tab is on top. onResume also offers a
 * pending app update, checks controller updates and refreshes the defence status, and an OAuth
 * result feeds a health data fetch.
 */
package com.android.turingcat.activity;

import Communication.communit.ICallBackHandler;
import Communication.log.Logger;

import LogicLayer.CmdInterface.CmdInterface;
import LogicLayer.Domain.UserRegistInfo;
import LogicLayer.SystemSetting.SystemSetting;
import LogicLayer.Util.SPConst;
import LogicLayer.Util.SPUtils;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.SlidingPaneLayout;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.turingcat.MobileApp;
import com.android.turingcat.R;
import com.android.turingcat.WebActivity;
import com.android.turingcat.account.AccountActivity;
import com.android.turingcat.device.DeviceManagerMainActivity;
import com.android.turingcat.device.fragment.RoomDevicesFragment;
import com.android.turingcat.dialogfragment.CommonDialogFragment;
import com.android.turingcat.dialogfragment.UpdateDialogFragment;
import com.android.turingcat.discover.data.model.DiscoverData;
import com.android.turingcat.discover.ui.ConvenienceActivity;
import com.android.turingcat.discover.ui.DiscoverFragment;
import com.android.turingcat.discover.ui.MediaActivity;
import com.android.turingcat.discover.utils.MediaService;
import com.android.turingcat.enterprise.ImageMatchActivity;
import com.android.turingcat.fragment.CardScanFragment;
import com.android.turingcat.fragment.DiscoverHealthAddLeXinFragment;
import com.android.turingcat.fragment.DiscoverHealthExerciseFragment;
import com.android.turingcat.fragment.DiscoverHealthJawboneFragment;
import com.android.turingcat.fragment.DiscoverHealthListFragment;
import com.android.turingcat.fragment.DiscoverHealthMoreFragment;
import com.android.turingcat.fragment.DiscoverHealthSleepFragment;
import com.android.turingcat.fragment.HomeInforFragment;
import com.android.turingcat.fragment.HomeListFragment;
import com.android.turingcat.fragment.HomeMessageFragment;
import com.android.turingcat.fragment.NetworkUselessFragment;
import com.android.turingcat.setting.SettingActivity;
import com.android.turingcat.situation.fragment.SituationFragment;
import com.android.turingcat.smartlink.SmartLinkMainActivity;
import com.android.turingcat.state.BaseMainState;
import com.android.turingcat.state.CardScanState;
import com.android.turingcat.state.MainApplianceRoomState;
import com.android.turingcat.state.MainDiscoverHealthAddListState;
import com.android.turingcat.state.MainDiscoverHealthAddState;
import com.android.turingcat.state.MainDiscoverHealthExerciseState;
import com.android.turingcat.state.MainDiscoverHealthJawboneState;
import com.android.turingcat.state.MainDiscoverHealthMoreEditState;
import com.android.turingcat.state.MainDiscoverHealthMoreState;
import com.android.turingcat.state.MainDiscoverHealthState;
import com.android.turingcat.state.MainDiscoverState;
import com.android.turingcat.state.MainHomeState;
import com.android.turingcat.state.MainSituationState;
import com.android.turingcat.update.DownloadRunnable;
import com.android.turingcat.update.UpdateImpl;
import com.android.turingcat.util.UrlUtils;
import com.android.turingcatlogic.App;
import com.android.turingcatlogic.FragmentCallback;
import com.android.turingcatlogic.WorkHandlerThread;
import com.android.turingcatlogic.health.HealthBaseDataRunnable;
import com.android.turingcatlogic.health.HealthDataProvider;
import com.android.turingcatlogic.util.FragmentUtil;
import com.android.turingcatlogic.util.NetworkUtil;
import com.android.turingcatlogic.util.threadPool.ThreadPoolManager;
import com.jawbone.upplatformsdk.api.ApiManager;
import com.jawbone.upplatformsdk.api.response.OauthAccessTokenResponse;
import com.jawbone.upplatformsdk.oauth.IOauthResult;
import com.jawbone.upplatformsdk.oauth.OauthWebViewFragment;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Acts as the FragmentCallback target for its fragments and as the IOauthResult receiver for the
 * OAuth web view fragment it adds in the CALLBACK_DISCOVER_ADD case. The CALLBACK_* constants
 * below are the codes fragments pass to onFragmentCallback, and each selects one switch branch
 * there.
 */
public class MainActivity extends BaseActivity implements HomeListFragment.BehindLayoutListener, FragmentCallback, IOauthResult {
    private static final String TAG = "MainActivity";
    /**
     * 首页
     */
    public static final int CALLBACK_HOME = 0;
    /**
     * 情景
     */
    public static final int CALLBACK_SITUATION = 1;
    /**
     * 电器
     */
    public static final int CALLBACK_APPLIANCE = 2;
    /**
     * 发现
     */
    public static final int CALLBACK_FOUND = 3;
    /**
     * 侧边栏——头像
     */
    public static final int CALLBACK_MENU_ICON = 5;
    /**
     * 侧边栏——消息
     */
    public static final int CALLBACK_MENU_MESSAGE = 6;

    /**
     * 发现——健康管理
     */
    public static final int CALLBACK_DISCOVER_HEALTH = 7;

    /**
     * 发现——健康——更多
     */
    public static final int CALLBACK_DISCOVER_HEALTH_MORE = 8;
    /**
     * Adds a health accessory; the data argument must be an Integer position: 0 opens the LeXin
     * page and 1 opens the OAuth web view.
     */
    public static final int CALLBACK_DISCOVER_ADD = 9;
    /**
     * 添加状态成功的返回
     */
    public static final int CALLBACK_DISCOVER_ADD_SUCCESS = 10;

    /**
     * 帮助
     */
    public static final int CALLBACK_MENU_HELP = 11;
    /**
     * 设置
     */
    public static final int CALLBACK_MENU_SETTING = 12;
    /**
     * 侧边栏——设备
     */
    public static final int CALLBACK_MENU_DEVICE = 13;

    /**
     * 发现——健康——更多——设备
     */
    public static final int CALLBACK_DISCOVER_HEALTHLIST_CLICK = 14;

    /**
     * 发现——健康——更多——设备——第三方，退出
     */
    public static final int CALLBACK_JAWBONE_EXIT = 15;
    /**
     * 发现——健康——更多——锻炼跟多
     */
    public static final int CALLBACK_JAWBONE_EXERCISE_MORE = 16;
    /**
     * 发现——健康——更多——睡眠跟多
     */
    public static final int CALLBACK_JAWBONE_SLEEP_MORE = 17;
    /**
     * 发现——健康——更多——设备——第三方，刷新
     */
    public static final int CALLBACK_REFRESH = 18;
    /**
     * 侧边栏——第三方设备
     */
    public static final int CALLBACK_MENU_THIRDDEVICE = 19;
    /**
     * 侧边栏——智能连接
     */
    public static final int CALLBACK_MENU_SMARTLINK = 20;
    /**
     * 发现——网络配置
     */
    public static final int CALLBACK_DISCOVER_WEB_CONFIG = 21;
    /**
     * 发现——便民服务
     */
    public static final int CALLBACK_DISCOVER_CONVENIENCE = 22;
    /**
     * 发现——音乐
     */
    public static final int CALLBACK_DISCOVER_MUSIC = 23;
    /**
     * Opens card scanning by stacking a new CardScanFragment on the current page.
     */
    public static final int CALLBACK_CARD_SCAN = 24;

    /**
     * 二维码扫描成功返回
     */
    public static final int CALLBACK_QR_SCAN_SUCCESS = 25;

    /**
     * 图像匹配主页
     */
    public static final int CALLBACK_IMAGE_MATCH = 26;

    /**
     * Holds the side menu; showMenu, showQRCode and onBackPressed open or close it.
     */
    private SlidingPaneLayout mSlidingPaneLayout;
    private FrameLayout frgCategory;
    private FrameLayout frlHomeTop;
    private ImageView imvIcon;
    private ImageView imvBack;
    private TextView txvTitle;
    /**
     * Public so that state objects or fragments can reach the text button; setState sets its text
     * and visibility from the current state.
     */
    public Button btnNext;
    public ImageButton iBtnNext;
    public FrameLayout frgContent;
    /**
     * The state that the back and next buttons act on and that onBackPressed steps back; it is
     * null until init calls setState(homeState).
     */
    private BaseMainState currentState;

    /**
     * Each state is built once per activity and reused, so code can compare currentState to these
     * fields by identity, as the back button's click handler does.
     */
    public BaseMainState homeState = new MainHomeState(this);
    public BaseMainState situationState = new MainSituationState(this);
    public BaseMainState applianceRoomState = new MainApplianceRoomState(this);
    public BaseMainState discoverState = new MainDiscoverState(this);
    public BaseMainState discoverHealthState = new MainDiscoverHealthState(this);
    public BaseMainState discoverHealthMoreState = new MainDiscoverHealthMoreState(this);
    public BaseMainState discoverHealthMoreEditState = new MainDiscoverHealthMoreEditState(this);
    public BaseMainState discoverHealthAddListState = new MainDiscoverHealthAddListState(this);
    public BaseMainState discoverHealthAddState = new MainDiscoverHealthAddState(this);
    public BaseMainState discoverHealthJawboneState = new MainDiscoverHealthJawboneState(this);
    public BaseMainState discoverHealthExerciseState = new MainDiscoverHealthExerciseState(this);
    public BaseMainState cardScanState = new CardScanState(this);

    /**
     * Set in onResume from the "key_isupdate" preference, which that method also clears so the
     * prompt shows once per flag.
     */
    private boolean needUpdate = false;
    private UpdateImpl update = new UpdateImpl();
    private UpdateDialogFragment updateDialogFragment;

    private Intent mMediaIntent;

    // fragments, keep references to avoid repetitive instantiate
    private Fragment homeFragment;
    private Fragment situationFragment;
    private Fragment deviceFragment;
    private Fragment discoverFragment;

    /**
     * The last callback code and its data, which CALLBACK_REFRESH replays; -1 matches no case, so
     * a refresh with no earlier callback only pops the back stack.
     */
    private int lastCallback = -1;
    private Object lastData = null;
    public static final String ARG_IS_REFRESH = "arg_is_auto_refresh";
    private SharedPreferences mPreferences;
    /**
     * The fragment last put into the container; onBackPressed overwrites it with the topmost
     * non-null fragment from the manager before deciding whether to finish.
     */
    public Fragment topFragment;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The listener is registered here and removed in onDestroy, so it lives exactly as long as
        // the activity.
        mPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        mPreferences.registerOnSharedPreferenceChangeListener(mOnSharedPreferenceChangeListener);
        Logger.d(TAG, "onCreate");
    }

    @Override
    protected void init() {
        Logger.d(TAG, "init");
        setContentView(R.layout.activity_main);

        // init top bar
        mSlidingPaneLayout = (SlidingPaneLayout) findViewById(R.id.SlidingPaneLayout);
        // Sets the fade tint drawn over the content while the side pane slides.
        mSlidingPaneLayout.setSliderFadeColor(Color.parseColor("#20bdbdbd"));
        frgCategory = (FrameLayout) findViewById(R.id.frg_main_category);
        imvIcon = (ImageView) findViewById(R.id.imv_main_top_icon);
        imvBack = (ImageView) findViewById(R.id.imv_main_top_list);
        imvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On the home state and the health edit state the back icon calls the state
                // directly. In the home state going through onBackPressed would find the home
                // fragment on top and finish the activity. Every other state goes through
                // onBackPressed, which closes the pane or pops a fragment first.
                if (currentState == discoverHealthMoreEditState
                        || currentState == homeState) {
                    currentState.back();
                } else {
                    onBackPressed();
                }
            }
        });
        txvTitle = (TextView) findViewById(R.id.txv_main_top_title);
        iBtnNext = (ImageButton) findViewById(R.id.btn_top_edit);
        btnNext = (Button) findViewById(R.id.btn_top_edit_text);
        iBtnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The image button and the text button both forward to currentState.next();
                // setState decides which of the two is visible.
                currentState.next();
            }
        });
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentState.next();
            }
        });

        // init main content
        frgContent = (FrameLayout) findViewById(R.id.home_container);
        frlHomeTop = (FrameLayout) findViewById(R.id.hometop);
        // The refresh flag comes from the launching intent and defaults to true when
        // ARG_IS_REFRESH is absent; the callback path later builds the home fragment with false.
        homeFragment = HomeMessageFragment.instance(true, getIntent().getBooleanExtra(ARG_IS_REFRESH, true));
        // The fragment is placed before setState so the state's title and buttons match the page
        // already shown.
        replaceFragment(homeFragment);
        setState(homeState);

        // The intent is kept so onDestroy can stop the same service.
        mMediaIntent = new Intent(this, MediaService.class);
        startService(mMediaIntent);
    }

    @Override
    protected void onResume() {
        super.onResume();

        Logger.d(TAG, "onResume");

        needUpdate = mPreferences.getBoolean("key_isupdate", false);
        if (needUpdate) {
            // The flag is cleared before the dialog is built, so returning to the activity does
            // not prompt again unless the flag is set anew.
            mPreferences.edit().putBoolean("key_isupdate", false).apply();
            // The URL may be null, in which case choosing download clears "key_isupdatemark" but
            // startUpdate does nothing.
            final String url = mPreferences.getString("key_updateurl", null);
            final CommonDialogFragment commonDialogFragment = CommonDialogFragment.create(null, "有新版本，要下载吗");
            commonDialogFragment.show(getFragmentManager(), "UPDATE");
            commonDialogFragment.setNegative("取消", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    commonDialogFragment.dismiss();
                }
            });
            commonDialogFragment.setPostive("下载", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPreferences.edit().putBoolean("key_isupdatemark", false).apply();
                    startUpdate(url);
                    commonDialogFragment.dismiss();
                }
            });
        }
        // A controller update is checked only while the HAS_CTRL_UPDATE_MSG preference is true.
        if (mPreferences.getBoolean(SPConst.HAS_CTRL_UPDATE_MSG, false)) {
            MobileApp.checkCtrlUpdate(this, false);
        }
        // Runs on every resume, so the saved defence status is refreshed each time the screen
        // comes back.
        initDefenceState();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Logger.d(TAG, "onDestroy");

        stopService(mMediaIntent);
        mPreferences.unregisterOnSharedPreferenceChangeListener(mOnSharedPreferenceChangeListener);
    }

    /**
     * Toggles the side pane: closes it if open, otherwise opens it.
     */
    public void showMenu() {
        if (mSlidingPaneLayout.isOpen()) {
            mSlidingPaneLayout.closePane();
        } else {
            mSlidingPaneLayout.openPane();
        }
    }

    /**
     * Shows a progress dialog and downloads the package at url, installing it on success. The
     * dialog is created once and reused across calls; its negative button cancels the download
     * through the same UpdateImpl.
     */
    private void startUpdate(final String url) {
        if (url != null) {
            if (updateDialogFragment == null) {
                updateDialogFragment = new UpdateDialogFragment();
            }
            updateDialogFragment.setNegativeClick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    update.cancel();
                }
            });
            updateDialogFragment.show(getSupportFragmentManager(), "UPDATE");
            // Runs the pending show transaction at once so the dialog is already added when the
            // download callbacks check isAdded and isVisible.
            getSupportFragmentManager().executePendingTransactions();
            update.setDownloadCallback(new DownloadRunnable.DownloadResultCallback() {
                @Override
                public void onSuccess(String path) {
                    // Installation starts before the dialog is dismissed, and dismissal happens
                    // only if the dialog is still attached.
                    update.install(path);
                    if (updateDialogFragment.isAdded()) {
                        updateDialogFragment.dismiss();
                    }
                }

                @Override
                public void onDownloading(long num, long total) {
                    // Progress goes to the dialog only while it is visible; after the user hides
                    // it, the download still runs but no progress is drawn.
                    if (updateDialogFragment.isVisible()) {
                        updateDialogFragment.onProgressUpdate(num, total);
                    }
                }

                @Override
                public void onFail() {
                    Logger.d("terry", "fail");
                    if (updateDialogFragment.isAdded()) {
                        updateDialogFragment.dismiss();
                    }
                }
            });
            update.download(url);
        }
    }

    /**
     * Swaps the container's content for fragment and records it as topFragment. The root tabs use
     * this, so the container holds one root page at a time.
     */
    public void replaceFragment(Fragment fragment) {
        FragmentUtil.replace(this, true, R.id.home_container, fragment);
        topFragment = fragment;
    }


    /**
     * Stacks fragment over the current content and records it as topFragment; the sub-pages use
     * this, and onBackPressed later pops them.
     */
    public void addFragment(Fragment fragment) {
        FragmentUtil.add(this, true, R.id.home_container, fragment);
        topFragment = fragment;
    }

    /**
     * Makes state current first, so the next back or next tap reaches it, then copies each of its
     * top-bar settings: title, icon, back image, both next buttons, category bar and home top
     * area.
     */
    public void setState(BaseMainState state) {
        this.currentState = state;
        txvTitle.setText(currentState.getTitle());
        imvIcon.setVisibility(currentState.isIconShow() ? View.VISIBLE : View.GONE);
        imvBack.setImageResource(currentState.getBackRes());
        imvBack.setVisibility(currentState.isBackShow() ? View.VISIBLE : View.GONE);
        iBtnNext.setVisibility(currentState.isNextShow() ? View.VISIBLE : View.GONE);
        iBtnNext.setImageResource(currentState.getNextRes());
        btnNext.setVisibility(currentState.isNextTextShow() ? View.VISIBLE : View.GONE);
        btnNext.setText(currentState.getNextText());
        frgCategory.setVisibility(currentState.isCategoryShow() ? View.VISIBLE : View.GONE);
        frlHomeTop.setVisibility(currentState.isTopShow() ? View.VISIBLE : View.GONE);
    }

    /**
     * Closes an open side pane first. Otherwise it finds the topmost fragment: the root pages
     * (home message, home info, situation, room devices, discover) finish the activity, and any
     * other page is popped and the current state steps back.
     */
    @Override
    public void onBackPressed() {
        if (mSlidingPaneLayout.isOpen()) {
            mSlidingPaneLayout.closePane();
        } else {
            FragmentManager manager = getSupportFragmentManager();

            List<Fragment> fragments = manager.getFragments();

            // Walks the manager's list from the end and takes the last non-null entry as the
            // visible fragment; if every entry is null, topFragment keeps its previous value.
            for (int i=fragments.size()-1; i>=0; i--) {
                Fragment fragment = fragments.get(i);
                if (fragment==null) continue;
                topFragment = fragment;
                break;
            }
            if (topFragment instanceof HomeMessageFragment ||
                    topFragment instanceof HomeInforFragment ||
                    topFragment instanceof SituationFragment ||
                    topFragment instanceof RoomDevicesFragment ||
                    topFragment instanceof DiscoverFragment) {

                finish();
            } else {
                manager.popBackStack();
                // The fragment pop and the state step go together; currentState.back() is expected
                // to call setState with the state of the page underneath.
                currentState.back();
            }
        }

    }

    @Override
    public void onBehindLayout(int visible) {


    }

    @Override
    public void onFragmentCallback(int callback, final Object data) {
        switch (callback) {
            case CALLBACK_HOME:// 首页
                if (homeFragment == null) {
                    homeFragment = HomeMessageFragment.instance(true, false);
                }
                replaceFragment(homeFragment);
                setState(homeState);
                break;
            case CALLBACK_SITUATION:// 情景
                if (situationFragment == null) {
                    situationFragment = SituationFragment.instance();
                }
                replaceFragment(situationFragment);
                setState(situationState);
                break;
            case CALLBACK_APPLIANCE:// 电器
                if (deviceFragment == null) {
                    deviceFragment = new RoomDevicesFragment();
                }
                replaceFragment(deviceFragment);
                setState(applianceRoomState);
                break;
            case CALLBACK_CARD_SCAN:// 门禁识别
                // A new CardScanFragment is stacked each time, not cached like the tabs.
                Fragment fragment = CardScanFragment.instance();
                addFragment(fragment);
                setState(cardScanState);
                break;
            case CALLBACK_FOUND:// 发现
                if (discoverFragment == null) {
                    discoverFragment = new DiscoverFragment();
                }
                replaceFragment(discoverFragment);
                setState(discoverState);
                break;
            case CALLBACK_MENU_ICON:
                // 头像
                CmdInterface.instance().queryUserInfo(SPUtils.getPrefInt("key_user_id",-1),
                        new ICallBackHandler() {
                    @Override
                    public boolean handleCallBack(short cmdId, JSONObject jasonObject) {
                        // A null reply or one with an "errorCode" key leaves the saved user info
                        // unchanged.
                        if (jasonObject != null && !jasonObject.has("errorCode")) {
                           final UserRegistInfo info = new UserRegistInfo(jasonObject);
                            info.save(mPreferences);
                        }
                        return true;
                    }
                });
                CmdInterface.instance().getUserAddress(new ICallBackHandler() {
                    @Override
                    public boolean handleCallBack(short i, JSONObject jsonObject) {
                        if (isSuccess(jsonObject)) {
                            // optString gives an empty string when "addrCommunity" is missing, so
                            // an empty value can be stored on a successful reply.
                            String wuye = jsonObject.optString("addrCommunity");
                            SPUtils.setPrefString("key_wuye_address", wuye);
                        }
                        return true;
                    }
                });
                Intent intent = new Intent(MainActivity.this, AccountActivity.class);
                startActivity(intent);
                break;
            case CALLBACK_MENU_MESSAGE:
                // 消息
                intent = new Intent(MainActivity.this, MessageActivity.class);
                startActivity(intent);
                break;
            case CALLBACK_DISCOVER_HEALTH:
                // 发现—健康
                fragment = new DiscoverHealthListFragment();
                addFragment(fragment);
                setState(discoverHealthState);
                break;
            case CALLBACK_DISCOVER_HEALTH_MORE:
                // 发现—更多跳转
                int type = (int) data;
                fragment = DiscoverHealthMoreFragment.instance(type);
                addFragment(fragment);
                setState(discoverHealthMoreState);
                break;
            case CALLBACK_DISCOVER_ADD:
                // 发现-网络配置-取增加配件的方式
                int position = (int) data;
                // With a connection, position 0 adds the LeXin page and 1 adds the OAuth web view,
                // and other positions add nothing. Without one, a no-network page is added. In
                // every case the state becomes discoverHealthAddState.
                if (NetworkUtil.dataConnected(this)) {
                    switch (position) {
                        case 0:
                            fragment = new DiscoverHealthAddLeXinFragment();
                            addFragment(fragment);
                            break;
                        case 1:
                            fragment = OauthWebViewFragment.instance(false);
                            addFragment(fragment);
                            break;
                    }
                } else {
                    fragment = new NetworkUselessFragment();
                    addFragment(fragment);
                }
                setState(discoverHealthAddState);
                break;
            case CALLBACK_DISCOVER_ADD_SUCCESS:
                // 增加配件成功(第三方)
                onBackPressed();
                break;
            case CALLBACK_MENU_HELP:
                intent = new Intent(MainActivity.this, HelpActivity.class);
                startActivity(intent);
                break;
            case CALLBACK_MENU_SETTING:
                intent = new Intent(this, SettingActivity.class);
                startActivity(intent);
                break;
            case CALLBACK_MENU_DEVICE:
                // BIND_CTRL_DEVICE_TYPE defaults to 1; only a stored value of 6 opens
                // DeviceManagerMainActivity, and any other value opens DeviceActivity.
                if (SPUtils.getPrefInt(SPConst.BIND_CTRL_DEVICE_TYPE,1) == 6) {
                    intent = new Intent(this, DeviceManagerMainActivity.class);
                    startActivity(intent);
                } else {
                    intent = new Intent(this, DeviceActivity.class);
                    startActivity(intent);
                }
                break;
            case CALLBACK_DISCOVER_HEALTHLIST_CLICK:
                // 发现—健康列表点击监听
                if (NetworkUtil.dataConnected(this)) {
                    int section = (int) data;
                    switch (section) {
                        case 0:
                            fragment = new DiscoverHealthJawboneFragment();
                            addFragment(fragment);
                            setState(discoverHealthJawboneState);
                            break;
                    }
                } else {
                    fragment = new NetworkUselessFragment();
                    addFragment(fragment);
                }
                break;
            case CALLBACK_JAWBONE_EXIT:
                // The page is popped before the health data provider is reset.
                onBackPressed();
                HealthDataProvider.instance().reset();
                break;
            case CALLBACK_JAWBONE_EXERCISE_MORE:
                // 发现—健康—运动更多
                fragment = new DiscoverHealthExerciseFragment();
                addFragment(fragment);
                setState(discoverHealthExerciseState);
                break;
            case CALLBACK_JAWBONE_SLEEP_MORE:
                // 发现—健康—睡眠更多
                fragment = new DiscoverHealthSleepFragment();
                addFragment(fragment);
                setState(discoverHealthExerciseState);
                break;
            case CALLBACK_REFRESH:
                // Pops the top page and replays the stored callback with its data to rebuild it.
                // It returns at once, so the refresh code itself never becomes lastCallback and a
                // second refresh replays the same page.
                FragmentManager supportFragmentManager = getSupportFragmentManager();
                supportFragmentManager.popBackStack();
                onFragmentCallback(lastCallback, lastData);
                return;
            case CALLBACK_MENU_THIRDDEVICE:
                intent = new Intent(this, ThirdDeviceActivity.class);
                startActivity(intent);
                break;
            case CALLBACK_MENU_SMARTLINK:
                intent = new Intent(this, SmartLinkMainActivity.class);
                startActivity(intent);
                break;
            case CALLBACK_DISCOVER_WEB_CONFIG:
                // The current token is refreshed and also passed into the query string that asks
                // the server for a third-party token.
                final String mToken = SystemSetting.getInstance().getToken();
                CmdInterface.instance().refreshUserToken(mToken);
                final String url = UrlUtils.appendParams2("http://203.0.113.10:8080/ThirdPartyAuthToken/getToken/",
                        UrlUtils.getParams(mToken, 1, 1800, -1));
                ThreadPoolManager.getInstance().addTask(new Runnable() {
                    @Override
                    public void run() {
                        // Starts empty, so a failed or non-success reply still opens the page,
                        // only with an empty trd_ac value.
                        String token = "";
                        try {
                            OkHttpClient client = new OkHttpClient();
                            Request req = new Request.Builder().url(url).build();//查询api
                            com.squareup.okhttp.Response response = client.newCall(req).execute();
                            if (response != null && response.isSuccessful()) {
                                String result = response.body().string();
                                JSONObject jsonObject = new JSONObject(result);
                                // optInt returns 0 for a missing "errorCode", so a reply without
                                // that key is handled like success and its "answer", or an empty
                                // string, becomes the token.
                                if (jsonObject.optInt("errorCode") == 0) {
                                    token = jsonObject.optString("answer");
                                }
                            } else if (response != null) {
                                // A non-success response has its body closed here; a successful
                                // one is fully read by string().
                                response.body().close();
                            }
                        } catch(Exception e) {
                            e.printStackTrace();
                            showToast(R.string.open_convenience_error);
                            return;
                        }

                        final String resultToken = token;

                        // The activity is started back on the UI thread. data must be a
                        // DiscoverData. For example, with an empty token and controller id 42 the
                        // page URL becomes mContentUrl + "?trd_ac=&cid=42".
                        MainActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                DiscoverData discoverData = (DiscoverData) data;
                                int cid = SystemSetting.getInstance().getCtrlId();
                                String contentUrl = discoverData.mContentUrl + "?trd_ac=" + resultToken + "&cid=" + cid;
                                Intent webIntent = WebActivity.obtainIntent(MainActivity.this, discoverData.mName, contentUrl);
                                startActivity(webIntent);
                            }
                        });
                    }
                });
                break;
            case CALLBACK_DISCOVER_CONVENIENCE:
                Logger.d(TAG, "CALLBACK_DISCOVER_CONVENIENCE");
                intent = new Intent(this, ConvenienceActivity.class);
                startActivity(intent);
                break;
            case CALLBACK_DISCOVER_MUSIC:
                Logger.d(TAG, "CALLBACK_DISCOVER_MUSIC");
                intent = new Intent(MainActivity.this, MediaActivity.class);
                startActivity(intent);

                break;
            case CALLBACK_QR_SCAN_SUCCESS:
                // Pops the scan page and returns the top bar directly to the home state.
                getSupportFragmentManager().popBackStack();
                setState(homeState);
                break;
            case CALLBACK_IMAGE_MATCH:
                intent = new Intent(MainActivity.this, ImageMatchActivity.class);
                startActivity(intent);
                break;
        }
        // Stored for CALLBACK_REFRESH; codes that match no case are stored too.
        this.lastCallback = callback;
        this.lastData = data;
    }

    @Override
    public void onOauthResult(String clientId, String clientSecret, int seq, String code) {
        if (seq == 0) {
            if (code != null) {
                ApiManager.getRequestInterceptor().clearAccessToken();
                ApiManager.getRestApiInterface().getAccessToken(clientId, clientSecret, code, accessTokenRequestListener);
            }
        }
    }

    /**
     * Kept in a field because SharedPreferences does not hold a strong reference to its listeners.
     * A change to the "username" key closes this screen.
     */
    private SharedPreferences.OnSharedPreferenceChangeListener mOnSharedPreferenceChangeListener =
            new SharedPreferences.OnSharedPreferenceChangeListener() {
                public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
                    if ("username".equals(key)) {
                        finish();
                    }
                }
            };

    /**
     * Handles the OAuth token exchange started in onOauthResult.
     */
    private retrofit.Callback accessTokenRequestListener = new retrofit.Callback<OauthAccessTokenResponse>() {
        @Override
        public void success(OauthAccessTokenResponse okResponse, Response response) {

            // On a token, both tokens are saved to the default preferences and a health data fetch
            // is posted to the worker thread. With or without a token the OAuth page is then left
            // through onBackPressed.
            if (okResponse.access_token != null) {
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(MainActivity.this);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString("access_token", okResponse.access_token);
                editor.putString("refresh_token", okResponse.refresh_token);
                editor.apply();
                Logger.e("accessToken received");
                HealthBaseDataRunnable runnable = new HealthBaseDataRunnable(okResponse.access_token);
                WorkHandlerThread.instance().post(runnable);
            } else {
                Logger.e("accessToken not returned by Oauth call, exiting...");
            }
            MainActivity.this.onBackPressed();
        }

        @Override
        public void failure(RetrofitError error) {
            // On failure the error is only logged and the OAuth page stays on screen.
            Logger.e("failed to get accessToken:" + error.getMessage());
        }
    };

    /**
     * Asks the controller for its monitor status and saves the defence flag through App: true when
     * "monitorStatus" is 2, otherwise false.
     */
    private void initDefenceState() {
        int ctrId = SystemSetting.getInstance().getCtrlId();
        CmdInterface.instance().getMonitorStatus(ctrId, new ICallBackHandler() {
            @Override
            public boolean handleCallBack(short i, JSONObject jsonObject) {
                if (isSuccess(jsonObject)) {
                    try {
                        if (jsonObject.getInt("monitorStatus") == 2) {
                            App.saveDefenceStatus(true);
                        } else {
                            App.saveDefenceStatus(false);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                return true;
            }
        });
    }
    /**
     * Toggles the side pane exactly as showMenu does.
     */
    public void showQRCode(){
        if (mSlidingPaneLayout.isOpen()) {
            mSlidingPaneLayout.closePane();
        } else {
            mSlidingPaneLayout.openPane();
        }
    }

}
