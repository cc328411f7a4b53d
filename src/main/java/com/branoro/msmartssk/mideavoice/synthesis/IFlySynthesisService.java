/*
 * Wraps the iFlytek SpeechSynthesizer as one shared text-to-speech service that reports to one
 * MsmartSynthesisListener. createSynthesizer builds the synthesizer. Once the synthesizer and the
 * com.iflytek.setting preferences both exist, setParam applies the engine, voice, speed, pitch,
 * volume and stream settings. startSpeaking interrupts any current speech and starts the new text.
 * mTtsListener reports the start with the spoken text, the completion, or error 21002, and
 * mTtsInitListener reports an init failure as 21001. Pause, resume, stop and destroy pass through
 * to the synthesizer and do nothing until createSynthesizer has produced one.
 */
package com.branoro.msmartssk.mideavoice.synthesis;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.iflytek.cloud.ErrorCode;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.SpeechConstant;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechEvent;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SynthesizerListener;
import com.iflytek.cloud.util.ResourceUtil;
import com.branoro.msmartsdk.common.utils.LogUtils;
import com.branoro.msmartssk.common.exception.ExCode;
import com.branoro.msmartssk.common.exception.SynthesisError;
import com.branoro.msmartssk.common.listener.MsmartSynthesisListener;
import com.branoro.msmartssk.mideavoice.SpeechSynthesisService;

import java.util.HashMap;
import java.util.Map;

/**
 * 语音合成服务
 */

public class IFlySynthesisService extends SpeechSynthesisService {
    private static final String TAG = "IFlySynthesisService";
    /**
     * Preferences file from which setParam reads speed, pitch, volume and stream type.
     */
    private static final String PREFER_NAME = "com.iflytek.setting";

    private static IFlySynthesisService instance;
    private SpeechSynthesizer mTts;
    private Context mContext;
    private MsmartSynthesisListener mListener;
    /**
     * Text of the latest startSpeaking call, sent as speechText when onSpeakBegin fires.
     */
    private String mSpeechText;

    // 云端发音人名称列表
    private String[] cloudVoicersEntries;
    private String[] cloudVoicersValue;

    // 本地发音人名称列表
    private String[] localVoicersEntries;
    private String[] localVoicersValue;
    private SharedPreferences mSharedPreferences;

    /**
     * Used only to build the voice resource file name in getResourcePath.
     */
    private String voicer = "xiaoyan";

    // 缓冲进度
    private int mPercentForBuffering = 0;
    // 播放进度
    private int mPercentForPlaying = 0;

    // 引擎类型
    private String mEngineType = SpeechConstant.TYPE_CLOUD;

    /**
     * voicerLocal is the voice name in the local engine branch of setParam; the cloud branch sets
     * xiaoyan directly instead of reading voicerCloud.
     */
    public static String voicerCloud = "xiaoyan";
    public static String voicerLocal = "xiaoyan";

    private IFlySynthesisService() {

    }

    public static IFlySynthesisService getInstance() {
        if (instance == null) {
            instance = new IFlySynthesisService();
        }
        return instance;
    }

    @Override
    public void setSynthesisListener(MsmartSynthesisListener listener) {
        this.mListener = listener;
    }

    @Override
    public void createSynthesizer(Context context) {
        this.mContext = context;

        // 初始化合成对象
        mTts = SpeechSynthesizer.createSynthesizer(context, mTtsInitListener);
        mSharedPreferences = context.getSharedPreferences(PREFER_NAME,
                Context.MODE_PRIVATE);

        if (mTts != null && mSharedPreferences != null) {
            setParam();

        }
    }

    @Override
    public boolean isSpeaking() {
        // Returns false before createSynthesizer instead of failing.
        return mTts != null ? mTts.isSpeaking() : false;
    }

    @Override
    public void startSpeaking(String text) {

        if (mTts != null) {
            // Any current speech is stopped first, so a new call cuts off the old text.
            if (mTts.isSpeaking()) {
                mTts.stopSpeaking();
            }

            int code = mTts.startSpeaking(text, mTtsListener);

            // The start code is logged; a non-zero code is reported to mListener as 21002.
            LogUtils.d(TAG, "startSpeaking() code:" + code);
            if (code != ErrorCode.SUCCESS && mListener != null) {
                mListener.onError(new SynthesisError(21002, ExCode.getMessage(21002)));
            }
            mSpeechText = text;
        }
    }

    @Override
    public void pauseSpeaking() {
        LogUtils.d(TAG, "pauseSpeaking()");
        if (mTts != null) {
            mTts.pauseSpeaking();
        }
    }

    @Override
    public void stopSpeaking() {
        LogUtils.d(TAG, "stopSpeaking()");
        if (mTts != null) {
            mTts.stopSpeaking();
        }
    }

    @Override
    public void resumeSpeaking() {
        LogUtils.d(TAG, "resumeSpeaking()");
        if (mTts != null) {
            mTts.resumeSpeaking();
        }
    }

    @Override
    public void destroy() {
        if (mTts != null) {
            mTts.stopSpeaking();
            // 退出时释放连接
            mTts.destroy();
        }
    }

