// Stand-in for the iFlytek cloud speech SDK's InitListener (com.iflytek.cloud, not served by any registry).
package com.iflytek.cloud;

public interface InitListener {
	void onInit(int code);
}
