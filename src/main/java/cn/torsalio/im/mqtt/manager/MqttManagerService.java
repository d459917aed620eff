/*
 * Keeps one MQTT connection alive inside an Android service and publishes messages on behalf of
 * other components. onCreate builds the client from the stored host, port and client id, registers
 * network, ping and phone-state listeners, and submits a connect task to a single-thread executor;
 * doStart, when called, connects and subscribes to the stored topics. The client, connection
 * status, connecting flag and ping counters are static, so receivers, handlers and worker threads
 * all read and reset the same values. Publish requests arrive as start intents and run on a thread
 * pool, and topic usage times are gathered on a handler and uploaded to fixed topics. When
 * preferences show the service is not starting, onDestroy tears everything down and reports the
 * outcome through stopServiceHandler.
 */
package cn.torsalio.im.mqtt.manager;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.os.SystemClock;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import cn.torsalio.im.db.IMDAOManager;
import cn.torsalio.im.http.IMBaseHttpRequest;
import cn.torsalio.im.mqtt.impl.MqttConnectOptions;
import cn.torsalio.im.mqtt.impl.MqttException;
import cn.torsalio.im.mqtt.impl.MqttMessage;
import cn.torsalio.im.mqtt.impl.MqttPersistenceException;
import cn.torsalio.im.mqtt.impl.MqttTopic;
import cn.torsalio.im.mqtt.impl.paho.PahoMqttClientFactory;
import cn.torsalio.im.mqtt.interfaces.IMqttClient;
import cn.torsalio.im.mqtt.interfaces.IMqttClientFactory;
import cn.torsalio.im.mqtt.interfaces.IMqttConnectOptions;
import cn.torsalio.im.mqtt.interfaces.IMqttPersistence;
import cn.torsalio.im.preferences.IMAccountPreferences;
import cn.torsalio.im.preferences.IMAppPreferences;
import cn.torsalio.im.protocols.model.Topic;
import cn.torsalio.im.protocols.model.UpRealTimePacket;
import cn.torsalio.im.protocols.model.UpSpanTimePacket;
import cn.torsalio.im.utils.IMLogUtils;
import cn.torsalio.im.utils.IMNetworkUtils;
import cn.torsalio.im.utils.IMThreadManager;

