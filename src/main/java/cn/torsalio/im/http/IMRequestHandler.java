/*
 * Caller-side callback that receives a parsed result or an error code; only onSuccess and
 * onFailure must be implemented, and the other hooks do nothing by default.
 */
package cn.torsalio.im.http;

/**
 * 请求接口回调
 * 
 * 
 * @param <T>
 */
public abstract class IMRequestHandler<T> {
    protected void onLoading(long total, long current, boolean isUploading){
    }
    
    protected void onCancelled(){
    }
    
    public void onStart(){
    }
    
    public abstract void onSuccess(T result);

    public abstract void onFailure(String errorCode, String errorMsg);
}
