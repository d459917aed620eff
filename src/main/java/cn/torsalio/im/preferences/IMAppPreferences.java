/*
 * Keeps app-wide SDK settings, such as account credentials, server addresses and service flags, in
 * one SharedPreferences file named by TORSALIO_IM_SDK, each reached through a getter and setter
 * over a single key. Getters fall back to fixed defaults when a key is absent, and the IM
 * configuration object is stored as a JSON string. The account id saved here also selects the
 * per-account file that IMAccountPreferences opens.
 */
package cn.torsalio.im.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import cn.torsalio.im.mqtt.manager.IMConfiguration;
import cn.torsalio.im.utils.IMLogUtils;

import com.alibaba.fastjson.JSON;

/*
* app配置信息存取封装类
* */
public class IMAppPreferences extends IMSharedPreferencesImpl implements IMAppPreferencesConstants {

    private static String TAG = IMAppPreferences.class.getSimpleName();

    private static IMAppPreferences instance = null;
    /**
     * Static, so every instance, including one built through the public constructor, reads through
     * the last handle assigned; all of them open the same file name.
     */
    private static SharedPreferences preferences = null;

    public IMAppPreferences(Context context){
        preferences = context.getSharedPreferences(
                TORSALIO_IM_SDK, Context.MODE_PRIVATE );
    }

    /**
     * Creates the shared instance once; the context is used only on the first call.
     */
    public static IMAppPreferences getInstance(Context context){
        if (instance == null){
            synchronized (IMAppPreferences.class){
                if (instance == null){
                    instance = new IMAppPreferences(context);
                }
            }
        }
        return instance;
    }

    @Override
    SharedPreferences getPreferences() {
        // Unlike IMAccountPreferences, this file name does not depend on the account.
        return preferences;
    }

    /*
    * 清除app存储的数据
    * */
    @Override
    public void clearAllData() {
        super.clearAllData();
    }

    public boolean getDebug() {
        return getBooleanConfig(DEBUGSTATUS, false);
    }

    public void setDebug(boolean value) {
        setBooleanConfig(DEBUGSTATUS, value);
    }

    public String getAPPLogFileDirName() {
        // The default contains the current process id, so until a name is saved it can differ
        // between processes and between launches.
        return getStringConfig(APP_LOGDIRNAME, "imsdk_"+android.os.Process.myPid());
    }

    public void setAPPLogFileDirName(String value) {
        setStringConfig(APP_LOGDIRNAME, value);
    }

    public void setMqttServiceStart(boolean started){
        // Only records the flag; nothing here starts or stops a service.
        setBooleanConfig(MQTTSERVICE_OPTION, started);
    }

    public boolean getMqttServiceStart() {
        return getBooleanConfig(MQTTSERVICE_OPTION, false);
    }

    /** 客户端Id */
    public String getClientId(){
        return getStringConfig(CLIENTID, "");
    }

    public void setClientId(String clientId){
        IMLogUtils.d(TAG, "*******setClientId() clientId:" + clientId);
        setStringConfig(CLIENTID, clientId);
    }

    /** 帐号地区 */
    public String getAccountArea(){
        return getStringConfig(ACCOUNTAREA, "");
    }

    public void setAccountArea(String value){
        setStringConfig(ACCOUNTAREA, value);
    }

    /** 帐号Id */
    public String getAccountId(){
        return getStringConfig(ACCOUNTID, "");
    }

    public void setAccountId(String value){
        // IMAccountPreferences rebuilds its file name from this id on each access, so changing it
        // switches which account file is read next.
        setStringConfig(ACCOUNTID, value);
    }

    /** 帐号凭据Token */
    public String getAccountToken(){
        return getStringConfig(ACCOUNTTOKEN, "");
    }

    public void setAccountToken(String value){
        setStringConfig(ACCOUNTTOKEN, value);
    }

    /** 帐号密码 */
    public String getAccountPassword(){
        return getStringConfig(ACCOUNTPASSWORD, "");
    }

    public void setAccountPassword(String value){
        setStringConfig(ACCOUNTPASSWORD, value);
    }

    /** 本地记录MQTT服务器地址 */
    public String getIMHost(){
        return getStringConfig(IMHOST, "");
    }

    public void setIMHost(String value){
        setStringConfig(IMHOST, value);
    }

    /** 本地记录MQTT服务器端口 */
    public int getIMPort(){
        // 0 when no port has been saved.
        return getIntConfig(IMPORT, 0);
    }

    public void setIMPort(int value){
        setIntConfig(IMPORT, value);
    }

    /** 本地记录IMApi服务器地址 */
    public String getIMApiHost(){
        return getStringConfig(IMAPIHOST, "");
    }

    public void setIMApiHost(String value){
        setStringConfig(IMAPIHOST, value);
    }

    /** 本地记录IM配置信息 */
    public IMConfiguration getIMConfiguration(){
        // An absent key gives "{}", which parses to an IMConfiguration object with no fields set
        // from JSON rather than to null.
        String value = getStringConfig(IMCONFIGURATION, "{}");
        return JSON.parseObject(value, IMConfiguration.class);
    }

    public void setIMConfiguration(IMConfiguration value){
        setStringConfig(IMCONFIGURATION, JSON.toJSONString(value));
    }

    public int getWifiSleepPolicyDefault(){
        // Defaults to the Settings.Global.WIFI_SLEEP_POLICY_NEVER constant when nothing has been
        // saved.
        return getIntConfig(WIFI_SLEEP_POLICY_DEFAULT, Settings.Global.WIFI_SLEEP_POLICY_NEVER);
    }

    public void setWifiSleepPolicyDefault(int value){
        setIntConfig(WIFI_SLEEP_POLICY_DEFAULT, value);
    }



}