import com.alibaba.fastjson.JSON;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class MqttManagerService extends Service {
    /**
     * Passed to the connect options as the keep-alive interval, in seconds per the existing note,
     * so 300 means five minutes.
     */
    private final static short MQTT_KEEP_ALIVE = 300;// 默认300秒心跳
    final static short MQTT_KEEP_CONNECTION = 60;
    public final static int SERVICE_KEEP_START = 10 * 60 * 1000;
    /**
     * Delay in milliseconds before each topicTimeHandler sweep; the first sweep is queued from
     * subscribeToTopics and every sweep queues the next one.
     */
    private final static int TOPICUPLOADSTATUS_SENDTIME = 10 * 1000;
    /**
     * A topic recorded on topicTimeHandler is uploaded once more than 60,000 ms of elapsed
     * realtime have passed since it was recorded.
     */
    private final static int TOPICUPLOADSTATUS_INTERVALTIME = 60 * 1000;
    /**
     * Repeat interval of the alarm set in uploadAllTopicsStatusTask.
     */
    private final static int UPLOADTOPICSSTATUS_SENDTIME = 10 * 60 * 1000;// 10分钟上传一次所有topics统计数据

    /**
     * One-shot listener told how stopping ended; stopServiceHandler calls it once and then clears
     * it.
     */
    static IMStopServiceListener imServiceListener;

    static String getTAG() {
        return MqttManagerService.class.getSimpleName();
    }

    /**
     * Claimed by compareAndSet in submitConnectMqttTask so only one connect task is pending;
     * cleared by doStart's task, stopRunnable and the network receiver when the network goes away.
     */
    static AtomicBoolean isMqttConnecting = new AtomicBoolean(false);
    /**
     * Set when the network drops, so the next broadcast showing a usable network reports
     * HADCONNECTED_INTERNET exactly once.
     */
    private static AtomicBoolean isNetChanged = new AtomicBoolean(false);
    /**
     * Shared client replaced by initMqttClient; it is null when creation failed, which connectMqtt
     * reports as invalid parameters.
     */
    static IMqttClient mqttClient = null;
    /**
     * Last status written by changeMqttStatusNow; several callers rebroadcast it unchanged with a
     * new description.
     */
    static ConnectionStatus connectionStatus = ConnectionStatus.NONE;
    Context mContext;
    private IMqttClientFactory mqttClientFactory;
    /**
     * Handed to the client factory; it stays null in this class.
     */
    private IMqttPersistence usePersistence = null; // 是否使用磁盘来转存mqtt接收和发送的信息,默认不转存。
    /**
     * Applied through setCleanSession on every connect attempt.
     */
    private boolean mqttCleanSession = true; // 连接时是否清除会话
    private String mqttClientId;

    PhoneStateChangeListener phoneStateChangeListener;
    /**
     * This class only resets it to 1, alongside pingCount.
     */
    static AtomicInteger mqtt_keep_connection_multiple = new AtomicInteger(1);
    /**
     * Raised each time a queued connect task runs, and reset to 0 when doStart's task ends, on
     * network loss and during stop.
     */
    static AtomicInteger pingCount = new AtomicInteger(0);// ping计数器

    TelephonyManager telephonyManager;
    /**
     * True from onDestroy's tear-down branch until stopServiceHandler handles the stop result.
     */
    final static AtomicBoolean MQTTSERVICEISSTOPPING = new AtomicBoolean(false);

    /**
     * Static single-thread executor, created anew in each onCreate and shut down by onDestroy;
     * once it is shut down, submitConnectMqttTask and doStart queue nothing.
     */
    private static ExecutorService executor;

    private NetworkConnectionReceiver netConnReceiver;
    private PingSender pingSender;
    private MqttCallback mqttCallback;

    private IMManagerInternal imManager;

    /**
     * Stop sequence run on its own thread because it sleeps and polls for about a minute: it
     * disconnects, cancels HTTP and pool work, resets the DAO layer, releases the
     * IMManagerInternal latch, resets the counters, then keeps calling stopService until the
     * service is gone or 60 tries are used up.
     */
    private Runnable stopRunnable = new Runnable() {
        @Override
        public void run() {
            disconnectMqtt(mContext);

            IMLogUtils.d(getTAG(), "************onDestroy   isMqttConnecting=" + isMqttConnecting + ", mqtt is Connected="+ isMqttConnected());

            //取消所有的http、线程池请求
            IMBaseHttpRequest.getInstance().cancelAllHttpRequests();
            IMThreadManager.getInstance().stopThreadPool();

            try {
                // Gives cancelled requests and pool threads half a second to wind down before the
                // DAO layer is reset.
                Thread.sleep(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            IMDAOManager.getManagerInstance(mContext).reset();

            // Counts down only while the latch is still above zero, so a waiter on it is released
            // once.
            if (IMManagerInternal.countDownLatch != null && IMManagerInternal.countDownLatch.getCount() > 0) {
                IMManagerInternal.countDownLatch.countDown();
            }

            // Clearing these lets a later service instance claim the connecting flag and count
            // pings from zero.
            isMqttConnecting.set(false);
            pingCount.set(0);               //清空计数
            mqtt_keep_connection_multiple.set(1);

            // 最多重新stop 60次，每次间隔1秒
            String packageName = mContext.getPackageName();
            String imService = MqttManagerService.class.getName();
            // Polled again after each stopService call so the loop ends as soon as the service is
            // no longer listed as running.
            AtomicBoolean isServiceRunning = new AtomicBoolean(IMManagerUtils.isServiceStart(mContext, packageName, imService));
            AtomicInteger stopServiceCount = new AtomicInteger(60);
            // The counter starts at 60 and decrementAndGet runs first, so the values 59 down to 0
            // each allow one try, which is 60 tries; if the service never stops the counter ends
            // at -1. When the service is already gone before the first check, the condition
            // short-circuits and the counter stays at 60.
            while (isServiceRunning.get() && stopServiceCount.decrementAndGet() >= 0) {
                try {
                    IMLogUtils.d(getTAG(), "stopServiceCount:" + stopServiceCount);
                    mContext.stopService(new Intent(mContext, MqttManagerService.class));
                    isServiceRunning.set(IMManagerUtils.isServiceStart(mContext, packageName, imService));
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // A negative counter means all 60 tries passed with the service still running, so 2000
            // (failure) is sent; otherwise 1000 (success). Any pending copy is removed first so
            // only one result message is queued.
            if (stopServiceCount.get() < 0) {
                if(stopServiceHandler.hasMessages(2000)){
                    stopServiceHandler.removeMessages(2000);
                }
                stopServiceHandler.sendEmptyMessage(2000);
            } else {
                if(stopServiceHandler.hasMessages(1000)){
                    stopServiceHandler.removeMessages(1000);
                }
                stopServiceHandler.sendEmptyMessage(1000);
            }
            IMLogUtils.d(getTAG(), "\n\r\n\r\n*************   onDestroy complete   ******************\n\r\n\r\n");
        }
    };

    /**
     * Bound to the looper of the thread that constructs the service. For both results it clears
     * the stopping flag, releases the wake lock and notifies the listener; NOTCONNECTED_USERSTOP
     * is broadcast unless the status is CONNECTION_CONFLICT, so a conflict status is not
     * overwritten.
     */
    Handler stopServiceHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            final AtomicBoolean mqttServiceIsStopping = MQTTSERVICEISSTOPPING;
            mqttServiceIsStopping.set(false);
            MqttManagerService.this.releaseWakeLock();
            switch (msg.what) {
                //stop failed
                case 2000:
                    if(imServiceListener != null){
                        imServiceListener.onCompletedStop(IMStopServiceListener.ServiceStopStatus.SERVICE_STOP_FAIL,IMStopServiceListener.ServiceStopStatus.SERVICE_STOP_FAIL.getMsg());
                    }
                    if(connectionStatus != ConnectionStatus.CONNECTION_CONFLICT) {
                        changeMqttStatusNow(mContext, ConnectionStatus.NOTCONNECTED_USERSTOP,"user stop service fail " );
                    }
                    IMLogUtils.d(getTAG(), "***********stop service fail********");

                    break;
                //stop success
                case 1000:
                    if(imServiceListener != null){
                        imServiceListener.onCompletedStop(IMStopServiceListener.ServiceStopStatus.SERVICE_STOP_SUCCESS,IMStopServiceListener.ServiceStopStatus.SERVICE_STOP_SUCCESS.getMsg());
                    }
                    if(connectionStatus != ConnectionStatus.CONNECTION_CONFLICT) {
                        changeMqttStatusNow(mContext, ConnectionStatus.NOTCONNECTED_USERSTOP,"user stop service success" );
                    }
                    IMLogUtils.d(getTAG(), "***********stop service success********");

                    break;
            }

            // Cleared for every message, including unknown codes, so a later stop needs a fresh
            // setIMServiceListener call.
            imServiceListener = null;
            super.handleMessage(msg);
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        IMLogUtils.setAppLogDirName(this, this.getPackageName());
        IMLogUtils.ISDEBUG=IMAppPreferences.getInstance(this).getDebug();
        // Broadcast before the executor and client exist, as the first status of this service
        // instance.
        changeMqttStatusNow(this, ConnectionStatus.PREPARE_CONNECT, "service already started ,perpare to query topic and message  bofore to connect mqtt");

        IMLogUtils.d(getTAG(), " ************  IMService onCreate ******************  ");
        // A new executor is needed on each onCreate because onDestroy ends the previous one with
        // shutdownNow.
        executor = Executors.newSingleThreadExecutor();

        imManager = getIMManagerInternal();

        // Must be set before initMqttClient, receiverRegister and submitConnectMqttTask, which
        // read mContext for preferences, the ping action, system services and the network check.
        mContext = this;
        initMqttClient(mContext);
        receiverRegister();
        submitConnectMqttTask();

        IMManagerUtils.startCheckPushService(this);
    }

    /**
     * Re-reads the instance on every call, so the field is filled again after onDestroy has set it
     * to null.
     */
    IMManagerInternal getIMManagerInternal() {
        imManager = IMManagerInternal.getInstance(this);
        return imManager;
    }

    /*******************************
     * MQTT 连接方法
     ********************************/
    void submitConnectMqttTask() {
        IMLogUtils.d(getTAG(), "submitConnectMqttTask(): isMqttConnecting= " + isMqttConnecting + ",isMqttConnected()=" + isMqttConnected() + ", executor.isShutdown()=" + executor.isShutdown() + ", MqttManagerService.this=" + this);
        final boolean isNetReachable = IMNetworkUtils.isNetworkAvailable(mContext);

        // compareAndSet is checked last, so the flag is claimed only when the network is
        // reachable, the client is not connected and the executor is live. A second call while a
        // task is pending finds the flag true and queues nothing.
        if (isNetReachable && !isMqttConnected() && !executor.isShutdown() && isMqttConnecting.compareAndSet(false, true)) {
            IMLogUtils.d(getTAG(), "***********submitConnectMqttTask() set isMqttConnecting :" + isMqttConnecting + ", MqttManagerService.this=" + this);
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    // This wake lock is released by doStart's task or by stopServiceHandler.
                    MqttManagerService.this.requestWakeLock();

                    MqttManagerService.pingCount.incrementAndGet();
                    // The connecting flag stays true after this returns; in this class only
                    // doStart's task, the network receiver and stopRunnable clear it.
                    getIMManagerInternal().queryTopicAndMessage(mContext);
                }
            });
        }
    }

    /**
     * Queues connecting on the same single-thread executor, so it runs after any pending connect
     * task. With a network it tries connectMqtt up to three times and subscribes to the stored
     * topics on success; either way it then clears the connecting flag and counters, schedules the
     * next ping and releases the wake lock. It queues nothing once the executor is shut down,
     * terminated or the client is already connected.
     */
    synchronized void doStart(final Context context) {
        IMLogUtils.i(getTAG(), "******   doStart()   **********");
        if (!executor.isShutdown() && !executor.isTerminated() && !isMqttConnected()) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    if (!IMNetworkUtils.isNetworkAvailable(mContext)) {
                        changeMqttStatusNow(context, ConnectionStatus.NOTCONNECTED_NOINTERNET, "Waiting for useful network connection");
                    } else {
                        // Example: the first attempt fails and the count drops to 2, the second
                        // succeeds and the loop stops with the count at 1; three failures drop it
                        // to 0 and leave connectSuccess false, so no subscription is made.
                        AtomicInteger connectCount = new AtomicInteger(3);// 最多尝试连接3次
                        AtomicBoolean connectSuccess = new AtomicBoolean(false);
                        while (connectCount.get() > 0 && !connectSuccess.get()) {
                            connectSuccess.set(connectMqtt(context));
                            connectCount.decrementAndGet();
                        }

                        if (connectSuccess.get()) {
                            subscribeToTopics(context, getMqttTopics(context));
                        }
                    }
                    // Runs on both the no-network and the connect path, so a later
                    // submitConnectMqttTask can claim the flag again.
                    isMqttConnecting.set(false);
                    pingCount.set(0);
                    mqtt_keep_connection_multiple.set(1);
                    IMLogUtils.d(getTAG(), "***********doStart() set isMqttConnecting :" + isMqttConnecting + ", MqttManagerService.this=" + MqttManagerService.this);

                    // The ping schedule restarts here after every attempt, whether it succeeded or
                    // not.
                    IMManagerUtils.scheduleNextPing(context);
                    releaseWakeLock();
                }
            });
        }
    }

    /**
     * When the getMqttServiceStart preference is true nothing is torn down. Otherwise it marks
     * stopping, unregisters listeners, shuts the executor, cancels every alarm and handler task,
     * then hands the rest to stopRunnable on a new thread so the blocking waits do not run on the
     * calling thread.
     */
    @Override
    public void onDestroy() {
        IMLogUtils.d(getTAG(), "*************   onDestroy   ******************");
        if (IMAppPreferences.getInstance(mContext).getMqttServiceStart()) {
            // the service is starting
        } else {
            // the service will be stop
            MQTTSERVICEISSTOPPING.set(true);
            unRegisterIMServiceAllReceiver();

            imManager = null;
            // shutdownNow interrupts a running connect task and makes later submitConnectMqttTask
            // and doStart calls queue nothing.
            executor.shutdownNow();
            cancelAllTimeTask(mContext);//cancel all MqttManagerService time task
            try {
                Thread.sleep(300);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            // stopRunnable can block for about a minute, so it gets its own thread.
            new Thread(stopRunnable).start();
        }
    }

    /**
     * Stores the listener that stopServiceHandler will call once and then clear.
     */
    static void setIMServiceListener(IMStopServiceListener listener){
        imServiceListener = listener;
    }

    /**
     * Listeners are created once per service instance and registered each call;
     * unRegisterIMServiceAllReceiver undoes all three.
     */
    private void receiverRegister() {
        IMLogUtils.d(getTAG(), "########## receiver Register , MqttManagerService.this=" + this);
        if (netConnReceiver == null) {
            netConnReceiver = new NetworkConnectionReceiver();
        }
        registerReceiver(netConnReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

        if (pingSender == null) {
            pingSender = new PingSender();
        }
        // Listens for the app-specific ping action that drives the PingSender checks.
        registerReceiver(pingSender, new IntentFilter(IMConstants.getMqttPingAction(mContext)));

        if (telephonyManager == null) {
            telephonyManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        }
        if (phoneStateChangeListener == null) {
            phoneStateChangeListener = new PhoneStateChangeListener(this);
        }
        // Watches data connection state through the phone-state listener; LISTEN_NONE in
        // unRegisterIMServiceAllReceiver stops it.
        telephonyManager.listen(phoneStateChangeListener, PhoneStateListener.LISTEN_DATA_CONNECTION_STATE);
    }

    /**
     * 注销IM服务相关Receiver
     */
    private void unRegisterIMServiceAllReceiver() {
        IMLogUtils.d(getTAG(), "\r\n\n**************unRegisterIMServiceAllReceiver() , MqttManagerService.this=" + this);
        // All three removals share one try block, so an exception from one skips those after it
        // and is only logged.
        try {
            if (netConnReceiver != null) {
                unregisterReceiver(netConnReceiver);
            }
            if (pingSender != null) {
                unregisterReceiver(pingSender);
            }
            if (phoneStateChangeListener != null && telephonyManager != null) {
                telephonyManager.listen(phoneStateChangeListener, PhoneStateListener.LISTEN_NONE);
            }
        } catch (Exception e) {
            IMLogUtils.e(getTAG(), "***********  unregister broadcast failed exception:", e);
        }
    }

    /**
     * 更改状态显示
     */
    static void changeMqttStatusNow(Context context, ConnectionStatus status, String desc) {
        // Writes the shared status before broadcasting, so later readers of connectionStatus see
        // it; the description gets "  @  " and the current time appended before logging and
        // broadcasting.
        connectionStatus = status;
        Timestamp time = new Timestamp(new Date().getTime());
        desc = desc + "  @  " + time.toString();
        IMLogUtils.d(getTAG(), "connectionStatus now :" + connectionStatus.toString() + "  \n desc: " + desc);
        IMManagerUtils.broadcastMqttConnectionStatus(context, connectionStatus, desc);
    }

    /**
     * 检测状态
     */
    private boolean checkConnetctionStatus(Context context) {
        // Returns true only when the network is available and the client is connected,
        // broadcasting the matching status either way. A stale CONNECTED is turned into
        // NOTCONNECTED_UNKNOWN, while other not-connected statuses are rebroadcast unchanged.
        boolean isConnected = true;
        if (!IMNetworkUtils.isNetworkAvailable(mContext)) {
            changeMqttStatusNow(context, ConnectionStatus.NOTCONNECTED_NOINTERNET, "Waiting for useful network connection");
            isConnected = false;
        } else if (!isMqttConnected()) {
            if (connectionStatus == ConnectionStatus.CONNECTED){
                connectionStatus = ConnectionStatus.NOTCONNECTED_UNKNOWN;
            }
            changeMqttStatusNow(context, connectionStatus, "not connected ");
            isConnected = false;
        } else {
            changeMqttStatusNow(context, ConnectionStatus.CONNECTED, "Connected");
        }
        return isConnected;
    }

    /**
     * Not synchronized on the service, so it does not wait for connectMqtt when that call is running.
     */
    final boolean isMqttConnected() {
        // The static field is read once into a local, so the null check and isConnected act on the
        // same client even if initMqttClient replaces it meanwhile.
        final IMqttClient client = mqttClient;
        IMLogUtils.d(getTAG(), "mqttClient = " + client + ",mqttClient.isConnected() = "+(client != null ? client.isConnected() : ""));
        return (client != null && client.isConnected());
    }

    /**
     * 获取订阅的主题们
     */
    final List<MqttTopic> getMqttTopics(Context context) {
        // Builds one MqttTopic per stored Topic, in stored order; an empty stored list gives an
        // empty result.
        List<MqttTopic> listTopics = new ArrayList<>();
        List<Topic> listTopics_Server = IMAccountPreferences.getInstance(context).getDBTopics();
        for (Topic topic : listTopics_Server) {
            listTopics.add(new MqttTopic(topic.getTopic()));
        }
        IMLogUtils.d(getTAG(), "************current listTopics = " + listTopics + "\n\r\n\r\n**********************");
        return listTopics;
    }

    /**
     * 初始化mqtt客户端
     */
    private synchronized IMqttClient initMqttClient(final Context context) {
        // Any existing connected client is disconnected before being replaced. Any exception
        // leaves mqttClient null and broadcasts NOTCONNECTED_INVALID_PARAMETER; the method returns
        // the resulting client or null.
        disconnectMqtt(context);
        try {
            // The factory and callback are rebuilt on every call, and the callback is attached to
            // the new client.
            mqttClientFactory = new PahoMqttClientFactory();
            mqttCallback = new MqttCallback(this);
            String host = IMAppPreferences.getInstance(context).getIMConfiguration().getImHost();
            int protocolPort = IMAppPreferences.getInstance(context).getIMConfiguration().getImPort();
            mqttClientId = IMAppPreferences.getInstance(context).getClientId();
            mqttClient = mqttClientFactory.create(host, protocolPort, mqttClientId, usePersistence);
            mqttClient.setCallback(mqttCallback);
            IMLogUtils.d(getTAG(), " initMqttClient success mqttClient =" + mqttClient);
        } catch (MqttException e) {
            changeMqttStatusNow(context, ConnectionStatus.NOTCONNECTED_INVALID_PARAMETER, "Invalid connection parameters");
            IMLogUtils.e(getTAG(), "Invalid connection parameters", e);
            mqttClient = null;
        } catch(Exception e){
            changeMqttStatusNow(context, ConnectionStatus.NOTCONNECTED_INVALID_PARAMETER, "Invalid connection parameters");
            IMLogUtils.e(getTAG(), "Invalid connection parameters", e);
            mqttClient = null;
        }
        return mqttClient;
    }

    /**
     * 连接到MQTT服务器
     */
    final synchronized boolean connectMqtt(Context context) {
        // Synchronized on the service with initMqttClient and doStart. It returns false when there
        // is no client, true at once when already connected, and otherwise the result of one
        // connect attempt using the stored token and password.
        boolean isSuccess = false;
        if (mqttClient == null) {
            changeMqttStatusNow(context, ConnectionStatus.NOTCONNECTED_INVALID_PARAMETER, "Invalid connection parameters");
            IMLogUtils.d(getTAG(), "connectMqtt  initMqttClient error mqttClient == null");
        } else if (isMqttConnected()) {
            isSuccess = true;
        } else {
            IMLogUtils.d(getTAG(), " connectMqtt init mqttClient success，mqttClientId :" + mqttClientId);

            changeMqttStatusNow(context, ConnectionStatus.CONNECTING, "Waiting  Connecting");
            IMLogUtils.d(getTAG(), " connectMqtt CONNECTING，mqttClientId :" + mqttClientId + ",MqttService.this=" + this);
            AtomicBoolean isConnectSuccess = new AtomicBoolean(false);
            try {
                IMqttConnectOptions mqttConnectOptions = new MqttConnectOptions();
                mqttConnectOptions.setCleanSession(mqttCleanSession);
                String mqtt_userName = IMAppPreferences.getInstance(context).getAccountToken();
                char[] mqtt_passWord = IMAppPreferences.getInstance(context).getAccountPassword().toCharArray();

                mqttConnectOptions.setUserName(mqtt_userName);
                mqttConnectOptions.setPassword(mqtt_passWord);
                mqttConnectOptions.setKeepAliveInterval(MQTT_KEEP_ALIVE);
                // Blocks until connected or throws, so CONNECTED is broadcast only after a
                // successful return.
                mqttClient.connect(mqttConnectOptions);
                changeMqttStatusNow(context, ConnectionStatus.CONNECTED, "Connected");
                IMLogUtils.d(getTAG(), " connectMqtt CONNECT success，mqttClientId :" + mqttClientId);

                isConnectSuccess.set(true);
            } catch (MqttException e) {
                IMLogUtils.e(getTAG(), " connectMqtt CONNECT to mqtt fail，mqttClientId :" + mqttClientId, e);
                String desc = "Unable to connect @ (" + e.getMessage() + ")";
                changeMqttStatusNow(context, ConnectionStatus.CONNECT_TO_MQTTSERVER_ERROR, desc);

                // After a failure the client is disconnected only if it reports itself connected.
                if (isMqttConnected()) {
                    disconnectMqtt(context);
                }
                isConnectSuccess.set(false);
            } catch(Exception e){
                IMLogUtils.e(getTAG(), " connectMqtt CONNECT to mqtt fail，mqttClientId :" + mqttClientId + e);
                String desc = "Unable to connect @ (" + e.getMessage() + ")";
                changeMqttStatusNow(context, ConnectionStatus.CONNECT_TO_MQTTSERVER_ERROR, desc);

                if (isMqttConnected()) {
                    disconnectMqtt(context);
                }
                isConnectSuccess.set(false);
            } finally {
                IMLogUtils.d(getTAG(), " connectMqtt CONNECT isSuccess :" + isConnectSuccess.get());
                // The finally block copies the outcome into the return value on both the success
                // and failure paths.
                isSuccess = isConnectSuccess.get();
            }
        }
        return isSuccess;
    }

    /**
     * cancel all MqttManagerService time task when shutdown MQTTService,
     * include schedule ping task ,PushService check task ,MqttService check
     * task, upload topic status tasks
     */
    private void cancelAllTimeTask(Context context) {
        // Stops both check services, the ping alarm and the all-topics alarm, then clears
        // topicTimeHandler.
        IMManagerUtils.stopCheckMqttManagerService(context);//MqttManagerService check Service
        IMManagerUtils.stopCheckPushService(context);//PushService check Service
        IMManagerUtils.cancelScheduleNextPing(context);

        cancelUploadAllTopicsStatusTask(mContext);

        // A null token removes every pending sweep and record message, which also ends the
        // self-repeating sweep.
        topicTimeHandler.removeCallbacksAndMessages(null);
    }

    /**
     * 断开服务器连接
     */
    final void disconnectMqtt(Context context) {
        // Disconnects only a connected client; disconnect errors are logged and not rethrown.
        IMLogUtils.i(getTAG(), "***********************    disconnectMqtt!  mqttClientId :" + mqttClientId);
        try {
            if (mqttClient != null && mqttClient.isConnected()) {
                mqttClient.disconnect();
            }
        } catch (MqttPersistenceException e) {
            IMLogUtils.i(getTAG(), "mqttClient.disconnect fail ");
            e.printStackTrace();
        } catch (MqttException e) {
            IMLogUtils.i(getTAG(), "mqttClient.disconnect fail ");
            e.printStackTrace();
        }
    }

    /**
     * 订阅Topic
     */
    void subscribeToTopics(final Context context, final List<MqttTopic> listTopics) {
        // Runs on the IMThreadManager pool. The sweep and the all-topics alarm are started before
        // the connection check, so they run even when not connected. A null or empty list counts
        // as success without a subscribe call; a failure rebroadcasts the current status with a
        // failure description.
        IMLogUtils.i(getTAG(), "subscribeToTopics()");
        IMThreadManager.getInstance().start(new Runnable() {
            @Override
            public void run() {
                boolean subscribed = false;
                // Each call queues one more sweep message.
                topicTimeHandler.sendEmptyMessageDelayed(0, TOPICUPLOADSTATUS_SENDTIME);// 启动topic状态定时上传
                // Restarts the ten-minute all-topics alarm each time topics are subscribed.
                uploadAllTopicsStatusTask(mContext);// 每10分钟上传一次所有topics状态

                if (!isMqttConnected()) {
                    IMLogUtils.e(getTAG(), " Unable to subscribeToTopics as we are not connected");
                } else {
                    try {
                        if(listTopics!=null && listTopics.size()>0){
                            mqttClient.subscribe(listTopics.toArray(new MqttTopic[listTopics.size()]));
                        }
                        subscribed = true;
                        String desc = " subscribeToTopics is success! topicList=" + String.valueOf(listTopics);
                        changeMqttStatusNow(context, connectionStatus, desc);
                    } catch (IllegalArgumentException e) {
                        IMLogUtils.e(getTAG(), "subscribeToTopics is failed - illegal argument", e);
                    } catch (MqttException e) {
                        IMLogUtils.e(getTAG(), "subscribeToTopics is failed - MQTT exception", e);
                    }catch(Exception e){
                        IMLogUtils.e(getTAG(), "subscribeToTopics is failed - unknow exception", e);
                    }
                }
                // Reached only when not connected or an exception was caught above.
                if (!subscribed) {
                    String desc = "subscribeToTopics is failed ! topicList=" + String.valueOf(listTopics);
                    changeMqttStatusNow(context, connectionStatus, desc);
                }
            }
        });
    }

    /**
     * 退订Topic
     */
    void unsubscribeToTopics(final Context context, final List<MqttTopic> listTopics) {
        // Mirrors subscribeToTopics on the IMThreadManager pool: unsubscribes when connected and
        // rebroadcasts the current status with a success or failure description.
        IMLogUtils.i(getTAG(), "unsubscribeToTopics!  mqttClientId :" + mqttClientId);
        IMThreadManager.getInstance().start(new Runnable() {
            @Override
            public void run() {
                boolean unsubscribed = false;
                if (!isMqttConnected()) {
                    IMLogUtils.e(getTAG(), " Unable to unsubscribeToTopics as we are not connected");
                } else {
                    try {
                        // A null or empty list skips the unsubscribe call.
                        if(listTopics!=null && listTopics.size()>0){
                            mqttClient.unsubscribe(listTopics.toArray(new MqttTopic[listTopics.size()]));
                        }
                        unsubscribed = true;
                        String desc = "unsubscribeToTopics is success ! topicList=" + listTopics.toString();
                        changeMqttStatusNow(context, connectionStatus, desc);
                    } catch (IllegalArgumentException e) {
                        IMLogUtils.e(getTAG(), "unsubscribeToTopics is failed - illegal argument", e);
                    } catch (MqttException e) {
                        IMLogUtils.e(getTAG(), "unsubscribeToTopics is failed - MQTT exception", e);
                    }catch(Exception e){
                        IMLogUtils.e(getTAG(), "unsubscribeToTopics is failed - unknow exception", e);
                    }
                }
                if (!unsubscribed) {
                    String desc = "unsubscribeToTopics is failed ! topicList=" + listTopics.toString();
                    changeMqttStatusNow(context, connectionStatus, desc);
                }
            }
        });
    }

    /**
     * Tracks when each topic was reported. Message 1 records the Topic parsed from the "TOPIC"
     * bundle string with the current elapsed realtime; message 0 sweeps the map. Example: a topic
     * recorded at 1,000,000 ms is kept by a sweep at 1,055,000 ms (55,000 is not over 60,000) and
     * is removed and uploaded by a sweep at 1,065,000 ms.
     */
    Handler topicTimeHandler = new Handler() {
        // 包含Topic状态流通的对象
        ConcurrentHashMap<Topic, Long> topicTimeStatusMap = new ConcurrentHashMap<Topic, Long>();

        @Override
        public synchronized void handleMessage(Message msg) {
            // ConcurrentHashMap's key view allows entries to be removed while it is iterated in
            // this loop.
            if (msg.what == 0) {
                try {
                    Set<Topic> topics = topicTimeStatusMap.keySet();
                    for (Topic topic : topics) {
                        long receiverTopicTime = topicTimeStatusMap.get(topic);
                        long curTime = SystemClock.elapsedRealtime();
                        long sendIntervalTime = curTime - receiverTopicTime;
                        if (sendIntervalTime > TOPICUPLOADSTATUS_INTERVALTIME) {
                            topicTimeStatusMap.remove(topic);
                            // 上传topic使用时间
                            uploadOneTopicStatusTask(mContext, topic);
                        }
                    }
                    // The repost sits inside the try, so an exception thrown earlier in this block
                    // skips it and no further sweep is queued.
                    topicTimeHandler.sendEmptyMessageDelayed(0, TOPICUPLOADSTATUS_SENDTIME);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (msg.what == 1) {
                // Re-recording an equal Topic, by Topic's own equality, overwrites its time, so
                // its upload waits for a fresh 60 seconds.
                Bundle bundle = msg.getData();
                String topicStr = bundle.getString("TOPIC");
                Topic topic = JSON.parseObject(topicStr, Topic.class);
                long createTime = SystemClock.elapsedRealtime();
                topicTimeStatusMap.put(topic, createTime);
            }
            super.handleMessage(msg);
        }
    };

    /**
     * 上传一个topic时间
     */
    final void uploadOneTopicStatusTask(Context context, Topic topic) {
        // Sends the topic and client id as JSON to "/up/realTime" at QoS 1 through publishMessage,
        // which only logs it when not connected.
        UpRealTimePacket upRealTimePacket = new UpRealTimePacket();
        upRealTimePacket.setTopic(topic);
        upRealTimePacket.setClientId(IMAppPreferences.getInstance(context).getClientId());
        MqttTopic realTimeTopic = new MqttTopic("/up/realTime");
        realTimeTopic.setQoS(1);
        MqttMessage mqttMessage = new MqttMessage(JSON.toJSONString(upRealTimePacket).getBytes());
        publishMessage(realTimeTopic, mqttMessage);
    }

    /**
     * 上传所有topic时间
     */
    final void uploadAllTopicsStatusTask(Context context) {

        // Builds the span-time packet from the stored topics and client id into a send-message
        // intent, wraps it in a PendingIntent that starts a service, and sets a repeating wake-up
        // alarm that fires now and then every ten minutes.
        UpSpanTimePacket upSpanTimePacket = new UpSpanTimePacket();
        upSpanTimePacket.setTopics(IMAccountPreferences.getInstance(context).getDBTopics());
        upSpanTimePacket.setClientId(IMAppPreferences.getInstance(context).getClientId());
        MqttTopic spanTimeTopic = new MqttTopic("/up/spanTime");
        spanTimeTopic.setQoS(1);
        Intent intent = IMManagerUtils.getSendMsgIntent(context, spanTimeTopic, upSpanTimePacket);
        // FLAG_UPDATE_CURRENT with the fixed request code reuses a matching PendingIntent and
        // refreshes its extras with this packet.
        PendingIntent senderAlarm = PendingIntent.getService(context, IMConstants.PENDINGINTENTFLAG_ALL_TOPICS, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        long firstTime = SystemClock.elapsedRealtime();
        // schdule the task
        AlarmManager alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Cancelling first keeps a single alarm even though each subscribe call schedules it
        // again.
        alarmMgr.cancel(senderAlarm);
        alarmMgr.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, firstTime, UPLOADTOPICSSTATUS_SENDTIME, senderAlarm);
    }

    /**
     * 取消上传所有topic时间
     */
    private void cancelUploadAllTopicsStatusTask(Context context) {
        // create the object
        List<Topic> listTopics = IMAccountPreferences.getInstance(context).getDBTopics();// 获取订阅的主题们
        // PendingIntent matching ignores extras, so the topic list given here may differ from the
        // scheduled packet; the request code and the intent's other fields must still match for
        // cancel to find the alarm.
        MqttTopic spanTimeTopic = new MqttTopic("/up/spanTime");
        spanTimeTopic.setQoS(1);
        Intent intent = IMManagerUtils.getSendMsgIntent(context, spanTimeTopic, listTopics);
        PendingIntent senderAlarm = PendingIntent.getService(context, IMConstants.PENDINGINTENTFLAG_ALL_TOPICS, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        // cancel the task
        AlarmManager alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmMgr.cancel(senderAlarm);
    }

    /**
     * 获取锁
     */
    private PowerManager.WakeLock mWakeLockKeepRunningCPU = null;

    /**
     * Creates and acquires a partial wake lock only when none is stored, so a second call while
     * one is held does nothing.
     */
    final void requestWakeLock() {
        if (mWakeLockKeepRunningCPU == null) {
            PowerManager mPowerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
            mWakeLockKeepRunningCPU = mPowerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, getTAG());
            if (mWakeLockKeepRunningCPU != null && !mWakeLockKeepRunningCPU.isHeld()) {
                mWakeLockKeepRunningCPU.acquire();
            }
        }
    }

    /**
     * 释放锁
     */
    final void releaseWakeLock() {
        // Releases only a held lock and clears the field, so the next requestWakeLock creates a
        // new one.
        if (mWakeLockKeepRunningCPU != null && mWakeLockKeepRunningCPU.isHeld()) {
            mWakeLockKeepRunningCPU.release();
            mWakeLockKeepRunningCPU = null;
        }
    }

    /**
     * Binding is refused; other components reach this service through start intents.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Because onStartCommand is overridden without calling super, the framework's default route
     * from onStartCommand to onStart is not taken; both entry points feed startPublishMsg.
     */
    @Override
    public void onStart(Intent intent, int startId) {
        IMLogUtils.d(getTAG(), "*****************     onStart(),MqttManagerService.this="+ this);
        startPublishMsg(mContext, intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        IMLogUtils.d(getTAG(), "*****************  onStartCommand(),MqttManagerService.this="+ this +",className="+MqttManagerService.class.getName());
        startPublishMsg(mContext, intent);
        // START_STICKY has the system recreate the service after it is killed and deliver a null
        // intent, which startPublishMsg ignores.
        return START_STICKY;
    }

    /**
     * 启动替别人发送消息操作
     */
    void startPublishMsg(Context context, Intent intent) {
        // Acts only on the publish action; null intents and other actions do nothing.
        if (intent != null) {
            String action = intent.getAction();
            if (IMConstants.getActionMqttPublishMsg(context).equals(action)) {
                String topicStr = intent.getStringExtra("cn.torsalio.im.key.SENDMSG_TOPIC");
                // Topic and payload come from the "cn.torsalio.im.key.SENDMSG_*" extras; the topic
                // is JSON-encoded MqttTopic.
                byte[] msgBytes = intent.getByteArrayExtra("cn.torsalio.im.key.SENDMSG_MSG");

                IMLogUtils.d(getTAG(), "onStart publishMessage: topicStr=" + topicStr + "， mqttMessage=" + new String(msgBytes) + "\n\n\n\n");

                // The message bytes are sent unchanged; only the topic is parsed from JSON.
                MqttTopic mqttTopic = JSON.parseObject(topicStr, MqttTopic.class);
                MqttMessage mqttMessage = new MqttMessage(msgBytes);
                publishMessage(mqttTopic, mqttMessage);
            }
        }
    }

    /*
     * 发送msg Task
     */
    private void publishMessage(final MqttTopic mqttTopic, final MqttMessage mqttMessage) {
        // Publishes on the IMThreadManager pool, so start callbacks and handlers do not block on
        // network I/O.
        IMThreadManager.getInstance().start(new Runnable() {
            @Override
            public void run() {
                try {
                    // When not connected the message is only logged; it is neither queued nor
                    // retried.
                    if (!isMqttConnected()) {
                        IMLogUtils.e(getTAG(), "publishMessage: isMqttConnected()=" + isMqttConnected());
                    } else {
                        IMLogUtils.d(getTAG(), " publishMessage:mqttTopic=" + String.valueOf(mqttTopic) + ",\nmqttMessage=" + new String(mqttMessage.getPayload()));
                        mqttClient.publish(mqttTopic, mqttMessage);
                        IMLogUtils.d(getTAG(), " publishMessage:mqttTopic=" + String.valueOf(mqttTopic) + " is success");
                    }
                } catch (MqttException e) {
                    IMLogUtils.e(getTAG(), "=====1======= tcp way send Message is failed! error=" + e.getMessage());
                    e.printStackTrace();
                }catch(Exception e){
                    IMLogUtils.e(getTAG(), "======2====== tcp way send Message is failed! error=" + e.getMessage());
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 网络链接接收器
     */
    private class NetworkConnectionReceiver extends BroadcastReceiver {
        /**
         * On loss of network it broadcasts NOTCONNECTED_NOINTERNET, disconnects and resets the
         * flag and counters; when the network is back and the client is not connected it submits a
         * connect task.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            IMLogUtils.d(getTAG(), "NetworkConnectionReceiver onReceive, MqttManagerService.this=" + MqttManagerService.this);
            if (!IMNetworkUtils.isNetworkAvailable(mContext)) {
                IMLogUtils.d(getTAG(), "Waiting for useful network connection");
                changeMqttStatusNow(context, ConnectionStatus.NOTCONNECTED_NOINTERNET, "Waiting for useful network connection");
                disconnectMqtt(context);

                // Remembered so the next broadcast with a usable network reports the reconnection
                // once.
                isNetChanged.set(true);
                MqttManagerService.isMqttConnecting.set(false);
                pingCount.set(0);
                mqtt_keep_connection_multiple.set(1);
            } else {
                IMLogUtils.d(getTAG(), " network had connected 1 " );
                if(isNetChanged.get()){
                    IMLogUtils.d(getTAG()," network had connected 2");
                    isNetChanged.set(false);
                    changeMqttStatusNow(context, ConnectionStatus.HADCONNECTED_INTERNET, "network had connected ");
                }

                // submitConnectMqttTask repeats this check and also declines while another task
                // holds the connecting flag.
                if (!isMqttConnected()) {
                    submitConnectMqttTask();
                }
            }
        }
    }

    /**
     * ping心跳sender
     */
    private class PingSender extends BroadcastReceiver {
        /**
         * Fired by the ping alarm. Without a network it only broadcasts the status and does not
         * reschedule; in this class doStart is the other place the next ping is scheduled.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            IMLogUtils.d(getTAG(), "####    PingSender onReceive , MqttManagerService.this=" + MqttManagerService.this);

            if (!IMNetworkUtils.isNetworkAvailable(mContext)) {
                changeMqttStatusNow(context, ConnectionStatus.NOTCONNECTED_NOINTERNET, "Waiting for useful network connection");
            } else {
                // checkConnetctionStatus broadcasts a status as a side effect, so it runs only
                // when no connect task is pending; the network is checked again before submitting.
                if(!isMqttConnecting.get() && !checkConnetctionStatus(context)
                        && IMNetworkUtils.isNetworkAvailable(mContext)){//再次判断网络是否可用
                        submitConnectMqttTask();
                }
                // Reschedules the next ping whenever the network is available, whatever the
                // connection state.
                IMManagerUtils.scheduleNextPing(context);
            }
        }
    }

}
