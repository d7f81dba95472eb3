// Stands in for the iFlytek speech SDK's recogniser: it recognises nothing, so a listening session ends with the end of speech and no result.
package com.iflytek.cloud;

import android.content.Context;

public class SpeechRecognizer {

    private volatile RecognizerListener listener;

    private SpeechRecognizer() {
    }

    public static SpeechRecognizer createRecognizer(Context context, InitListener listener) {
        if (listener != null) {
            listener.onInit(0);
        }
        return new SpeechRecognizer();
    }

    public void setParameter(String key, String value) {
    }

    public void startListening(RecognizerListener listener) {
        this.listener = listener;
    }

    public boolean isListening() {
        return listener != null;
    }

    public void writeAudio(byte[] buffer, int offset, int length) {
    }

    /** Ends the session: its listener hears the end of speech, and no result. */
    public void stopListening() {
        RecognizerListener l = listener;
        listener = null;
        if (l != null) {
            l.onEndOfSpeech();
        }
    }

    public void cancel() {
        listener = null;
    }

    public void destroy() {
        listener = null;
    }
}
