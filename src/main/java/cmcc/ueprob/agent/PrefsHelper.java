/*
 * Names and opens the app-private SharedPreferences stores the agent uses; each name is a fixed
 * prefix plus the package name, so each app has its own stores. Device-info JSON goes under the
 * HEADER key, update status under the current date, and the user id under the USER_ID key.
 * DeviceInfoCollector writes the header and reads the user id. Every save uses commit, which
 * writes synchronously.
 */
package cmcc.ueprob.agent;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import org.json.JSONObject;

public class PrefsHelper {
    private static final String USER_ID_PREFIX = "ueprob_user_id_";
    private static final String HEADER_NAME_PREFIX = "ueprob_header_name_";
    private static final String UPDATE_STATUS_PREFIX = "ueprob_update_status_";
    private static final String APP_STATEMENT_PREFIX = "ueprob_app_statement_";

    public static String getHeaderName(Context context) {
        return HEADER_NAME_PREFIX + context.getPackageName();
    }

    /**
     * The package name is appended once more after getHeaderName, so package a.b gives the store
     * "ueprob_header_name_a.ba.b".
     */
    public static SharedPreferences getHeaderPreferences(Context context) {
        return context.getSharedPreferences(PrefsHelper.getHeaderName(context)
                + context.getPackageName(), Context.MODE_PRIVATE);
    }

    public static void saveDeviceInfo(Context context, JSONObject deviceInfo) {
        if (null != deviceInfo) {
            SharedPreferences file = getHeaderPreferences(context);
            Editor editor = file.edit();
            editor.putString(ApiParams.HEADER.getKey(), deviceInfo.toString());
            editor.commit();
        }
    }

    public static void deleteHeaderFile(Context context) {
        // deleteFile targets a private file named by getHeaderName alone, which is a different
        // name from the preferences store.
        context.deleteFile(getHeaderName(context));
        // The header preferences are therefore cleared as well.
        getHeaderPreferences(context).edit().clear().commit();
    }

    public static SharedPreferences getUpdateStatusPreferences(Context context) {
        return context.getSharedPreferences(
                UPDATE_STATUS_PREFIX + context.getPackageName(), Context.MODE_PRIVATE);
    }

    public static void saveUpdateStatus(Context context, String status) {
        SharedPreferences file = getUpdateStatusPreferences(context);
        Editor editor = file.edit();
        // Entries are keyed by getCurrentDate's yyyy-MM-dd string, so there is one entry per day
        // and saving twice on the same day keeps only the later status.
        editor.putString(AgentUtils.getCurrentDate(), status);
        editor.commit();
    }

    public static SharedPreferences getAppStatementPreferences(Context context) {
        return context.getSharedPreferences(
                APP_STATEMENT_PREFIX + context.getPackageName(), Context.MODE_PRIVATE);
    }

    public static SharedPreferences getUserIdPreferences(Context context) {
        return context.getSharedPreferences(USER_ID_PREFIX + context.getPackageName(),
                Context.MODE_PRIVATE);
    }

    public static void saveUserId(Context context, String id) {
        SharedPreferences file = getUserIdPreferences(context);
        Editor editor = file.edit();
        // This overwrites any previous id, and DeviceInfoCollector reads it back under the same
        // key.
        editor.putString(ApiParams.USER_ID.getKey(), id);
        editor.commit();
    }
}
