package com.android.turingcat.remote.fragment;

import Communication.log.Logger;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.android.turingcat.R;
import com.android.turingcat.remote.camerautil.CameraMediaPlayer;
import com.android.turingcat.remote.camerautil.CameraMgr;
import com.android.turingcat.util.ViewUtil;
import com.android.turingcatlogic.FragmentCallback;
import com.android.turingcatlogic.database.SensorApplianceContent;

import io.vov.vitamio.MediaPlayer;

import java.lang.ref.WeakReference;

/**
 * Receives callbacks from CameraMgr, CameraMediaPlayer and the surface holder, and all of them
 * feed the same playback flags and video size fields below.
 */
public class ControllerCameraFragment extends ControllerBaseFragment implements CameraMgr.ICameraMgr,CameraMediaPlayer.ICameraMediaPlayer,SurfaceHolder.Callback{
    private SurfaceView mSurfaceView;
    private View layoutLoading;
    private TextView tv_content,tv_sub_content;
    private Button btn_refresh;
    private CameraMgr mCameraMgr;
    private CameraMediaPlayer mCameraMediaPlayer;
    private FragmentCallback mCallBack;
    /**
     * Set by onVideoSizeChanged and onPrepared respectively and cleared by doCleanUp before each
     * new player; playback starts only when both are true.
     */
    private boolean mIsVideoSizeKnown = false;
    private boolean mIsVideoReadyToBePlayed = false;
    /**
     * Mirrors the last setUserVisibleHint value so surfaceCreated can decide whether to connect.
     */
    private boolean mIsVisibleToUser = false;
    /**
     * Video dimensions reported by the player; 0 means unknown, which makes setVideoSize do
     * nothing.
     */
    private int mVideoWidth;
    private int mVideoHeight;
    private SurfaceHolder surfaceHolder;
    private CameraHandler mCameraHandler;
    /**
     * The only message code; its obj carries a Boolean telling refleshUI whether to show the
     * failure screen or the connecting screen.
     */
    private static final int MSG_REFLASH = 0;

