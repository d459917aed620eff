/*
 * Singleton bridge between the app and the push messaging layer: it keeps per-action message
 * listeners and one connection-status listener, and forwards broadcast intents to them. Listeners
 * are stored in a map keyed by the received-message action plus business system and type, and
 * register() builds its IntentFilter from those keys, so listeners must be added before register()
 * is called. Incoming broadcasts carry a JSON array of messages that is parsed and handed first to
 * the matching type listener, then to the catch-all listener. Outgoing sends and the
 * last-fetch-time update are refused unless the stored service-started flag is true, and sends run
 * one at a time on a shared single-thread executor.
 */
package cn.torsalio.im.mqtt.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import cn.torsalio.im.db.IMDAOManager;
import cn.torsalio.im.db.model.IMMessageEntity;
import cn.torsalio.im.http.IMRequestHandler;
import cn.torsalio.im.preferences.IMAccountPreferences;
import cn.torsalio.im.preferences.IMAppPreferences;
import cn.torsalio.im.utils.IMLocalMessageIds;
import cn.torsalio.im.utils.IMLogUtils;

import com.alibaba.fastjson.JSON;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 消息管理器，统一对接应用程序的操作。
 */
public class IMManager {

    static String getTAG() {
        return IMManager.class.getSimpleName();
    }

    /**
     * Static so one manager is shared process-wide; it is replaced whenever getInstance receives a
     * different Context.
     */
    private static IMManager instance = null;
    private static Context mContext = null;
    /**
     * Static and recreated by each new instance, so a replaced manager's executor is no longer
     * referenced here.
     */
    static ExecutorService executorService;

    private IMManager() {

    }

    private IMManager(Context context) {
        mContext = context;
        executorService = Executors.newSingleThreadExecutor();
    }
    /**
     * Identity comparison of contexts: passing a different Context object (for example an Activity
     * instead of the Application) discards the old instance, including its listener map and
     * receivers, and builds a fresh one with a new executor.
     */
    public static synchronized IMManager getInstance(Context context) {
        if (context != mContext){
            instance = null;
            mContext = null;
        }
        if (instance == null) {
            instance = new IMManager(context);
            IMLogUtils.setAppLogDirName(context,context.getPackageName());
        }
        return instance;
    }

    /**
     * 按广播action存储对应的消息listener
     */
    Map<String, IMMessageListener> msgListeners=new HashMap<>();
    IMConnectStatusListener statusListener;

    /**
     * Receives every action that was in the map at register() time; the intent's own action is not
     * used, the key is rebuilt from the bizSystem and bizType extras.
     */
    private BroadcastReceiver msgReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String bizSystem = intent.getStringExtra("bizSystem");
            String bizType = intent.getStringExtra("bizType");
            String bizMessageArray = intent.getStringExtra("bizMessageArray");
            // The whole batch is parsed once and the same list instance is passed to both the
            // specific and the catch-all listener, so one broadcast can reach two listeners.
            List<IMMessageEntity> listMessageEntities = JSON.parseArray(bizMessageArray,IMMessageEntity.class);

            IMMessageListener msgListener = msgListeners.get(IMConstants.getMqttMsgReceivedIntent(context)+"_"+bizSystem+"_"+bizType);
            if(msgListener!=null){
                IMLogUtils.d(getTAG(),"bizSystem bizType onReceiveMessages to client :listMessageEntities size = " + listMessageEntities.size());
                msgListener.onReceiveMessages(listMessageEntities);
            }

