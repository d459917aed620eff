/*
 * Uploads a voice file to a caller-supplied URL through the inherited httpRequest, sending an
 * empty parameter map plus a file map that holds the file under the key "file". Results go to the
 * given callback, one shared instance comes from getInstance, and CancelRequest cancels requests
 * tied to a context.
 */
package cn.teltaren.xxt.http.media.voice;

import android.content.Context;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.xxt.http.BaseNetworkRequestApi;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 声音发送(APIs)
 */
public class VoiceSendRequestApi extends BaseNetworkRequestApi{

    private static VoiceSendRequestApi api=null;

    /**
     * The instance is created on the first call and reused after that.
     */
    public static VoiceSendRequestApi getInstance(){

        if(api==null){
            api=new VoiceSendRequestApi();
        }
        return api;
    }

    private VoiceSendRequestApi(){}


    /**
     * 移动端声音发送
     * @param context            上下文
     * @param uploadUrl          文件上传地址
     * @param originFile         声音文件
     * @param callBack           回调实例(需实现 onGetResult())
     */
    public void audioSendMobile(Context context,String uploadUrl,File originFile,IApiCallBack callBack){
        HashMap<String, Object> map = new HashMap<String, Object>();
        // A null file sends nothing, so the callback is never invoked.
        if (originFile != null) {
            //文件上传
            Map<String, File> fileMap = new HashMap<String, File>();
            fileMap.put("file", originFile);
            httpRequest.sendFileData(context,uploadUrl,map,fileMap, callBack);
        }
    }

    //取消网络请求
    public void CancelRequest(Context context){

        httpRequest.CancelRequest(context);
    }
}