    public static ControllerCameraFragment instance(SensorApplianceContent mAppliance) {
        ControllerCameraFragment fragment = new ControllerCameraFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("appliance", mAppliance);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement FragmentCallback, because the double-tap handler asks
        // it to toggle full screen.
        try {
            mCallBack = (FragmentCallback) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement FragmentCallback");
        }
    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_controller_camera, null);
        layoutLoading = view.findViewById(R.id.layout_loading);
        tv_content = (TextView)view.findViewById(R.id.tv_content);
        tv_sub_content = (TextView)view.findViewById(R.id.tv_sub_content);
        btn_refresh = (Button)view.findViewById(R.id.btn_refresh);
        btn_refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startConnect();
            }
        });
        mSurfaceView = (SurfaceView)view.findViewById(R.id.surfaceView);
        surfaceHolder = mSurfaceView.getHolder();
        surfaceHolder.addCallback(this);
        surfaceHolder.setFormat(PixelFormat.RGBA_8888);
        // CameraMgr is given this fragment as its listener, so its callbacks arrive here; both
        // helpers must exist before any surface or visibility callback can reach startConnect.
        mCameraMgr = new CameraMgr(getActivity(),mAppliance,this);
        mCameraMediaPlayer = new CameraMediaPlayer(getActivity(),this);
        mSurfaceView.setOnTouchListener(new View.OnTouchListener() {
            // Time of the previous ACTION_DOWN; 0 means no first tap is pending.
            long lastClickTime;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    long currentTime = System.currentTimeMillis();
                    // Two downs under 400 ms apart count as a double tap, e.g. downs at 1000 and
                    // 1300 ms toggle; resetting to 0 makes a third quick tap start a new pair
                    // instead of toggling again.
                    if (lastClickTime != 0 && (currentTime - lastClickTime) < 400) {
                        lastClickTime = 0;
                        // Full screen is detected only when the decor view's system UI visibility
                        // equals exactly SYSTEM_UI_FLAG_FULLSCREEN; the host is asked with code 1
                        // for the opposite state, then the surface is resized.
                        boolean isFullScreen = getActivity().getWindow().getDecorView().getSystemUiVisibility() == View.SYSTEM_UI_FLAG_FULLSCREEN;
                        mCallBack.onFragmentCallback(1, !isFullScreen);
                        setVideoSize();
                    } else {
                        lastClickTime = currentTime;
                    }
                }
                // Returning false leaves the touch event unconsumed.
                return false;
            }
        });
        // Created here on the UI thread, so its messages are handled on the main looper.
        mCameraHandler = new CameraHandler(this);
        Logger.d("cameraConnect","onCreateView");
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        Logger.d("cameraConnect","onPause");
        // Hides the loading panel and drops the connection whenever the fragment pauses; a later
        // visibility or surface callback connects again.
        layoutLoading.setVisibility(View.INVISIBLE);
        disConnect();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        setVideoSize();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Can run before onCreateView, so nothing is touched until mCameraMgr exists. Becoming
        // visible connects only if the view exists and no connect is already in progress; becoming
        // hidden disconnects.
        super.setUserVisibleHint(isVisibleToUser);
        Logger.d("cameraConnect","isVisibleToUser:"+isVisibleToUser);
        mIsVisibleToUser = isVisibleToUser;
        if(mCameraMgr != null){
            if(isVisibleToUser){
                if(view != null && !mCameraMgr.getConnecting()){
                    startConnect();
                }
            }else{
               disConnect();
            }
            mCameraMgr.setIsUserVisibleHint(isVisibleToUser);
        }
    }

    /**
     * Marks CameraMgr as connecting before sending the ICE configuration, which stops
     * setUserVisibleHint and surfaceCreated from starting a second connect, then shows the
     * connecting screen.
     */
    private void startConnect(){
        Logger.d("cameraConnect","startConnect");
        mCameraMgr.setConnecting(true);
        mCameraMgr.sendICEConfig();
        sendRefleshMsg(false);
    }

    /**
     * Fits the video's aspect ratio to the screen with integer math: full screen fills the height,
     * otherwise the width, and the other side is used if that overflows. Example: a 1080x1920
     * screen, not full screen, with 1280x720 video gives width 1080 and height 1080*720/1280 =
     * 607.
     */
    private void setVideoSize() {
        if (mVideoWidth > 0 && mVideoHeight > 0) {
            int screenWidth = ViewUtil.getScreenWidth(context);
            int screenHeight = ViewUtil.getScreenHeight(context);
            boolean isFullScreen = getActivity().getWindow().getDecorView().getSystemUiVisibility() == View.SYSTEM_UI_FLAG_FULLSCREEN;
            int playWidth;
            int playHeight;
            if (isFullScreen) {
                playHeight = screenHeight;
                playWidth = playHeight * mVideoWidth / mVideoHeight;
                if (playWidth > screenWidth) {
                    playWidth = screenWidth;
                    playHeight = playWidth * mVideoHeight / mVideoWidth;
                }
            } else {
                playWidth = screenWidth;
                playHeight = playWidth * mVideoHeight / mVideoWidth;
                if (playHeight > screenHeight) {
                    playHeight = screenHeight;
                    playWidth = playHeight * mVideoWidth / mVideoHeight;
                }
            }
            // Guards against a zero result from truncation before replacing the surface's layout
            // params with a centred box.
            if (playWidth > 0 && playHeight > 0) {
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(playWidth, playHeight);
                layoutParams.gravity = Gravity.CENTER;
                mSurfaceView.setLayoutParams(layoutParams);
            }
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        Logger.d("surfaceChanged called");
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        Logger.d("surfaceDestroyed called");
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        Logger.d("surfaceCreated called");
        // Covers the case where the fragment became visible before its surface existed.
        if(!mCameraMgr.getConnecting() && mIsVisibleToUser){
            startConnect();
        }
    }

    /**
     * Clears the old size and ready flags first, so playback waits for this player's own
     * onPrepared and onVideoSizeChanged; if creating the player throws, the failure screen is
     * shown.
     */
    private void playVideo(String path) {
        Logger.d("playVideo:"+path);
        doCleanUp();
        try {
            mCameraMediaPlayer.createPlayer(path,surfaceHolder);
        } catch (Exception e) {
            Logger.e("error: " + e.getMessage(), e);
            sendRefleshMsg(true);
        }
    }

    private void stopPlay() {
        // Clears CameraMgr's playing flag before releasing the player.
        mCameraMgr.setIsPlaying(false);
        mCameraMediaPlayer.releasePlayer();
    }

    private void doCleanUp() {
        mVideoWidth = 0;
        mVideoHeight = 0;
        mIsVideoReadyToBePlayed = false;
        mIsVideoSizeKnown = false;
    }

    private void startVideoPlayback() {
        Logger.d("cameraConnect","startVideoPlayback:"+mVideoWidth);
        // Sizes the surface buffer to the stream's dimensions before starting the player.
        surfaceHolder.setFixedSize(mVideoWidth, mVideoHeight);
        mCameraMediaPlayer.startPlayer();
    }

    private void disConnect(){
        // Stops local playback before telling CameraMgr to disconnect.
        stopPlay();
        mCameraMgr.disConnect();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregisters CameraMgr's receiver before the final disconnect.
        mCameraMgr.unRegisterCameraReceiver();
        disConnect();
    }

    private void sendRefleshMsg(boolean isFail){
        // Drops any pending refresh first so only the latest connecting or failed state is shown;
        // the Boolean is boxed into msg.obj.
        mCameraHandler.removeMessages(MSG_REFLASH);
        Message msg = new Message();
        msg.what = MSG_REFLASH;
        msg.obj = isFail;
        mCameraHandler.sendMessage(msg);
    }

    private void refleshUI(boolean isFail){
        // Does nothing unless the fragment is visible. Both states hide the surface and show the
        // loading panel; only the failure state shows the sub text and the refresh button.
        if (isVisible()) {
            mSurfaceView.setVisibility(View.INVISIBLE);
            layoutLoading.setVisibility(View.VISIBLE);
            if (isFail) {
                tv_content.setText(getString(R.string.camera_play_fail));
                tv_sub_content.setVisibility(View.VISIBLE);
                btn_refresh.setVisibility(View.VISIBLE);
            } else {
                tv_content.setText(getString(R.string.camera_connecting));
                tv_sub_content.setVisibility(View.INVISIBLE);
                btn_refresh.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public void laodPlayer() {
        mCameraMgr.setIsPlaying(true);
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mSurfaceView.setVisibility(View.VISIBLE);
                layoutLoading.setVisibility(View.INVISIBLE);
            }
        });
        playVideo("file://"+mCameraMgr.getSdpPath());
    }

    @Override
    public void onFail() {
        // Tears down the connection and player, then posts the failure screen with its refresh
        // button.
        disConnect();
        sendRefleshMsg(true);
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        Logger.d("onPrepared called");
        // Either this or onVideoSizeChanged may arrive first; whichever completes the pair starts
        // playback.
        mIsVideoReadyToBePlayed = true;
        if (mIsVideoReadyToBePlayed && mIsVideoSizeKnown) {
            startVideoPlayback();
        }
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        Logger.d("onVideoSizeChanged called : " + width + "," + height);
        // Zero sizes are logged and ignored, so the size flag stays false and playback does not
        // start with an unknown size.
        if (width == 0 || height == 0) {
            Logger.e("invalid video width(" + width + ") or height(" + height + ")");
            return;
        }
        mIsVideoSizeKnown = true;
        mVideoWidth = width;
        mVideoHeight = height;
        setVideoSize();
        if (mIsVideoReadyToBePlayed && mIsVideoSizeKnown) {
            startVideoPlayback();
        }
    }

    /**
     * Holds the fragment weakly so queued messages do not keep it alive; MSG_REFLASH unboxes the
     * Boolean and passes it to refleshUI.
     */
    private static class CameraHandler extends Handler{
        private WeakReference<ControllerCameraFragment> wCameraFragment;

        public CameraHandler(ControllerCameraFragment cameraFragment){
            wCameraFragment = new WeakReference<>(cameraFragment);
        }

        @Override
        public void handleMessage(Message msg) {
            ControllerCameraFragment cameraFragment = wCameraFragment.get();
            switch (msg.what){
                case MSG_REFLASH:
                    cameraFragment.refleshUI((boolean)msg.obj);
                    break;
            }
        }
    }
}
