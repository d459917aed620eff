/*
 * Downloads an installer package named by the start intent's extras on a background thread. Back
 * on the main thread it then opens the system install screen or shows a failure toast, and stops
 * itself. The worker field doubles as a busy flag: onStartCommand checks it and finished clears
 * it, both on the main thread through handler. Any exception during the download deletes the
 * target file.
 */
package cn.teltaren.xxt.service;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载安装包（extra "downloadUrl"、"apkName"），完成后打开系统安装界面；同一时间只下载一个。
 */
public class APKDownloadService extends Service {

	private Thread worker;
	/**
	 * Bound to the main looper so finished, with its Toast and startActivity calls, runs on the UI
	 * thread.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A null intent, or a download already running, ends the call here, so a second start is
		// dropped rather than queued.
		if (intent == null || worker != null) {
			return START_NOT_STICKY;
		}
		final String url = intent.getStringExtra("downloadUrl");
		String name = intent.getStringExtra("apkName");
		if (name == null || name.trim().length() == 0) {
			// Without apkName the last URL path segment is used, e.g. ".../files/app-release"
			// becomes "app-release.apk" after the suffix step below.
			name = Uri.parse(url).getLastPathSegment();
		}
		if (!name.endsWith(".apk")) {
			name = name + ".apk";
		}
		final File dir = APKFileProvider.apkDir(this);
		// Slashes are replaced so the name stays a single file inside apkDir, the only directory
		// APKFileProvider opens files from.
		final File apk = new File(dir, name.replace('/', '_'));
		Toast.makeText(this, "开始下载" + apk.getName(), Toast.LENGTH_SHORT).show();
		worker = new Thread(new Runnable() {
			public void run() {
				final boolean ok = download(url, apk);
				handler.post(new Runnable() {
					public void run() {
						finished(ok, apk);
					}
				});
			}
		});
		worker.start();
		return START_NOT_STICKY;
	}

	private boolean download(String url, File target) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return false;
			}
			try (InputStream in = conn.getInputStream(); FileOutputStream out = new FileOutputStream(target)) {
				byte[] buf = new byte[8192];
				int n;
				while ((n = in.read(buf)) != -1) {
					out.write(buf, 0, n);
				}
			} finally {
				conn.disconnect();
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			target.delete();
			return false;
		}
	}

	private void finished(boolean ok, File apk) {
		worker = null;
		if (ok) {
			Intent install = new Intent(Intent.ACTION_VIEW);
			// 7.0 起 file:// 地址会抛异常，改由 APKFileProvider 给出 content:// 地址并授予读权限（7.0 以前的安装界面只认 file://）
			install.setDataAndType(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? APKFileProvider.uriFor(this, apk)
					: Uri.fromFile(apk), "application/vnd.android.package-archive");
			install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
			try {
				startActivity(install);
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(this, "无法打开安装界面", Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(this, "下载失败，请稍后重试", Toast.LENGTH_SHORT).show();
		}
		stopSelf();
	}
}
