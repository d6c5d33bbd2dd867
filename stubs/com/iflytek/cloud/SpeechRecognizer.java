// Stand-in for iFlytek MSC (com.iflytek.cloud): dictation session without the iFlytek cloud. What the "cloud" hears is
// the text set in heardText (null = silence); it is returned as iat JSON when the session stops, silence gives error 10118.
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class SpeechRecognizer {
    /** Text the stand-in cloud recognises for the next sessions; null means nothing was said. */
    public static volatile String heardText;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, String> params = new HashMap<>();
    private RecognizerListener listener;
    private boolean listening;
    private int sn;
    private final Runnable noSpeechTimeout = new Runnable() {
        @Override
        public void run() {
            // With heardText set, this timeout does nothing, so the session lasts until
            // stopListening or cancel. The library ends a session itself once vad_eos ms of
            // silence follow the speech.
            if (listening && heardText == null) finish();
        }
    };

    private SpeechRecognizer() {
    }

    public static SpeechRecognizer createRecognizer(Context context, final InitListener initListener) {
        final SpeechRecognizer recognizer = new SpeechRecognizer();
        final int code = SpeechUtility.getUtility() == null ? 21001 : 0;
        if (initListener != null) {
            recognizer.handler.post(new Runnable() {
                @Override
                public void run() {
                    initListener.onInit(code);
                }
            });
        }
        return recognizer;
    }

    public boolean setParameter(String key, String value) {
        if ("params".equals(key)) {
            params.clear();
            return true;
        }
        if (value == null) params.remove(key);
        else params.put(key, value);
        return true;
    }

    public String getParameter(String key) {
        return params.get(key);
    }

    public int startListening(final RecognizerListener listener) {
        if (SpeechUtility.getUtility() == null) return 21001;
        handler.removeCallbacks(noSpeechTimeout);
        this.listener = listener;
        listening = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (SpeechRecognizer.this.listener == listener) listener.onBeginOfSpeech();
            }
        });
        handler.postDelayed(noSpeechTimeout, intParam("vad_bos", 5000));
        return 0;
    }

    public boolean isListening() {
        return listening;
    }

    public void stopListening() {
        if (listening) finish();
    }

    public void cancel() {
        listening = false;
        listener = null;
        handler.removeCallbacksAndMessages(null);
    }

    public boolean destroy() {
        cancel();
        return true;
    }

    private void finish() {
        listening = false;
        handler.removeCallbacks(noSpeechTimeout);
        final RecognizerListener l = listener;
        final String text = heardText;
        if (l == null) return;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != l) return;
                if (text == null || text.isEmpty()) {
                    l.onError(new SpeechError(SpeechError.ERROR_NO_MATCH, "您好像没有说话哦."));
                } else {
                    // Volume is reported once, after stopping, from the text length capped at 30
                    // and with no audio bytes, and onEndOfSpeech never comes. The library reports
                    // volume while recording and calls onEndOfSpeech when recording ends.
                    l.onVolumeChanged(Math.min(30, text.length() * 3), new byte[0]);
                    l.onResult(new RecognizerResult(toJson(text)), true);
                }
            }
        });
    }

    private String toJson(String text) {
        try {
            JSONArray ws = new JSONArray();
            ws.put(new JSONObject().put("bg", 0)
                    .put("cw", new JSONArray().put(new JSONObject().put("sc", 0).put("w", text))));
            return new JSONObject().put("sn", ++sn).put("ls", true).put("bg", 0).put("ed", 0).put("ws", ws).toString();
        } catch (JSONException e) {
            return "{}";
        }
    }

    private int intParam(String key, int def) {
        try {
            return Integer.parseInt(params.get(key));
        } catch (RuntimeException e) {
            return def;
        }
    }
}
