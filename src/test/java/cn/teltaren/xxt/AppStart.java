package cn.teltaren.xxt;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowProcess;

import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part of a start: Robolectric creates the Application, this driver starts the launcher activity,
 * follows each activity that a screen starts and prints each screen that it reaches with the texts it shows.
 * Run it with the README's start command; it is left out of the ordinary test run.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        // Limiting the query to the app's own package leaves only its launcher activities. get(0)
        // throws if none is declared.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> launchers = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0);
        Intent next = main.setClassName(RuntimeEnvironment.getApplication(), launchers.get(0).activityInfo.name);
        System.out.println("application: " + RuntimeEnvironment.getApplication().getClass().getName());
        // HostApplication's test certificate makes the app's signature check fail. Robolectric
        // only records the kill, so the driver has to stop here itself.
        if (ShadowProcess.wasKilled(android.os.Process.myPid())) {
            // On a device the process ends here: this build doesn't carry the signature that the check expects.
            System.out.println("stopped: the app's signature check ended the process");
            return;
        }
        // The walk stops after at most 8 screens, so screens that keep starting each other still
        // end the run.
        for (int screen = 0; screen < 8 && next != null; screen++) {
            // asSubclass throws ClassCastException if the started component is no Activity.
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, next).setup();
            // This runs posted and delayed main-looper work due within 10 s, so the texts read
            // below include what the screen loaded after start.
            ShadowLooper.idleMainLooper(10, java.util.concurrent.TimeUnit.SECONDS);
            Activity activity = controller.get();
            StringBuilder texts = new StringBuilder();
            collect(activity.getWindow().getDecorView(), texts);
            System.out.println("screen " + (screen + 1) + ": " + type.getName() + (activity.isFinishing() ? " (finished)" : ""));
            System.out.println("  texts:" + texts);
            // Only the next activity each screen started is followed. Others it started in the
            // same run are not.
            next = shadowOf(activity).getNextStartedActivity();
            // An implicit intent is resolved to the first matching activity. If nothing matches,
            // the walk ends.
            if (next != null && next.getComponent() == null) {
                List<ResolveInfo> found = activity.getPackageManager().queryIntentActivities(next, 0);
                next = found.isEmpty() ? null : next.setClassName(activity, found.get(0).activityInfo.name);
            }
        }
    }

    private static void collect(View view, StringBuilder texts) {
        // INVISIBLE and GONE views are skipped with their whole subtree, so only texts on screen
        // are printed.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append(" [").append(((TextView) view).getText()).append(']');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), texts);
        }
    }
}