    /**
     * Clearing all parameters first means only the values set below apply. mEngineType starts as
     * the cloud type and is not reassigned here, so the cloud branch runs. Preference values are
     * strings, and absent keys fall back to speed 57, pitch 52, volume 50 and stream 3.
     */
    private void setParam() {
        // 清空参数
        mTts.setParameter(SpeechConstant.PARAMS, null);
        // 根据合成引擎设置相应参数
        if (mEngineType.equals(SpeechConstant.TYPE_CLOUD)) {
            mTts.setParameter(SpeechConstant.ENGINE_TYPE, SpeechConstant.TYPE_CLOUD);
            // 设置在线合成发音人
            mTts.setParameter(SpeechConstant.VOICE_NAME, "xiaoyan");
        } else {
            mTts.setParameter(SpeechConstant.ENGINE_TYPE, SpeechConstant.TYPE_LOCAL);
            // The local engine needs the resource paths that getResourcePath builds from the
            // assets folder.
            mTts.setParameter(ResourceUtil.TTS_RES_PATH, getResourcePath());
            mTts.setParameter(SpeechConstant.VOICE_NAME, voicerLocal);
        }
        // 设置合成语速
        mTts.setParameter(SpeechConstant.SPEED, mSharedPreferences.getString("speed_preference", "57"));
        // 设置合成音调
        mTts.setParameter(SpeechConstant.PITCH, mSharedPreferences.getString("pitch_preference", "52"));
        // 设置合成音量
        mTts.setParameter(SpeechConstant.VOLUME, mSharedPreferences.getString("volume_preference", "50"));
        // 设置播放器音频流类型
        mTts.setParameter(SpeechConstant.STREAM_TYPE, mSharedPreferences.getString("stream_preference", "3"));
        // 设置播放合成音频打断音乐播放
        mTts.setParameter(SpeechConstant.KEY_REQUEST_FOCUS, "true");
    }

    /**
     * 初始化监听。
     */
    private InitListener mTtsInitListener = new InitListener() {
        @Override
        public void onInit(int code) {
            LogUtils.d(TAG, "InitListener init() code = " + code);
            // An init failure is reported as 21001; success is only logged.
            if (code != ErrorCode.SUCCESS) {
                // 初始化失败
                if (mListener != null) {
                    SynthesisError error = new SynthesisError(21001, ExCode.getMessage(21001));
                    mListener.onError(error);
                }
            }
        }
    };

    /**
     * 合成回调监听。
     */
    private SynthesizerListener mTtsListener = new SynthesizerListener() {
        @Override
        public void onSpeakBegin() {
            LogUtils.d(TAG, "onSpeakBegin()");

            if (mListener != null) {
                // The begin callback carries the text being spoken under the key speechText.
                Map<String, Object> map = new HashMap<>();
                map.put("speechText", mSpeechText);
                mListener.onBeginSpeech(map);
            }
        }

        @Override
        public void onSpeakPaused() {
            LogUtils.d(TAG, "onSpeakPaused()");
        }

        @Override
        public void onSpeakResumed() {
            LogUtils.d(TAG, "onSpeakResumed()");
        }

        @Override
        public void onBufferProgress(int percent, int beginPos, int endPos,
                                     String info) {
            // Buffering and playing percentages are stored as they arrive.
            mPercentForBuffering = percent;
        }

        @Override
        public void onSpeakProgress(int percent, int beginPos, int endPos) {
            mPercentForPlaying = percent;
        }

        @Override
        public void onCompleted(SpeechError error) {
            // A null error means synthesis finished, and onComplete is called. Any error is logged
            // and reported as 21002, the same code as a failed start.
            if (error == null) {
                if (mListener != null) {
                    mListener.onComplete();
                }
            } else if (error != null) {
                LogUtils.e(TAG, "synthesis error: code="
                        + error.getErrorCode() + ",msg=" + error.getErrorDescription());

                if (mListener != null) {
                    mListener.onError(new SynthesisError(21002, ExCode.getMessage(21002)));
                }
            }
        }

        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
            // 记录与云端的会话id
            if (SpeechEvent.EVENT_SESSION_ID == eventType) {
                // Only the session id event is handled, and its id is logged.
                String sid = obj.getString(SpeechEvent.KEY_EVENT_SESSION_ID);
                LogUtils.d(TAG, "session id =" + sid);
            }
        }
    };

    private String getResourcePath() {
        // Joins the common resource path and the voice resource path with a semicolon. With voicer
        // set to xiaoyan, the second path points to tts/xiaoyan.jet in assets.
        StringBuffer tempBuffer = new StringBuffer();
        // 合成通用资源
        tempBuffer.append(ResourceUtil.generateResourcePath(mContext,
                ResourceUtil.RESOURCE_TYPE.assets, "tts/common.jet"));
        tempBuffer.append(";");
        // 发音人资源
        tempBuffer.append(ResourceUtil.generateResourcePath(mContext,
                ResourceUtil.RESOURCE_TYPE.assets, "tts/" + voicer + ".jet"));
        return tempBuffer.toString();
    }


}
