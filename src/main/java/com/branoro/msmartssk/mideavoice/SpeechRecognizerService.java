package com.branoro.msmartssk.mideavoice;

import android.content.Context;

import com.branoro.msmartssk.common.listener.MsmartRecognizerListener;

import java.util.List;
import java.util.Map;

/**
 * Speech recognition that turns what was said into appliance commands.
 */
public abstract class SpeechRecognizerService {

    public abstract void createRecognizer(Context context);

    public abstract void setSpeechParams(Map<String, String> paramMap);

    /**
     * @param deviceStatusList the appliances a command may address (see XFCommandProxy)
     */
    public abstract void startSpeechRecognizer(List<Map<String, Object>> deviceStatusList);

    public abstract void stopSpeechRecognizer();

    public abstract void cancelSpeechRecognizer();

    public abstract void setSpeechRecognizerListener(MsmartRecognizerListener listener);

    public abstract void destroy();
}
