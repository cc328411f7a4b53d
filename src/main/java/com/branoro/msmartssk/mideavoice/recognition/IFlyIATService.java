/*
 * Wraps the iFlytek cloud SpeechRecognizer as one shared recognizer that turns dictation into
 * commands and routes them to the app's listener. createRecognizer must run first: it builds the
 * recognizer, loads the word dictionary from words_dict and uploads the userwords lexicon.
 * startSpeechRecognizer stores the device status list, clears the text buffer and starts
 * listening. recognizerListener appends each partial result and, on the last one, parses the whole
 * text into a Command. By domain, the command becomes a music result map or goes to
 * ConversationCommandProxy or XFCommandProxy; failures reach the listener's onError as a
 * RecognitionError.
 */
package com.branoro.msmartssk.mideavoice.recognition;

import android.content.Context;
import android.os.Bundle;

import com.iflytek.cloud.ErrorCode;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.LexiconListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechConstant;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.branoro.msmartsdk.common.utils.LogUtils;
import com.branoro.msmartssk.common.exception.ExCode;
import com.branoro.msmartssk.common.exception.RecognitionError;
import com.branoro.msmartssk.common.listener.MsmartRecognizerListener;
import com.branoro.msmartssk.mideavoice.SpeechRecognizerService;
import com.branoro.msmartssk.mideavoice.ifly.Command;
import com.branoro.msmartssk.mideavoice.proxy.ConversationCommandProxy;
import com.branoro.msmartssk.mideavoice.proxy.XFCommandProxy;
import com.branoro.msmartssk.mideavoice.utility.FucUtil;
import com.branoro.msmartssk.mideavoice.utility.IFlyIATJsonParser;
import com.branoro.msmartssk.mideavoice.utility.RecognitionDomain;
import com.branoro.msmartssk.mideavoice.utility.WordDictionary;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IFlyIATService extends SpeechRecognizerService {
    private static final String TAG = "IFlyIATService";

    /**
     * Created lazily by getInstance, so all callers share one recognizer, one listener and one
     * command rate limit.
     */
    private static IFlyIATService instance;
    private SpeechRecognizer mIat;
    private Context mContext;

    private MsmartRecognizerListener mListener;

    /**
     * Status list from the latest startSpeechRecognizer call, handed to each XFCommandProxy built
     * for device control and query results.
     */
    private List<Map<String, Object>> mDeviceStatusList;
    /**
     * Holds the parsed text of every partial result in one session; it is cleared at start so one
     * session's text does not carry into the next.
     */
    private StringBuilder mPlainText;
    /**
     * Loaded from the words_dict file in createRecognizer and passed to
     * IFlyIATJsonParser.analysisIatResult to turn the final text into a Command.
     */
    WordDictionary mDictionary;
    //说话结束（或停止识别）时间
    private long mTimeBegin;
    //收到识别结果时间
    private long mTimeEnd;

    //-37命令最后执行时间
    private long lastCommandTime = 0;

    private IFlyIATService() {
    }

    public static IFlyIATService getInstance() {
        if (instance == null) {
            instance = new IFlyIATService();
        }
        return instance;
    }


    @Override
    public void createRecognizer(Context context) {
        this.mContext = context;

        // 初始化识别无UI识别对象
        // 使用SpeechRecognizer对象，可根据回调消息自定义界面；
        mIat = SpeechRecognizer.createRecognizer(mContext, mInitListener);
        // 初始化个性化语音识别热词
        String dictJsonStr = FucUtil.readFile(this.mContext, "words_dict", "utf-8");
        mDictionary = FucUtil.buildDictionary(dictJsonStr);
        mPlainText = new StringBuilder();
        // The userwords content is uploaded as the hot-word lexicon under the id userword; the
        // outcome of the upload arrives later in lexiconListener.
        String contents = FucUtil.readFile(context, "userwords", "utf-8");

        //云端设置
        mIat.setParameter(SpeechConstant.ENGINE_TYPE, SpeechConstant.TYPE_CLOUD);
        //上传数据编码方式
        mIat.setParameter(SpeechConstant.TEXT_ENCODING, "utf-8");
        int ret = mIat.updateLexicon("userword", contents, lexiconListener);

        // A rejected upload is only logged and does not reach mListener, so recognition still goes
        // ahead.
        if (ret != ErrorCode.SUCCESS) {
            LogUtils.e(TAG, "createRecognizer() 上传热词失败,错误码：" + ret);
        }
    }

    /**
     * Parameters passed here are ignored; the engine type and text encoding set in
     * createRecognizer are the only settings applied.
     */
    @Override
    public void setSpeechParams(Map<String, String> paramMap) {
        //NOP
    }

    /**
     * 启动语音识别,启动之前需要先调用 createRecognizer(context)
     */
    @Override
    public void startSpeechRecognizer(List<Map<String, Object>> deviceStatusList) {
        // Needs createRecognizer first, since mIat and mPlainText are built there.
        mDeviceStatusList = deviceStatusList;
        LogUtils.i(TAG, " IFLY startSpeechRecognizer 》》  deviceStatusList=" + deviceStatusList);
        mPlainText.setLength(0);
        // 开始听写
        int ret = mIat.startListening(recognizerListener);
        // A failed start is reported to mListener as RECOGNITION_FAILED.
        if (ret != ErrorCode.SUCCESS) {
            LogUtils.e(TAG, "语音听写失败,错误码：" + ret);
            if (mListener != null) {
                RecognitionError error = new RecognitionError(ExCode.RECOGNITION_FAILED, ExCode.getMessage(ExCode.RECOGNITION_FAILED), null);
                mListener.onError(error);
            }
        }
    }

    @Override
    public void stopSpeechRecognizer() {
        LogUtils.e(TAG, " IFLY stopSpeechRecognizer  ");
        // Stopping marks the start of the wait for results, as onEndOfSpeech does, so timeCost
        // counts from whichever of the two ran last.
        mTimeBegin = System.currentTimeMillis();
        mIat.stopListening();
    }

    @Override
    public void cancelSpeechRecognizer() {
        LogUtils.d(TAG, " IFLY cancelSpeechRecognizer  ");
        // Unlike stopSpeechRecognizer, cancelling leaves mTimeBegin unchanged.
        mIat.cancel();
    }

    @Override
    public void setSpeechRecognizerListener(MsmartRecognizerListener listener) {
        this.mListener = listener;
    }

    @Override
    public void destroy() {
        LogUtils.d(TAG, " IFLY destroy()");
        // The recognizer is cancelled before it is destroyed, then all references are dropped;
        // createRecognizer must run again before the next start.
        mIat.cancel();
        mIat.destroy();
        mIat = null;
        mDictionary = null;
        mPlainText = null;
        mDeviceStatusList = null;
    }

    private InitListener mInitListener = new InitListener() {

        @Override
        public void onInit(int code) {
            LogUtils.d(TAG, "SpeechRecognizer init() code = " + code);
            // An init failure is reported as RECOGNIZER_INIT_FAILED, the same code onError uses
            // for SDK error 23001.
            if (code != ErrorCode.SUCCESS) {
                LogUtils.e(TAG, "初始化失败,错误码：" + code);
                if (mListener != null) {
                    RecognitionError error = new RecognitionError(ExCode.RECOGNIZER_INIT_FAILED,
                            ExCode.getMessage(ExCode.RECOGNIZER_INIT_FAILED), null);
                    mListener.onError(error);
                }
            }
        }
    };

    private LexiconListener lexiconListener = new LexiconListener() {
        @Override
        public void onLexiconUpdated(String lexiconId, SpeechError error) {
            // The upload outcome is only logged and never forwarded to mListener.
            if (error != null) {
                LogUtils.e(TAG, error.toString());
            } else {
                LogUtils.i(TAG, "上传用户词表成功");
            }
        }
    };

    private RecognizerListener recognizerListener = new RecognizerListener() {
        @Override
        public void onVolumeChanged(int volume, byte[] data) {
            if (mListener != null) {
                // Volume levels pass straight through as RMS changes for the caller's UI.
                mListener.onRmsChanged(volume);
            }
        }

        @Override
        public void onBeginOfSpeech() {
            LogUtils.i(TAG, "onBeginOfSpeech()");
        }

        @Override
        public void onError(SpeechError error) {
            LogUtils.e(TAG, error.getPlainDescription(true));
            LogUtils.e(TAG, "onError() code=" +
                    error.getErrorCode() + ",msg=" + error.getErrorDescription());

            RecognitionError recognitionError;

            // SDK error 23001 maps to RECOGNIZER_INIT_FAILED; every other SDK error becomes
            // RECOGNITION_FAILED.
            if (error.getErrorCode() == 23001) {
                recognitionError = new RecognitionError(ExCode.RECOGNIZER_INIT_FAILED, ExCode.getMessage(ExCode.RECOGNIZER_INIT_FAILED), null);
            } else {
                recognitionError = new RecognitionError(ExCode.RECOGNITION_FAILED, ExCode.getMessage(ExCode.RECOGNITION_FAILED), null);
            }
            if (mListener != null) {
                mListener.onError(recognitionError);
            }
        }

        @Override
        public void onEndOfSpeech() {
            mTimeBegin = System.currentTimeMillis();
            LogUtils.d(TAG, "IFLY onEndOfSpeech(),mTimeBegin=" + mTimeBegin);
        }

        @Override
        public void onResult(RecognizerResult results, boolean isLast) {
            // Each partial result is parsed to plain text and appended, so the buffer holds the
            // whole utterance by the time isLast arrives.
            String text = IFlyIATJsonParser.parseIatResult(results.getResultString());
            mPlainText.append(text);

            LogUtils.i(TAG, "recognizer resultString:" + results.getResultString() +
                    "  \nrawText:" + mPlainText.toString());

            // Set on every result, so on the last one it is the time the final piece arrived.
            mTimeEnd = System.currentTimeMillis();

            if (isLast) {
                // Example: speech ends at 1000 ms and the last result arrives at 1450 ms, giving a
                // timeCost of 450 ms.
                long timeCost = mTimeEnd - mTimeBegin;

                // Parsing runs once on the whole buffered text; a null command, or one not marked
                // successful, falls to the RECOGNITION_FAILED branch below.
                Command command = IFlyIATJsonParser.analysisIatResult(mDictionary, mPlainText.toString());
                if (command != null) {
                    command.setPlainText(mPlainText.toString());
                    command.setTimeCost(timeCost);
                }

                // A successful command whose domain matches none of the four branches produces no
                // callback.
                if (command != null && command.isRecognitionSuccess()) {
                    if (RecognitionDomain.MUSIC_COMMAND.equals(command.getDomain())) {
                        // Music commands are not carried out here. Their JSON, time cost as a
                        // string, score, text, domain and text data type go to onRecognizerResult
                        // as one map.
                        Map<String, Object> recognitionResult = new HashMap<>();
                        recognitionResult.put("resultJson", command.getResultJson());
                        recognitionResult.put("recognitionTimeCost", String.valueOf(command.getTimeCost()));
                        recognitionResult.put("asrScore", command.getScore());
                        recognitionResult.put("plainText", command.getPlainText());
                        recognitionResult.put("domain", RecognitionDomain.MUSIC_COMMAND);
                        recognitionResult.put("dataType", RecognitionDomain.DataType.DATA_TYPE_TEXT);
                        if (mListener != null) {
                            mListener.onRecognizerResult(recognitionResult);
                        }
                    } else if (RecognitionDomain.COMMON.equals(command.getDomain())) {
                        ConversationCommandProxy proxy = new ConversationCommandProxy();
                        proxy.handleCommand(command, mListener);
                    } else if (RecognitionDomain.HOUSE_DEVICE_CONTROL.equals(command.getDomain())) {
                        LogUtils.d(TAG, "The appliance:" + command.getAppliance());
                        //-37 设备的部分控制命令，10秒内只允许执行一次
                        if ((byte) command.getAppliance() == (byte) -37 &&
                                (command.getOperator() == 1001 || command.getOperator() == 1002 ||
                                        command.getOperator() == 1006 || command.getOperator() == 1007 ||
                                        command.getOperator() == 1010 || command.getOperator() == 1009)) {
                            // The byte casts compare only the low 8 bits of the appliance, so an
                            // int of 219 also matches -37. For the listed operators, a command
                            // within 10 s of the last accepted one is rejected with error 21004.
                            // lastCommandTime starts at 0, so the first such command passes.
                            long currentCommandTime = System.currentTimeMillis();
                            long timeInterval = currentCommandTime - lastCommandTime;
                            LogUtils.e(TAG, "时间间隔：" + timeInterval);
                            // Example: a command is accepted at t and the next arrives at t+4000
                            // ms; 4000 < 10000, so it is rejected and lastCommandTime stays at t.
                            // The window counts from the last accepted command, not the last
                            // attempt.
                            if (timeInterval < 10 * 1000) {
                                LogUtils.e(TAG, "操作太频繁 ， 时间间隔：" + timeInterval);
                                RecognitionError recognitionError = new RecognitionError(21004, ExCode.getMessage(21004), null);
                                if (mListener != null) {
                                    mListener.onError(recognitionError);
                                }
                                return;
                            }
                            // Updated only once a command passes the check, before it goes to the
                            // proxy.
                            lastCommandTime = currentCommandTime;
                        }

                        // A new proxy for each command gets the device status list from the latest
                        // start call.
                        XFCommandProxy proxy = new XFCommandProxy(mDeviceStatusList);
                        proxy.handleCommand(command, mListener);
                    } else if (RecognitionDomain.HOUSE_DEVICE_QUERY.equals(command.getDomain())) {
                        XFCommandProxy proxy = new XFCommandProxy(mDeviceStatusList);
                        // Queries go through handleQueryCommand and are not subject to the rate
                        // limit above.
                        proxy.handleQueryCommand(command, mListener);

                    }
                } else {
                    if (mListener != null) {
                        RecognitionError recognitionError = new RecognitionError(
                                ExCode.RECOGNITION_FAILED, ExCode.getMessage(ExCode.RECOGNITION_FAILED), null);
                        mListener.onError(recognitionError);
                    }
                }
            }
        }

        // Other SDK events are ignored.
        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
        }
    };

}
