/*
 * Each start command looks up the Downloader for the URL in the shared map and uses the action to
 * decide whether to pause, discard or start it. Action 1 with a running downloader only pauses it.
 * Any other action first pauses and removes an existing downloader and deletes its saved progress
 * through SqliteDao; action 2 stops there. Whatever remains creates a downloader if none exists
 * and calls download on it.
 */
package cn.teltaren.xxt.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import cn.teltaren.xxt.config.ShareData;
import cn.teltaren.xxt.downloader.Downloader;
import cn.teltaren.xxt.downloader.SqliteDao;
import cn.teltaren.xxt.notice.util.Utils;

import java.util.Map;

/**
 * 资料下载服务。extra：downloadUrl、docName、threadCount（字符串）、fileAction（随进度事件交回界面）、
 * action：0 重新下载（丢弃旧的断点），1 正在下载则暂停、否则开始或继续，2 取消。
 * 正在用的 Downloader 按地址放在 ShareData.getDownloaders()，界面据此判断是否在下载。
 */
public class DownloadService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent == null) {
			// START_NOT_STICKY is returned on every path, so the system does not restart a killed
			// service; a null intent is still handled.
			return START_NOT_STICKY;
		}
		String url = intent.getStringExtra("downloadUrl");
		int action = intent.getIntExtra("action", 0);
		Map<String, Object> downloaders = ShareData.getInstance().getDownloaders();
		Downloader downloader = (Downloader) downloaders.get(url);
		if (action == 1 && downloader != null && downloader.isDownloading()) {
			downloader.pause();
			return START_NOT_STICKY;
		}
		if (action != 1) {
			if (downloader != null) {
				downloader.pause();
				downloaders.remove(url);
				downloader = null;
			}
			SqliteDao.getInstance(this).delete(url);
		}
		if (action == 2) {
			return START_NOT_STICKY;
		}
		if (downloader == null) {
			int threads = 1;
			try {
				// A missing or non-numeric count falls back to 1, and values below 1 are raised to
				// 1: "0" gives 1 and "3" gives 3.
				threads = Math.max(1, Integer.parseInt(intent.getStringExtra("threadCount")));
			} catch (Exception e) {
				// 未给线程数时单线程下载
			}
			String name = intent.getStringExtra("docName");
			downloader = new Downloader(url, Utils.getShareDocPath(name, null), threads, this,
					intent.getIntExtra("fileAction", 0));
			// Stored before download starts, so a later command for the same URL finds this
			// instance and can pause it.
			downloaders.put(url, downloader);
		}
		downloader.download();
		return START_NOT_STICKY;
	}
}
