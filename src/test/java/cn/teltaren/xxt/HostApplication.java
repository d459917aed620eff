package cn.teltaren.xxt;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityThread;
import android.content.Context;
import android.content.pm.IPackageManager;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;

import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.util.Collections;

import cn.teltaren.ssp.xxtUitl.customView.BtnClickUtils;
import cn.teltaren.xxt.ui.BaseApplication;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part that a device does and Robolectric doesn't; robolectric.properties makes it the tests' application.
 * The installed package carries a signing certificate: this one is no release key, so the app's own signature check
 * fails and asks to end the process, as on a device. getRunningTasks() reports the activity on top of the app's task;
 * activities hosted in an ActivityGroup are launched with the system context and know their parent.
 */
public class HostApplication extends BaseApplication {

    @Override
    public void onCreate() {
        // This must run before super.onCreate(), so the app's own start-up already sees the
        // certificate, the proxied package manager and the lifecycle callbacks.
        shadowOf(getPackageManager()).getInternalMutablePackageInfo(getPackageName()).signatures =
                new Signature[]{new Signature("00")};
        hostActivityGroups();
        // Each test starts the app as a new process would: no button tap is remembered from an earlier one.
        ReflectionHelpers.setStaticField(BtnClickUtils.class, "mLastClickTime", 0L);
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityPreCreated(Activity activity, Bundle savedInstanceState) {
                // Only one task is ever reported. Each activity about to be created replaces the
                // previous one as its top, before its own onCreate can ask.
                ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
                task.topActivity = activity.getComponentName();
                shadowOf((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
                // An ActivityGroup's child reports its group as parent; Robolectric's getParent() forgets it.
                Activity parent = ReflectionHelpers.getField(activity, "mParent");
                // A parent is set only when the field holds one; top-level activities keep none.
                if (parent != null) shadowOf(activity).setParent(parent);
            }
            @Override public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}
            @Override public void onActivityStarted(Activity activity) {}
            @Override public void onActivityResumed(Activity activity) {}
            @Override public void onActivityPaused(Activity activity) {}
            @Override public void onActivityStopped(Activity activity) {}
            @Override public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}
            @Override public void onActivityDestroyed(Activity activity) {}
        });
        super.onCreate();
    }

    /** ActivityGroup launches ask the system context's package manager for the SDK sandbox's name. */
    private static void hostActivityGroups() {
        try {
            // The system context's package manager is patched, not the application's, because
            // ActivityGroup launches go through it.
            PackageManager pm = ((Context) ActivityThread.currentActivityThread().getSystemContext()).getPackageManager();
            // The mPM field is reached by reflection. If it is missing or inaccessible, start-up
            // fails with IllegalStateException.
            Field field = pm.getClass().getDeclaredField("mPM");
            field.setAccessible(true);
            Object real = field.get(pm);
            field.set(pm, Proxy.newProxyInstance(IPackageManager.class.getClassLoader(), new Class<?>[]{IPackageManager.class},
                    (proxy, method, args) -> {
                        // Only this method gets a fixed answer; every other call goes to the real
                        // package manager.
                        if ("getSdkSandboxPackageName".equals(method.getName())) return "com.android.sdksandbox";
                        try {
                            return method.invoke(real, args);
                        } catch (InvocationTargetException e) {
                            // The cause is rethrown so callers see the package manager's own
                            // exception, not InvocationTargetException.
                            throw e.getCause();
                        }
                    }));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
