/*
 * Runs the full-screen music player. It shows the current media's name, artist and thumbnail over
 * a blurred, darkened background, along with a seek bar, play/pause, previous/next and play-mode
 * controls. onStart binds to MediaService to obtain a MediaManagerProxy and registers a local
 * receiver for media broadcasts; onStop undoes both. Until the service connects, the proxy is null
 * and every control click is ignored. The screen is redrawn from three sources: the launch intent
 * in init, the service connection, and each broadcast. The seek bar and time labels appear only
 * while the proxy reports local control, and a bottom list lets the user switch between remote and
 * local playback.
 */
package com.android.turingcat.discover.ui;

import android.animation.ObjectAnimator;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.DrawableRes;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.android.turingcat.R;
import com.android.turingcat.activity.BaseActivity;
import com.android.turingcat.dialogfragment.CommonBottomListFragment;
import com.android.turingcat.discover.control.MediaManagerProxy;
import com.android.turingcat.discover.data.model.MediaDetail;
import com.android.turingcat.discover.others.Options;
import com.android.turingcat.discover.utils.AnimUtils;
import com.android.turingcat.discover.utils.MediaService;
import com.android.turingcat.util.FastBlur;
import com.android.turingcat.util.TimeUtil;
import com.android.turingcatlogic.App;
import com.android.turingcatlogic.util.imageLoader.ImageLoader;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 音乐播放界面
 */
public class MediaFullActivity extends BaseActivity implements CommonBottomListFragment.Callback {

    /**
     * MediaDetail 对象
     */
    public static final String MEDIA_DATA = "media_data";
    /**
     * 进度值
     */
    public static final String PROGRESS = "progress";
    public static final String TAG = "MediaFullActivity";

    /**
     * MediaDetail对象
     */
    private MediaDetail mMedia;

    /**
     * 当前播放进度
     */
    private int mProgress;

    /**
     * 根布局除控制按钮
     */
    private ImageView mVParent;

    /**
     * 底部列表
     */
    private CommonBottomListFragment mDialog;

    /**
     * 广播的Filter
     */
    private IntentFilter mMediaFilter;

    //"选择播放端"page
    private TextView mTvName;
    private TextView mTvArtist;
    private TextView mTvDuration;
    private TextView mTvProgress;
    private ImageView mIvThumb;
    private SeekBar mSeekBar;
    /**
     * Shown when there is no media or playback is not under local control, and hidden under local
     * control.
     */
    private View mVCtrlTitle;
    /**
     * Supplies the bottom list's entries; its localPlay and ctrlPlay strings are compared with the
     * clicked item in onItemClickFromBottomListFragment.
     */
    private MediaFullOptions mOptions;

    /**
     * 转圈动画
     */
    private ObjectAnimator mAnimator;

    /**
     * 控制播放模式按钮状态
     */
    private ImageView mIvPlayMode;

    /**
     * 播放，暂停按钮状态控制
     */
    private ImageView mBtnPlay;

