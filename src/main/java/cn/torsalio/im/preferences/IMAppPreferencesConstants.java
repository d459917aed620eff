/*
 * Key names for the app-wide preferences file; TORSALIO_IM_SDK is the name of the file itself
 * rather than a key, and IMAppPreferences reads and writes each setting under one of these
 * strings.
 */
package cn.torsalio.im.preferences;

public interface IMAppPreferencesConstants {

    static final String TORSALIO_IM_SDK             = "torsalio_im_sdk";
    static final String DEBUGSTATUS                 = "debugstatus";
    static final String APP_LOGDIRNAME              = "app_logdirname";

    static final String CLIENTID                    = "clientId";
    static final String ACCOUNTAREA                 = "accountArea";
    static final String ACCOUNTID                   = "accountId";
    static final String ACCOUNTTOKEN                = "accountToken";
    static final String ACCOUNTPASSWORD             = "accountPassword";
    static final String IMHOST                      = "iMHost";
    static final String IMPORT                      = "iMPort";
    static final String IMAPIHOST                   = "iMApiHost";
    static final String IMCONFIGURATION             = "imConfiguration";

    /**
     * Keys for MQTT service state flags; MQTTSERVICE_OPTION backs the flag set by
     * setMqttServiceStart.
     */
    static final String MQTTSERVICE_OPTION          = "mqttservice_option";
    static final String MQTTSERVICE_USER_START      = "mqttservice_user_start";
    static final String MQTTSERVICE_ISSTOPPING      = "mqttservice_isStopping";

    /**
     * Key for the int that holds a Wi-Fi sleep policy value.
     */
    static final String WIFI_SLEEP_POLICY_DEFAULT   ="wifi_sleep_policy_default";
}
