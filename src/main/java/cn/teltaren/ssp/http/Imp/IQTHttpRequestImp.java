package cn.teltaren.ssp.http.Imp;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import cn.teltaren.ssp.aop.advice.IRequestFileCallBack;
import cn.teltaren.ssp.encryption.IEncryptionInterface;
import cn.teltaren.ssp.http.AsyncHttpUtil;
import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.http.IApiCallBack2;
import cn.teltaren.ssp.http.IQTHttpRequest;
import cn.teltaren.ssp.util.http.HttpUtil;

import java.io.File;
import java.io.IOException;
import java.util.Map;

public class IQTHttpRequestImp implements IQTHttpRequest {

    /****
     *  http实现类
     */
    private static IQTHttpRequest qtImp;


    private IQTHttpRequestImp() {

    }

    /**
     * Lazily creates the single shared instance; synchronized so two threads calling at once
     * cannot each build one.
     */
    public static synchronized IQTHttpRequest getInstance() {
        if (null == qtImp) {
            qtImp = new IQTHttpRequestImp();
        }
        return qtImp;
    }


    /**
     * GET 请求数据
     *
     * @param url
     * @param plainJson 加密后的json对象
     * @param callBack  查询的回调函数
     */
    @Override
    public void sendJsonData(Context context, String url, String plainJson, IApiCallBack callBack) {

        // The members of plainJson are posted the same way requestData posts its params.
        AsyncHttpUtil.sendJsonData(context, url, plainJson, callBack);
    }

    /***
     *
     * @param url
     * @param context
     * @param map
     * @param callBack
     *
     *            请求途高德的接口
     */
    @Override
    public void requestDataForGd(String url, Context context, Map<String, Object> map, IApiCallBack callBack) {
        AsyncHttpUtil.getDataForGd(url, context, map, callBack);

    }

    /**
     * get请求数据
     */
    @Override
    public void requestData(Context context, String url, Map<String, Object> params, IApiCallBack callBack) {

        AsyncHttpUtil.getData(context, url, params, callBack);
    }

    /***
     * 下载文件
     *
     * @param url
     * @param params
     * @param name
     * @param dir
     * @param callBack
     */
    @Override
    public void requestFileData(String url, Map<String, Object> params, String name, String dir,
                                IRequestFileCallBack callBack) {

    }

    /***
     * 上传文件
     */
    @Override
    public void sendFileData(Context context, String url, Map<String, Object> params, Map<String, File> files, IApiCallBack callBack) {

        AsyncHttpUtil.sendFileData(context, url, params, files, callBack);

    }

    @Override
    public void sendEncryptionData(String path, String json, IEncryptionInterface iEncryptionInterface) {

    }

    @Override
    public Bitmap downloadBitmap(String picPath, int samplingSize, int tries) throws Exception {
        // The image is decoded at 1/samplingSize of its width and height. A failed request is
        // made again until tries requests were made; the last one's exception passes through to
        // the caller, since this method declares throws Exception.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = samplingSize;
        for (int tried = 1; ; tried++) {
            try {
                return HttpUtil.getNetBitmap(picPath, options);
            } catch (IOException e) {
                if (tried >= tries)
                    throw e;
            }
        }
    }

    /****
     * 上传图片文件
     */
    @Override
    public void sendImageFile(Context context, String url, File filePath, IApiCallBack iRequestDataCallBack) {
        AsyncHttpUtil.sendImageFile(context, url, filePath, iRequestDataCallBack);
    }

    @Override
    public void sendFile(Context context, String url, File filePath, IApiCallBack iRequestDataCallBack) {
        AsyncHttpUtil.sendFile(context, url, filePath, iRequestDataCallBack);
    }

    /**
     * GET 请求
     */
    @Override
    public void getRequest(Context context, String url, Map<String, Object> params, IApiCallBack callBack) {
        AsyncHttpUtil.getRequest(context, url, params, callBack);
    }

    /***
     *
     * 请求高德地图数据
     */
    @Override
    public void requestDataForGd2(String url, Context context, Map<String, Object> map, IApiCallBack2 callBack) {
        AsyncHttpUtil.getDataForGd2(url, context, map, callBack);
    }

    /***
     * 取消请求
     * @param context
     */
    @Override
    public void CancelRequest(Context context) {
        // Cancels the pending requests that AsyncHttpUtil holds for this context.
        AsyncHttpUtil.CancelRequest(context);
    }

}
