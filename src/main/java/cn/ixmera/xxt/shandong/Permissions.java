/*
 * Builds the start-activity permission name by appending a fixed suffix to the application id.
 */
package cn.ixmera.xxt.shandong;

public final class Permissions {


    public static final class StartActivity {

        public static final String START_ACTIVITY_PERMISSION = BuildConfig.APPLICATION_ID + ".permission.STARTACTIVITY";

    }
}
