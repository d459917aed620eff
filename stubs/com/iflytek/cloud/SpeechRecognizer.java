// Stand-in for the iFlytek cloud speech SDK's SpeechRecognizer (com.iflytek.cloud, not served by
// any registry). The cloud recogniser isn't available here: startListening accepts the request and
// then answers on the main thread through the listener's onError, unless cancelled first.
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class SpeechRecognizer {
	private final Handler main = new Handler(Looper.getMainLooper());
	private RecognizerListener listener;

	public static SpeechRecognizer createRecognizer(Context context, final InitListener initListener) {
		SpeechRecognizer recognizer = new SpeechRecognizer();
		recognizer.main.post(new Runnable() {
			@Override
			public void run() {
				initListener.onInit(0);
			}
		});
		return recognizer;
	}

	public boolean setParameter(String key, String value) {
		return true;
	}

	public int startListening(final RecognizerListener l) {
		listener = l;
		main.post(new Runnable() {
			@Override
			public void run() {
				if (listener == l) {
					listener = null;
					l.onError(new SpeechError(20001, "语音识别服务在此不可用"));
				}
			}
		});
		return 0;
	}

	public void stopListening() {
		listener = null;
	}

	public void cancel() {
		listener = null;
	}
}
