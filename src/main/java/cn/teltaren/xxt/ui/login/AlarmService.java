/*
 * A started service that, half a second after its first start command, shows a long toast naming
 * the short class name of the top activity in the most recent running task, then stops itself. The
 * isStart flag lets repeated start commands on the same instance schedule the runnable only once,
 * and START_STICKY asks the system to recreate the service if it is killed.
 */
package cn.teltaren.xxt.ui.login;

import android.app.ActivityManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.widget.Toast;

import java.util.List;

public class AlarmService extends Service {
    /**
     * Set on the first start command and never cleared, so later commands on this instance
     * schedule nothing.
     */
    boolean isStart=false;
    Handler handler=new Handler();
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        if(!isStart){
            isStart=true;
            handler.postDelayed(alarmRunnable,500);
        }
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; clients can only start this service.
        return null;
    }

    //延时显示当前前台Activity的类名，然后停止服务
    Runnable alarmRunnable = new Runnable() {
        @Override
        public void run() {
            //ActivityManager是获取系统当前运行状态时使用到的类；
            ActivityManager am=(ActivityManager)getSystemService(ACTIVITY_SERVICE);
            //获取正在运行的Activity
            List<ActivityManager.RunningTaskInfo> runningTaskInfos = am.getRunningTasks(1);
            // Takes the first entry only; getRunningTasks(1) is asked for at most one task, and an
            // empty list shows nothing.
            if (!runningTaskInfos.isEmpty()) {
                ComponentName componentName = runningTaskInfos.get(0).topActivity;
                String shortName=componentName.getShortClassName();
                Toast.makeText(getApplicationContext(), "当前运行的程序为"+shortName, Toast.LENGTH_LONG).show();
            }

            AlarmService.this.stopSelf();
        }
    };
}
