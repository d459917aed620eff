/*
 * A sticky service that cannot be bound. Its only work is on creation, where it starts the check
 * that MqttManagerService is still alive.
 */
package cn.torsalio.im.mqtt.manager;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

public class MqttPushService extends Service {
	private final String TAG = MqttPushService.class.getSimpleName();
	private Context mContext;
    
	@Override
	public IBinder onBind(Intent intent) {
		// Null means clients cannot bind to this service.
		return null;
	}

    @Override
    public void onCreate() {
    	super.onCreate();
    	mContext = this;
    	// 开启检查 MqttManagerService 是否存活
    	IMManagerUtils.startCheckMqttManagerService(mContext);
    }
	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
	}
	/**
     * 服务启动
     * 返回 START_STICKY：当Android系统内存资源紧张的时候，有可能会自动把服务回收，然后当系统内存又空闲的时候，重启该服务（只是重启服务，并没有重新运行应用程序）。
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The intent is ignored. START_STICKY asks the system to recreate the service after
        // killing it, which runs onCreate and its check again.
        return Service.START_STICKY;
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
