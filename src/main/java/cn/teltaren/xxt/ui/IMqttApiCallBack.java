/*
 * Callback delivering a request's url, method, chat messages and status.
 */
package cn.teltaren.xxt.ui;

import cn.teltaren.xxt.bean.ChatMessage;

import java.util.ArrayList;

public interface IMqttApiCallBack {
    public void onGetResult(String url, String method, ArrayList<ChatMessage> result, int status);
}
