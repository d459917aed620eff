// Stand-in for the iFlytek cloud speech SDK's SpeechUtility (com.iflytek.cloud, not served by any
// registry): the app's set-up call, with nothing to set up here.
package com.iflytek.cloud;

import android.content.Context;

public class SpeechUtility {
	public static SpeechUtility createUtility(Context context, String params) {
		return new SpeechUtility();
	}
}
