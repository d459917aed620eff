/*
 * Installs one shared uncaught-exception hook. init stores a context and a report flag, and puts
 * this object in front of whatever default handler existed before it. On a crash the handler can
 * write the stack trace to its own file before passing the throwable on. sendCrashReportsToServer
 * reads those files back later. Both it and saveCrashInfo find the crash directory through the
 * stored context, so init must run first.
 */
package cn.teltaren.xxt.ui;

import android.content.Context;
import android.os.Build;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.xxt.bean.Role;
import cn.teltaren.xxt.http.setting.SettingApi;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * 未捕获异常处理：需要上报时把崩溃信息写入crash目录，下次启动由sendCrashReportsToServer上传（cmd 50007），
 * 上传成功的文件被删除；最后交给系统原来的处理器。
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

	/**
	 * Created lazily under the class lock in getInstance, so every caller shares one handler and
	 * one saved default handler.
	 */
	private static CrashHandler instance;
	private Thread.UncaughtExceptionHandler defaultHandler;
	private Context context;
	private boolean reportCrash;

	private CrashHandler() {
	}

	public static synchronized CrashHandler getInstance() {
		if (instance == null) {
			instance = new CrashHandler();
		}
		return instance;
	}

	public void init(Context ctx, boolean reportCrash) {
		this.context = ctx;
		this.reportCrash = reportCrash;
		// Only the first init captures the previous default handler. A second capture would record
		// this object itself, and a crash would then call itself forever.
		if (defaultHandler == null) {
			defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		}
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		if (reportCrash) {
			saveCrashInfo(ex);
		}
		// Forwarding after the log is written keeps the platform's normal crash behaviour.
		if (defaultHandler != null) {
			defaultHandler.uncaughtException(thread, ex);
		}
	}

	private File crashDir() {
		return new File(context.getFilesDir(), "crash");
	}

	private void saveCrashInfo(Throwable ex) {
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
		pw.println("MODEL=" + Build.MODEL + " SDK=" + Build.VERSION.SDK_INT + " RELEASE=" + Build.VERSION.RELEASE);
		ex.printStackTrace(pw);
		pw.flush();
		File dir = crashDir();
		dir.mkdirs();
		// The millisecond timestamp in the name gives each crash its own file.
		try (FileOutputStream out = new FileOutputStream(new File(dir, "crash-" + System.currentTimeMillis() + ".log"))) {
			out.write(sw.toString().getBytes(StandardCharsets.UTF_8));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 上传保存的崩溃日志，成功后删除 */
	public void sendCrashReportsToServer() {
		if (context == null) {
			return;
		}
		// listFiles returns null when the directory was never created, which means no crash has
		// been saved yet.
		File[] files = crashDir().listFiles();
		if (files == null) {
			return;
		}
		// Without a role, the user id and user type are both sent as 0.
		Role role = BaseApplication.getRole();
		for (final File file : files) {
			try {
				String log = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
				SettingApi.getInstance().errLogUpdate(context, log, role == null ? 0 : role.getUserId(),
						role == null ? 0 : role.getUserType(), Build.MODEL, new IApiCallBack() {
							@Override
							public void onGetResult(String tag, String errorCode, JSONObject json, int errType) {
								// Only errType 0 deletes the file. Any other result leaves the
								// file in place, so the next call sends it again.
								if (errType == 0) {
									file.delete();
								}
							}
						});
			} catch (Exception e) {
				// A file that cannot be read is skipped, and the loop still sends the remaining
				// ones.
				e.printStackTrace();
			}
		}
	}
}