            IMMessageListener msgAllListener = msgListeners.get(IMConstants.getMqttMsgReceivedIntent(context)+"_"+"bizAllMessageAction");
            if(msgAllListener!=null){
                IMLogUtils.d(getTAG(),"all onReceiveMessages to client :listMessageEntities size = " + listMessageEntities.size());
                msgAllListener.onReceiveMessages(listMessageEntities);
            }
        }
    };

    BroadcastReceiver connectStatusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle extras = intent.getExtras();
            if (extras == null) {
                return;
            }
            // The status code extra is the ordinal of a ConnectionStatus constant, e.g. code 2
            // selects the third constant. A missing extra defaults to -1 and, like any code past
            // the last constant, is logged and ignored.
            ConnectionStatus[] statuses = ConnectionStatus.class.getEnumConstants();
            int statusCode = extras.getInt("cn.torsalio.im.key.STATUS_CODE", -1);
            if (statuses == null || statusCode < 0 || statusCode >= statuses.length) {
                IMLogUtils.e(getTAG(), "unknown connection status code: " + statusCode);
                return;
            }
            ConnectionStatus connectionStatus = statuses[statusCode];
            String statusMsg = extras.getString("cn.torsalio.im.key.STATUS_MSG");
            IMLogUtils.d(getTAG(), "IMManager.this:" + IMManager.this + "\n "+ "connectionStatus -> " + connectionStatus.toString() + ",  statusMsg=" + statusMsg);
            if(statusListener!=null){
                statusListener.handleConnectStatus(connectionStatus, statusMsg);
            }
        }
    };


    /***
     * 添加指定业务系统的Listener
     * @param context
     * @param bizSystem 业务系统
     * @param bizType 消息类型
     * @param msgListener
     */
    public void addMessageListener(Context context,String bizSystem,String bizType,IMMessageListener msgListener){
        // Only takes effect for broadcasts if added before register(), because the IntentFilter is
        // built from the map's keys at that moment.
        msgListeners.put(IMConstants.getMqttMsgReceivedIntent(context)+"_"+bizSystem+"_"+bizType,msgListener);
    }

    /**
     * 添加业务系统的Listener，统一接收所有业务系统的所有消息
     * @param context
     * @param msgAllListener
     */
    public void addAllMessageListener(Context context,IMMessageListener msgAllListener){
        msgListeners.put(IMConstants.getMqttMsgReceivedIntent(context)+"_"+"bizAllMessageAction",msgAllListener);
    }

    /***
     * 添加连接状态监听器
     * @param context
     * @param connectStatusListener 连接状态监听器
     */
    public void addConnectStatusListener(Context context,IMConnectStatusListener connectStatusListener){
        // Holds a single listener; a later call replaces the previous one rather than adding to
        // it.
        statusListener = connectStatusListener;
    }

    /**
     * 注册监听器
     * @param context
     */
    public synchronized void register(Context context) {
        // A process whose name contains ":MqttPushService" skips registration, so listeners are
        // only called in the app's other processes.
        boolean isMainProcess = true;
        String currProcessName = IMManagerUtils.getProcessName(context, android.os.Process.myPid());
        if(currProcessName!=null&&currProcessName.contains(":MqttPushService")){
            // 推送服务进程中不注册监听器
            isMainProcess = false;
        }
        if(isMainProcess){
            IMLogUtils.d(getTAG()," IMManager : " + this);
            IMLogUtils.d(getTAG(),"============= register(Context context) IMManagerListener  ============== ");
            try {
                IntentFilter msgIntentFilter = new IntentFilter();
                // An empty map yields a filter with no actions, so the message receiver is
                // registered but matches nothing.
                for(String action:msgListeners.keySet()){
                    msgIntentFilter.addAction(action);
                }
                registerAppReceiver(context, msgReceiver, msgIntentFilter);//监听消息
                registerAppReceiver(context, connectStatusReceiver, new IntentFilter(IMConstants.getActionMqttConnectionStatus(context)));//监听连接状态
            } catch (Exception e) {
                IMLogUtils.e(getTAG(),"============= register(Context context) IMManagerListener   fail  ============== ");
                e.printStackTrace();
            }
        }
    }

    /**
     * From Android 13 (TIRAMISU) a registration flag is required; RECEIVER_NOT_EXPORTED keeps
     * other apps' broadcasts from reaching these receivers.
     */
    private static void registerAppReceiver(Context context, BroadcastReceiver receiver, IntentFilter filter) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }
    }

    /**
     * 注销监听器
     * @param context
     */
    public synchronized void unRegister(Context context) {
        try {
            IMLogUtils.d(getTAG()," IMManager : " + this);
            IMLogUtils.d(getTAG()," ================ unRegister(Context context) IMManagerListener =============");

            // unregisterReceiver throws if the receiver is not registered; the catch logs it, and
            // then later steps such as clearing the map are skipped.
            context.unregisterReceiver(msgReceiver);
            context.unregisterReceiver(connectStatusReceiver);
            // Clearing the map means any listeners must be added again before the next register().
            msgListeners.clear();

        } catch (Exception e) {
            IMLogUtils.d(getTAG()," ================ unRegister(Context context) IMManagerListener fail  ============= ");
            e.printStackTrace();
        }
    }

    /**
     * 注销消息监听器
     * @param context
     */
    public synchronized void unRegisterMessageListener(Context context) {
        try {
            IMLogUtils.d(getTAG()," IMManager : " + this);
            IMLogUtils.d(getTAG()," ================ unRegister(Context context) unRegisterMessageListener =============");

            context.unregisterReceiver(msgReceiver);
            msgListeners.remove(msgReceiver);
            msgReceiver = null;

        } catch (Exception e) {
            IMLogUtils.d(getTAG()," ================ unRegister(Context context) unRegisterMessageListener fail  ============= ");
            e.printStackTrace();
        }
    }

    /**
     * 注销连接状态监听器
     * @param context
     */
    public synchronized void unRegisterConnectStatusListener(Context context) {
        try {
            IMLogUtils.d(getTAG()," IMManager : " + this);
            IMLogUtils.d(getTAG()," ================ unRegister(Context context) unRegisterConnectStatusListener =============");

            context.unregisterReceiver(connectStatusReceiver);
            msgListeners.remove(connectStatusReceiver);
            connectStatusReceiver = null;

        } catch (Exception e) {
            IMLogUtils.d(getTAG()," ================ unRegister(Context context) unRegisterConnectStatusListener fail  ============= ");
            e.printStackTrace();
        }
    }
    /***
     * 调用http接口服务发送消息
     * @param context
     * @param messageEntity
     * @param jsonHandler
     * @param <T>
     */
    public synchronized <T> void sendMessageByHttp(final Context context, final IMMessageEntity messageEntity,final IMRequestHandler<T> jsonHandler) {
        // The flag is read from app preferences, not from the live service, so it reflects the
        // last stored start state.
        boolean isMqttServiceStart = IMAppPreferences.getInstance(context).getMqttServiceStart();// 确定所有对接操作都在服务已经启动成功状态下才允许操作
        if(!isMqttServiceStart){
            IMLogUtils.e(getTAG(),"************** 消息服务停止状态，不能进行消息相关操作 ****************");
            return;
        }
        try {
            // If the executor is missing or shut down, no task is queued and the call returns
            // without sending or logging.
            if (executorService!=null && !executorService.isShutdown() && !executorService.isTerminated()) {
                // A single-thread executor runs queued sends strictly in submission order, one at
                // a time, off the caller's thread.
                executorService.execute(new Runnable() {
                    @Override
                    public void run() {
                        boolean fitPrimeters = IMSDK.checkMqttConnectParamters(context);
                        if (fitPrimeters) {
                            // An empty or null local id is replaced with one generated from the
                            // sender, so a caller-supplied id is kept as is.
                            if(TextUtils.isEmpty(messageEntity.getLocalMid())){
                                //本地消息ID
                                messageEntity.setLocalMid(IMLocalMessageIds.generateLocalMessageId(messageEntity.getFrom()));
                            }
                            // Any value below 1 (0 or negative) counts as unset and is replaced
                            // with the current wall-clock time in milliseconds.
                            if(messageEntity.getLocalTime() < 1 ) {
                                //本地消息发送时间
                                messageEntity.setLocalTime(System.currentTimeMillis());
                            }
                            // The entity is mutated above before this call, so the caller's object
                            // carries the generated id and time afterwards.
                            IMManagerInternal.sendMessageByHttp(context, messageEntity, jsonHandler);
                        } else {
                            IMLogUtils.e(getTAG(),"************** 服务启动参数不正确，请重新启动服务！  ****************");
                        }
                    }
                });
            }
        } catch (Exception e) {
            IMLogUtils.e(getTAG(),"************** sendMessageByHttp() fail  ****************");
            e.printStackTrace();
        }
    }

    /***
     * 调用mqtt接口服务发送消息
     * @param context
     * @param messageEntity
     */
    synchronized void sendMessageByMqtt(final Context context, final IMMessageEntity messageEntity) {
        boolean isMqttServiceStart = IMAppPreferences.getInstance(context).getMqttServiceStart();// 确定所有对接操作都在服务已经启动成功状态下才允许操作
        if(!isMqttServiceStart){
            IMLogUtils.e(getTAG(),"************** 消息服务停止状态，不能进行消息相关操作 ****************");
            return;
        }
        try {
            executorService.execute(new Runnable() {
                @Override public void run() {
                    // Checked again on the worker thread because the flag may change between
                    // queueing the task and running it.
                    boolean isMqttServiceStart = IMAppPreferences.getInstance(context).getMqttServiceStart();// 确定所有对接操作都在服务已经启动成功状态下才允许操作
                    if(!isMqttServiceStart){
                        IMLogUtils.e(getTAG(),"************** 消息服务停止状态，不能进行消息相关操作 ****************");
                        return;
                    }
                    IMManagerUtils.sendMessageByMqtt(context, messageEntity);
                }
            });
        } catch (Exception e) {
            IMLogUtils.e(getTAG(),"************** sendMessageByMqtt() fail  ****************");
            e.printStackTrace();
        }
    }

    /***
     * 设置最后拉取消息时间
     * @param context
     * @param createTime 根据最后拉取消息时间拉取消息
     */
    public synchronized void setLastMessageTimeByCreateTime(Context context,long createTime){
        boolean isMqttServiceStart = IMAppPreferences.getInstance(context).getMqttServiceStart();// 确定所有对接操作都在服务已经启动成功状态下才允许操作
        if(!isMqttServiceStart){
            IMLogUtils.e(getTAG(),"************** 消息服务停止状态，不能进行消息相关操作 ****************");
            return;
        }
        // Stored per account; the fetch logic uses it as the point from which to pull later
        // messages.
        IMAccountPreferences.getInstance(context).setCreateTime(createTime);
    }

    /***
     * 清空本地消息相关数据
     * @param context
     */
    public synchronized void clearMessageCache(Context context){
        IMDAOManager.getManagerInstance(context).clearLocalData();
    }

}
