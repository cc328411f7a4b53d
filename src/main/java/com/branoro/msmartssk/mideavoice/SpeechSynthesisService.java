/*
 * Abstract text-to-speech service: implementations build a synthesizer from an Android Context,
 * take a MsmartSynthesisListener, speak, pause, resume or stop text, report whether speaking, and
 * end with destroy.
 */
package com.branoro.msmartssk.mideavoice;

import android.content.Context;

import com.branoro.msmartssk.common.listener.MsmartSynthesisListener;

/**
 * Text to speech.
 */
public abstract class SpeechSynthesisService {

    public abstract void setSynthesisListener(MsmartSynthesisListener listener);

    public abstract void createSynthesizer(Context context);

    public abstract boolean isSpeaking();

    public abstract void startSpeaking(String text);

    public abstract void pauseSpeaking();

    public abstract void stopSpeaking();

    public abstract void resumeSpeaking();

    public abstract void destroy();
}