    /**
     * 当播放进度条更新时使用
     */
    Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            // updateProgress writes only while the proxy is local and playing, so during remote or
            // paused playback a tick changes nothing but still reschedules.
            updateProgress();
            // Reschedules itself every 1000 ms, so the seek bar ticks once a second until
            // initViewFromState or onStop removes the callback.
            mProgressHandler.postDelayed(mRunnable, 1000);
        }
    };

    /**
     * Bound to the looper of the thread that creates the activity, so mRunnable runs there and may
     * touch views.
     */
    private Handler mProgressHandler = new Handler();

    /**
     * 绑定的Service
     */
    private ServiceConnection mServiceConnection;

    /**
     * 绑定Service时的Intent
     */
    private Intent mServiceIntent;

    /**
     * 管理播放状态的对象
     */
    private MediaManagerProxy mMediaManagerProxy;

    /**
     * 根据播放状态更新UI
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            // The broadcast's media replaces mMedia even when the extra is absent, and a null
            // switches the screen to its empty layout.
            MediaDetail media = intent.getParcelableExtra(MEDIA_DATA);
            mMedia = media;
            initViewFromMedia(mMedia);
            // On the error action the play icon, rotation and ticking keep their previous state;
            // every other action in the filter re-reads the playing state.
            switch (action) {
                case "action_state_error":
                    break;
                default:
                    initViewFromState();
                    break;
            }
        }
    };

    /**
     * The same position sets the seek bar and the text; the bar's max is media.mDuration from
     * initViewFromMedia, so both values must be in the unit the proxy uses for duration.
     */
    private void updateProgress() {
        if (mMediaManagerProxy != null && mMediaManagerProxy.isLocalControl() &&
                mMediaManagerProxy.isPlaying()) {
            int position = mMediaManagerProxy.getCurPosition();
            mSeekBar.setProgress(position);
            mTvProgress.setText(TimeUtil.changeTimeFormat(position));
        }
    }


    @Override
    protected void init() {
        // The options must exist before the dialog, because the dialog is built from
        // mOptions.options.
        mOptions = new MediaFullOptions(this);
        mDialog = CommonBottomListFragment.intance(mOptions.options, "");
        setContentView(R.layout.activity_media_full);
        // Background view that receives the blurred drawable produced by ImageAsynTask.
        mVParent = (ImageView) findViewById(R.id.iv_bg);
        //绑定mMediaService
        mServiceIntent = new Intent(this,MediaService.class);
        // Runs after bindService in onStart; it pulls the position, play mode, media and state
        // from the proxy and redraws every part of the screen.
        mServiceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                MediaService.MediaBinder binder = (MediaService.MediaBinder) service;
                mMediaManagerProxy = binder.getMediaManager();

                if (mMediaManagerProxy != null) {
                    // mProgress is set before initViewFromMedia, because that method pushes
                    // mProgress into the seek bar.
                    mProgress = mMediaManagerProxy.getCurPosition();
                    mSeekBar.setProgress(mProgress);
                    int playMode = mMediaManagerProxy.getPlayMode();
                    MediaDetail media = mMediaManagerProxy.getCurMedia();
                    initViewFromMedia(media);
                    initViewFromPlayMode(playMode);
                    initViewFromState();
                }
            }

            // Nothing is reset here, so mMediaManagerProxy keeps its last reference.
            @Override
            public void onServiceDisconnected(ComponentName name) {

            }
        };

        // Built once and reused by every registration in onStart.
        mMediaFilter = MediaManagerProxy.obtainMediaFilter();
        // Media from obtainIntent, used for the first render; the proxy is still null then, so
        // initViewFromMedia takes the non-local branch and hides the seek bar.
        mMedia = getIntent().getParcelableExtra(MEDIA_DATA);
        mProgress = 0;

        //UI初始化和逻辑
        View vDown = findViewById(R.id.iv_down);
        vDown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        mTvDuration = (TextView) findViewById(R.id.text_view_duration);
        mIvThumb = (ImageView) findViewById(R.id.iv_thumb);
        mTvName = (TextView) findViewById(R.id.text_view_name);
        mTvArtist = (TextView) findViewById(R.id.text_view_artist);
        mTvProgress = (TextView) findViewById(R.id.text_view_progress);
        mSeekBar = (SeekBar) findViewById(R.id.seek_bar);
        mVCtrlTitle = findViewById(R.id.tv_title);
        mIvPlayMode = (ImageView) findViewById(R.id.button_play_mode_toggle);
        mIvPlayMode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mMediaManagerProxy != null) {
                    mMediaManagerProxy.changePlayMode();
                    int playMode = mMediaManagerProxy.getPlayMode();
                    // The icon is read back from the proxy after the change rather than computed
                    // here.
                    initViewFromPlayMode(playMode);
                }
            }
        });
        mBtnPlay = (ImageView) findViewById(R.id.button_play_toggle);
        // Started then paused at once so that initViewFromState's resume() continues the spin from
        // its current angle; resume() has no effect on an animator that was never started.
        mAnimator = AnimUtils.rotation(mIvThumb,0);
        mAnimator.start();
        mAnimator.pause();
        mBtnPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Playing stops, otherwise starts; initViewFromState then asks the proxy again, so
                // the icon reflects the proxy's actual state.
                if (null != mMediaManagerProxy && mMediaManagerProxy.isPlaying()) {
                    mMediaManagerProxy.stop();
                } else if (null != mMediaManagerProxy) {
                    mMediaManagerProxy.start();
                }
                initViewFromState();
            }
        });
        final View btnLast = findViewById(R.id.button_play_last);
        btnLast.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // play() runs only when pre() reports success; this handler does not redraw the
                // title, which changes when a media broadcast arrives.
                if (mMediaManagerProxy != null && mMediaManagerProxy.pre()) {
                    mMediaManagerProxy.play();
                }
            }
        });
        View btnNext = findViewById(R.id.button_play_next);
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mMediaManagerProxy != null && mMediaManagerProxy.next()) {
                    mMediaManagerProxy.play();
                }
            }
        });
        final View btnPush = findViewById(R.id.button_push);
        btnPush.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The isAdded check keeps the single fragment instance from being shown twice;
                // executePendingTransactions commits at once so a quick second click already sees
                // it added.
                if (!mDialog.isAdded()) {
                    mDialog.show(getSupportFragmentManager(), "CommonBottomListFragment");
                    getSupportFragmentManager().executePendingTransactions();
                }
            }
        });
        // Must be created before initViewFromMedia, whose null and non-local branches pass it to
        // initImage.
        mImageResHolder = new ImageResHolder(getResources());
        initViewFromMedia(mMedia);
    }

    /**
     * Values 0, 1 and 2 pick the sequence, random and single-loop icons; any other value leaves
     * the current icon unchanged.
     */
    private void initViewFromPlayMode(int playMode) {
        switch (playMode) {
            case 0:
                // 顺序播放(默认)
                mIvPlayMode.setImageResource(R.drawable.ic_music_sequence);
                break;
            case 1:
                //随机播放
                mIvPlayMode.setImageResource(R.drawable.ic_music_random);
                break;
            case 2:
                //循环播放
                mIvPlayMode.setImageResource(R.drawable.ic_music_loop_single);
                break;
        }
    }

    /**
     * 初始化UI
     * @param media
     */
    void initViewFromMedia(MediaDetail media){
        // With no media, names are cleared, default thumbnail and background are used, and all
        // progress views are hidden.
        if(media == null){
            mVCtrlTitle.setVisibility(View.VISIBLE);
            mTvName.setText("");
            mTvArtist.setText("");
            mIvThumb.setImageResource(R.drawable.bg_media_default_big);
            initImage(mImageResHolder);
            mSeekBar.setVisibility(View.GONE);
            mTvProgress.setVisibility(View.GONE);
            mTvDuration.setVisibility(View.GONE);
        }else{
            // Seek bar and times are shown only under local control; the listener is replaced on
            // each call.
            if (mMediaManagerProxy != null && mMediaManagerProxy.isLocalControl()) {
                mVCtrlTitle.setVisibility(View.GONE);
                mTvName.setText(media.mName);
                mTvArtist.setText(media.mArtist);
                media.setIcon(mIvThumb);
                initImage(new ImageUrlHolder(media.mIconUrl));
                mSeekBar.setVisibility(View.VISIBLE);
                // Max equals the duration, so getCurPosition values map directly onto the bar.
                mSeekBar.setMax(media.mDuration);
                mSeekBar.setProgress(mProgress);
                mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {

                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                        // Seeking happens once on release, not on every progress change while
                        // dragging.
                        int progress = seekBar.getProgress();
                        if(mMediaManagerProxy!= null){
                            mMediaManagerProxy.seekTo(progress);
                        }
                    }
                });
                mTvProgress.setVisibility(View.VISIBLE);
                // Reset until the next mRunnable tick writes the real position.
                mTvProgress.setText("00:00");
                mTvDuration.setVisibility(View.VISIBLE);
                mTvDuration.setText(TimeUtil.changeTimeFormat(media.mDuration));
            } else {
                // Remote control or no proxy yet: title and text show, but artwork and progress
                // stay default or hidden.
                mVCtrlTitle.setVisibility(View.VISIBLE);
                mTvName.setText(media.mName);
                mTvArtist.setText(media.mArtist);
                mIvThumb.setImageResource(R.drawable.bg_media_default_big);
                initImage(mImageResHolder);
                mSeekBar.setVisibility(View.GONE);
                mTvProgress.setVisibility(View.GONE);
                mTvDuration.setVisibility(View.GONE);
            }

        }
    }

    /**
     * 根据图片url，更新模糊图片
     * @param imageHolder
     */
    private void initImage(ImageHolder imageHolder){
        // A new task is created on each call; execute() runs tasks one at a time on the shared
        // serial executor, so the last one started sets the background last.
        ImageAsynTask imageAsynTask = new ImageAsynTask();
        imageAsynTask.execute(imageHolder);
    }

    /**
     * 模糊图片核心处理
     */
    public class ImageAsynTask extends AsyncTask<ImageHolder,Void,Drawable> {
        /**
         * Multiplies red, green and blue by 0.5 and keeps alpha, so a channel value of 200 becomes
         * 100, halving the blurred image's brightness.
         */
        ColorMatrix colorMatrix = new ColorMatrix(new float[] {
                0.5f,0,0,0,0,
                0,0.5f,0,0,0,
                0,0,0.5f,0,0,
                0,0,0,1,0});
        @Override
        protected Drawable doInBackground(ImageHolder... params) {
            ImageHolder imageHolder = params[0];
            // Runs on the background thread; a null bitmap leaves drawable null, and onPostExecute
            // then clears the background.
            Bitmap  bitmap = imageHolder.obtainBitmap();
            Drawable drawable = null;
            if(bitmap!=null){
                Bitmap blurBitmap = FastBlur.doBlur(bitmap,20,false);
                drawable = new BitmapDrawable(blurBitmap);
                drawable.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
            }
            return drawable;
        }

        @Override
        protected void onPostExecute(Drawable drawable) {
            super.onPostExecute(drawable);
            // Runs on the UI thread, so the view can be set directly.
            mVParent.setImageDrawable(drawable);
        }
    }

    /**
     * 根据当前播放状态，变更按钮状态，变更转动
     */
    void initViewFromState(){
        // While playing: stop icon, resumed spin, and progress ticking; otherwise the opposite.
        if(mMediaManagerProxy != null && mMediaManagerProxy.isPlaying()){
            mBtnPlay.setImageResource(R.drawable.ic_music_stop);
            mAnimator.resume();
            mProgressHandler.post(mRunnable);
        }else{
            mBtnPlay.setImageResource(R.drawable.ic_music_play);
            mAnimator.pause();
            // Removes every pending post of mRunnable, ending the once-a-second loop.
            mProgressHandler.removeCallbacks(mRunnable);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with the unregister in onStop, so broadcasts are handled only between onStart and
        // onStop.
        LocalBroadcastManager.getInstance(App.context).registerReceiver(mReceiver, mMediaFilter);
        // BIND_AUTO_CREATE starts the service if needed; the proxy arrives asynchronously in
        // onServiceConnected.
        bindService(mServiceIntent,mServiceConnection,Context.BIND_AUTO_CREATE);
    }

    @Override
    protected void onStop() {
        super.onStop();
        mProgressHandler.removeCallbacks(mRunnable);
        LocalBroadcastManager.getInstance(App.context).unregisterReceiver(mReceiver);
        unbindService(mServiceConnection);
    }

    //用于界面跳转
    public static Intent obtainIntent(final Context pContext,final MediaDetail media) {
        // Puts the media under MEDIA_DATA, where init reads it back.
        final Intent result = new Intent(pContext, MediaFullActivity.class);
        result.putExtra(MEDIA_DATA,media);
        return result;
    }

    @Override
    public void onCancelFromBottomListFragment(CommonBottomListFragment dialog) {
        dialog.dismiss();
    }

    @Override
    public void onItemClickFromBottomListFragment(CommonBottomListFragment dialog, View v, int position,String item) {
        dialog.dismiss();
        // Playback is stopped before switching, and play() runs only if the proxy actually entered
        // the requested mode; the remote branch mirrors this.
        if(mOptions.localPlay.equals(item) && mMediaManagerProxy != null) {
            mMediaManagerProxy.stop();
            mMediaManagerProxy.localControl();
            if (mMediaManagerProxy.isLocalControl()) {
                mMediaManagerProxy.play();
            }
        }else if(mOptions.ctrlPlay.equals(item) && mMediaManagerProxy != null) {
            mMediaManagerProxy.stop();
            mMediaManagerProxy.remoteControl();
            if (!mMediaManagerProxy.isLocalControl()) {
                mMediaManagerProxy.play();
            }
        }
    }

    /**
     * Lists ctrlPlay before localPlay in the bottom list.
     */
    class MediaFullOptions extends Options {

        public MediaFullOptions(Context context) {
            super(context);
        }

        @Override
        protected void initOptions(List<String> options) {
            options.add(ctrlPlay);
            options.add(localPlay);
        }

    }

    /**
     * 模糊图片统一接口，不同的地方设置图片需要
     */
    abstract class ImageHolder{
        /**
         * Called on the AsyncTask background thread, so implementations may block.
         */
        public abstract Bitmap obtainBitmap();
    }

    /**
     * 网络图片模糊
     */
    class ImageUrlHolder extends ImageHolder{

        /**
         * Kept non-null so getBitmap never receives a null URL.
         */
        String mUrl = "";

        public ImageUrlHolder(String url) {
            if(url != null){
                mUrl = url;
            }
        }

        @Override
        public Bitmap obtainBitmap() {
            return ImageLoader.getInstance(App.context).getBitmap(mUrl);

        }
    }

    /**
     * 本地资源图片模糊
     */
    private ImageResHolder mImageResHolder;
    /**
     * Caches the decoded default background per resource id under a SoftReference, so the garbage
     * collector may reclaim it and obtainBitmap then decodes it again.
     */
    class ImageResHolder extends ImageHolder {

        @DrawableRes
        int mResId = R.drawable.bg_media_default;
        Resources mResources;
        Map<Integer,SoftReference<Bitmap>> mDatas = new HashMap<>();

        public ImageResHolder(Resources resources) {
            mResources = resources;
        }

        @Override
        public Bitmap obtainBitmap() {
            SoftReference<Bitmap> bitmapSoftReference = mDatas.get(mResId);
            if(bitmapSoftReference != null){
                Bitmap  bitmap = bitmapSoftReference.get();
                if(bitmap != null){
                    return bitmap;
                }
            }
            Bitmap temp = BitmapFactory.decodeResource(mResources,mResId);
            mDatas.put(mResId,new SoftReference<>(temp));
            return temp;
        }
    }
}
