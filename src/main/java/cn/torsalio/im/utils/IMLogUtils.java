/*
 * Logs messages to logcat when ISDEBUG is set and appends them, each with a millisecond timestamp,
 * to one file per day under imsdk/<APP_LOGDIRNAME>/<yyyy_MM_dd>/<yyyy_MM_dd>.log on external
 * storage. Every file write goes through createFileAndWrite, which is synchronized on the class so
 * directory creation and appends from different threads do not interleave. The debug flag and
 * directory name are static state, and the setters also persist them through IMAppPreferences.
 * When a day's directory is first created, the directories dated seven to fourteen days earlier
 * are deleted.
 */
package cn.torsalio.im.utils;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import cn.torsalio.im.preferences.IMAppPreferences;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class IMLogUtils {
    private static final String dateFormat = "yyyy_MM_dd";
    private static final String log_dateFormat = "yyyy-MM-dd HH:mm:ss:SSS";
    /**
     * Controls only logcat output; most methods write to the file whatever its value.
     */
    public static boolean ISDEBUG = false;
    /**
     * The default contains the process id, so each process writes to its own directory until a
     * name is set.
     */
    public static String APP_LOGDIRNAME = "imsdk_" + android.os.Process.myPid();

    static void setDebug(Context ctx, boolean isDebug, String appLogFileDirName) {

        ISDEBUG = isDebug;
        IMAppPreferences.getInstance(ctx).setDebug(isDebug);

        // An empty name leaves both the current directory and the stored name unchanged.
        if (!TextUtils.isEmpty(appLogFileDirName)) {
            APP_LOGDIRNAME = appLogFileDirName;
            IMAppPreferences.getInstance(ctx).setAPPLogFileDirName(
                    appLogFileDirName);
        }
    }

    /**
     * 设置是否开启debug，默认关闭
     *
     * @param isDebug
     */
    public static void setDebug(Context ctx, boolean isDebug) {
        ISDEBUG = isDebug;
        IMAppPreferences.getInstance(ctx).setDebug(isDebug);
    }

    /**
     * 设置存储日志的文件夹名称，请使用APP的包名
     *
     * @param appLogFileDirName
     */
    public static void setAppLogDirName(Context ctx, String appLogFileDirName) {
        if (!TextUtils.isEmpty(appLogFileDirName)) {
            APP_LOGDIRNAME = appLogFileDirName;
            IMAppPreferences.getInstance(ctx).setAPPLogFileDirName(
                    appLogFileDirName);
        }
    }

    public static void i(String tag, String msg) {
        if (ISDEBUG) {
            Log.i(tag, msg);
        }
        // The file write happens even when ISDEBUG is false, so these messages always reach the
        // daily file.
        createFileAndWrite(tag + "-----" + msg);
    }

    public static void i(String tag, String msg, Throwable ex) {
        if (ISDEBUG) {
            Log.d(tag, msg, ex);
        }
        createFileAndWrite(tag + "-----" + msg + getThrowableStrackTraces(ex));
    }

    public static void d(String tag, String msg) {
        if (ISDEBUG) {
            Log.d(tag, msg);
        }
        createFileAndWrite(tag + "-----" + msg);
    }

    public static void d(String tag, String msg, Throwable ex) {
        if (ISDEBUG) {
            Log.d(tag, msg, ex);
        }
        createFileAndWrite(tag + "-----" + msg + getThrowableStrackTraces(ex));
    }

    public static void e(String tag, String msg) {
        if (ISDEBUG) {
            Log.e(tag, msg);
            // Unlike the other methods, this one writes to the file only in debug mode.
            createFileAndWrite(tag + "-----" + msg);
        }
    }

    public static void e(String tag, String msg, Throwable ex) {
        if (ISDEBUG) {
            Log.e(tag, msg, ex);
        }
        createFileAndWrite(tag + "-----" + msg + getThrowableStrackTraces(ex));
    }

    /**
     * Adds one line per stack frame after a leading newline, so the trace starts on its own line
     * after the message; ex must not be null.
     */
    static String getThrowableStrackTraces(Throwable ex) {
        StringBuffer sb = new StringBuffer("\n");
        StackTraceElement[] trace = ex.getStackTrace();
        for (StackTraceElement traceElement : trace)
            sb.append(traceElement.toString()).append("\n");
        return sb.toString();
    }

    public static void http(String message) {
        if (ISDEBUG) {
            // HTTP messages go only to logcat, never to the file.
            Log.d("http", message);
        }
    }

    public static void http(String tag, String message) {
        if (ISDEBUG) {
            Log.d("http", tag + " : " + message);
        }
    }

    public static String makeLogTag(Class cls) {
        return "Androidpn_" + cls.getSimpleName();
    }

    /**
     * *
     * <p/>
     * *
     * 判断文件目录、文件 是否存在，不存在创建，创建成功 ，调用writeLogToFile，将log信息写到文件中。
     */
    private static synchronized boolean createFileAndWrite(String logContent) {
        String dirPath = getEveryDayLogFileDir();
        String filePath = getEveryDayLogFilePath();
        // 判断日志存放文件夹、文件是否存在，不存在创建
        if (!isCreateDirSuccess(dirPath) || !isCreateFileSuccess(filePath)) {
            return false;
        }
        // 格式化当前时间
        SimpleDateFormat timeFormat = new SimpleDateFormat(log_dateFormat);
        String logTime = timeFormat.format(new Date());
        return writeLogToFile(filePath, logTime + "  " + logContent + "\n");
    }

    /**
     * *
     * <p/>
     * *
     * 将Log写到文件中
     * <p/>
     * *
     */
    private static boolean writeLogToFile(String filePath, String logContent) {
        FileWriter fw = null;
        boolean isWritten = false;
        try {
            // 生成FileWriter对象，第二个参数为ture，日志信息从文件尾添加，不覆盖以前内容。
            fw = new FileWriter(filePath, true);
            fw.write(logContent);
            isWritten = true;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fw != null) {
                try {
                    fw.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    // A failed close is reported as not written, because close flushes any content
                    // still pending.
                    isWritten = false;
                }
            }
        }
        return isWritten;
    }

    private static boolean isCreateDirSuccess(String path) {
        // 判断文件夹是否存在,如果不存在则创建文件夹
        boolean isDir = false;
        try {
            File file = new File(path);
            if (file.exists() == true) {
                isDir = true;
            } else {
                // Old logs are pruned only on this branch, when today's directory was just
                // created, so at most once per day.
                boolean isCreate = file.mkdirs();
                if (isCreate) {
                    isDir = true;
                    // 删除七到十四天以前的日志
                    Calendar calendar = Calendar.getInstance(Locale.CHINA);
                    // Steps back six days, then each pass steps back one more, so it deletes days
                    // 7 to 14 ago: on the 20th it deletes the 13th down to the 6th. A lenient
                    // Calendar rolls day values of zero or below into the previous month.
                    calendar.set(Calendar.DAY_OF_MONTH,
                            calendar.get(Calendar.DAY_OF_MONTH) - 6);
                    for (int i = 0; i < 8; i++) {
                        calendar.set(Calendar.DAY_OF_MONTH,
                                calendar.get(Calendar.DAY_OF_MONTH) - 1);
                        String beforTime = new SimpleDateFormat(dateFormat,
                                Locale.CHINA).format(calendar.getTime());
                        // A directory that does not exist makes deleteDir return false and is
                        // skipped.
                        deleteDir(getIMLogDir() + beforTime + "/");
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            isDir = false;
        }
        return isDir;
    }

    private static boolean isCreateFileSuccess(String filePath) {
        boolean isFile = false;
        try {
            if (!TextUtils.isEmpty(filePath)) {
                // 生成文件
                File file = new File(filePath);
                if (file.exists() == true) {
                    isFile = true;
                } else {
                    // The parent is the day's directory made just before by isCreateDirSuccess; if
                    // it is missing, no file is created.
                    File dir = file.getParentFile();
                    // 如果文件夹存在
                    if (dir.exists()) {
                        // 创建新的日志文件
                        if (file.createNewFile()) {
                            isFile = true;
                        }

                    } else {
                        isFile = false;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            isFile = false;
        }
        return isFile;
    }

    private static String getIMLogDir() {

        // /mnt/sdcard/imsdk/ + APP_LOGDIRNAME + "/"
        return Environment.getExternalStorageDirectory().getPath()
                + "/imsdk/" + APP_LOGDIRNAME + "/";
    }

    /**
     * *
     * <p/>
     * *
     * 获得每天日志存放的文件夹
     */
    private static String getEveryDayLogFileDir() {
        SimpleDateFormat dateFormatter = new SimpleDateFormat(dateFormat);
        String dateTimeString = dateFormatter.format(new Date());
        return getIMLogDir() + dateTimeString + "/";
    }

    private static String getEveryDayLogFilePath() {
        SimpleDateFormat dateFormatter = new SimpleDateFormat(dateFormat);
        String dateTimeString = dateFormatter.format(new Date());
        String fileName = dateTimeString + ".log";
        // Directory and file share the same date string, so the file sits inside that day's
        // directory.
        return getIMLogDir() + dateTimeString + "/" + fileName;
    }

    // 递归删除目录下的所有文件及子目录下所有文件
    private static boolean deleteDir(File dir) {
        if (dir == null || !dir.exists() || dir.isFile())
            return false;
        for (File file : dir.listFiles()) {
            // This call re-enters createFileAndWrite on the same thread; the class lock is
            // reentrant, and today's directory now exists, so no new pruning starts.
            d("IMLogUtils", "fileName=" + file.getName() + ",filePath="
                    + file.getPath() + ",fileAbsolutePath="
                    + file.getAbsolutePath());
        }
        for (File file : dir.listFiles()) {
            if (file.isFile()) {
                file.delete();
            } else if (file.isDirectory()) {
                deleteDir(file); // 递规的方式删除文件夹
            }
        }
        // The directory is removed last, because File.delete only removes a directory once it is
        // empty.
        dir.delete();// 删除目录本身
        return true;
    }

    private static boolean deleteDir(String path) {
        return deleteDir(new File(path));
    }

}
