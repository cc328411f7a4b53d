/*
 * Builds the answer to a recognised command that controls no appliance. Without a listener it does
 * nothing at all. A null or failed recognition becomes a RECOGNITION_FAILED error. Otherwise
 * exactly one text result map goes to onRecognizerResult.
 */
package com.branoro.msmartssk.mideavoice.proxy;

import com.branoro.msmartssk.common.exception.ExCode;
import com.branoro.msmartssk.common.exception.RecognitionError;
import com.branoro.msmartssk.common.listener.MsmartRecognizerListener;
import com.branoro.msmartssk.mideavoice.ifly.Command;
import com.branoro.msmartssk.mideavoice.utility.RecognitionDomain;

import java.util.HashMap;
import java.util.Map;

/**
 * Hands a command of the "common" domain (talk that controls no appliance) back to the app as
 * text.
 */
public class ConversationCommandProxy {

    public void handleCommand(Command command, MsmartRecognizerListener listener) {
        // With no listener there is nowhere to report to, so even a failed command is dropped
        // silently.
        if (listener == null) {
            return;
        }
        if (command == null || !command.isRecognitionSuccess()) {
            listener.onError(new RecognitionError(ExCode.RECOGNITION_FAILED, ExCode.getMessage(ExCode.RECOGNITION_FAILED), null));
            return;
        }
        Map<String, Object> result = new HashMap<>();
        result.put("domain", RecognitionDomain.COMMON);
        result.put("dataType", RecognitionDomain.DataType.DATA_TYPE_TEXT);
        result.put("plainText", command.getPlainText());
        result.put("resultJson", command.getResultJson());
        // The time cost goes into the map as a String, not as a number.
        result.put("recognitionTimeCost", String.valueOf(command.getTimeCost()));
        result.put("word", command.getValue().getInt("word", -1));
        listener.onRecognizerResult(result);
    }
}
