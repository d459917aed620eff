/*
 * Runs one file download as parallel ranged requests, each writing its own slice of a pre-sized
 * local file. download() starts a background thread that builds the slice list in prepare() and
 * then starts one thread per slice in startParts(); each slice thread reports bytes to progress()
 * and, when it ends, calls partDone(), which issues the final event once the last slice of the
 * current round has ended. The progress counters are shared by all these threads and change only
 * inside synchronized methods.
 */
package cn.teltaren.xxt.downloader;

import android.content.Context;

import cn.teltaren.ssp.xxtUitl.envent.DownLoadEvent;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * 多线程断点续传下载一个文件：把文件按线程数分段，各线程用 Range 请求写入本地文件的对应位置，
 * 进度存在 SqliteDao 里，暂停后再 download() 从断点继续。进度以百分比经 EventBus 发出
 * DownLoadEvent（100 完成，-1 失败）；完成或失败后删除断点记录（失败时界面会删掉残缺的文件）。
 */
public class Downloader {

	private static final int INIT = 0, DOWNLOADING = 1, PAUSE = 2;

	private final String url;
	private final String localFile;
	private final int threadCount;
	private final SqliteDao dao;
	private final int fileAction;
	/**
	 * Volatile because slice threads poll it in their read loop; pause() only flips it, and each
	 * loop stops after its current buffer.
	 */
	private volatile int state = INIT;
	private long fileSize;
	private long completeSize;
	/**
	 * The last percent posted, so each whole percent is posted at most once per round; prepare()
	 * resets it to -1.
	 */
	private int lastPercent = -1;
	/**
	 * Slices of the current round that have not ended yet; partDone acts only when this reaches 0.
	 */
	private int runningThreads;
	private boolean failed;
	/** 每次 download() 加一；旧一轮的线程见到新一轮开始即停，结果也不再计入。 */
	private volatile int run;

	public Downloader(String url, String localFile, int threadCount, Context context, int fileAction) {
		this.url = url;
		this.localFile = localFile;
		this.threadCount = threadCount;
		this.dao = SqliteDao.getInstance(context);
		this.fileAction = fileAction;
	}

	public boolean isDownloading() {
		return state == DOWNLOADING;
	}

	/** 在后台线程开始或继续下载；已在下载时不做事。 */
	public synchronized void download() {
		if (state == DOWNLOADING) {
			return;
		}
		state = DOWNLOADING;
		// Incremented under the method lock together with the state change, so two download()
		// calls cannot both start a round.
		final int current = ++run;
		new Thread() {
			@Override
			public void run() {
				try {
					startParts(prepare(), current);
				} catch (Exception e) {
					// A failure in prepare, such as a missing content length or a network error,
					// resets the state so download() can be called again.
					state = INIT;
					post(-1);
				}
			}
		}.start();
	}

	public void pause() {
		state = PAUSE;
	}

	private List<SqliteDao.DownloadInfo> prepare() throws Exception {
		lastPercent = -1;
		if (!dao.hasNoDownloadInfos(url)) {
			List<SqliteDao.DownloadInfo> infos = dao.getInfos(url);
			// Slices come back in thread order, so the last one's endPos + 1 is the file size;
			// completeSize is rebuilt from the saved per-slice counts.
			fileSize = infos.get(infos.size() - 1).endPos + 1;
			completeSize = 0;
			for (SqliteDao.DownloadInfo info : infos) {
				completeSize += info.completeSize;
			}
			return infos;
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(10000);
		// getContentLength returns -1 when the server sends no length, and that is rejected below
		// because the slices need a known size.
		fileSize = conn.getContentLength();
		conn.disconnect();
		if (fileSize <= 0) {
			throw new IllegalStateException("no content length: " + url);
		}
		File file = new File(localFile);
		file.getParentFile().mkdirs();
		RandomAccessFile raf = new RandomAccessFile(file, "rwd");
		// Pre-sizing the file lets every slice seek to its own offset and write without waiting
		// for the others.
		raf.setLength(fileSize);
		raf.close();
		List<SqliteDao.DownloadInfo> infos = new ArrayList<SqliteDao.DownloadInfo>();
		// Example: 1000 bytes over 3 threads gives range 333 and slices 0-332, 333-665 and
		// 666-999; the last slice always runs to fileSize - 1 and takes the remainder.
		long range = fileSize / threadCount;
		for (int i = 0; i < threadCount; i++) {
			long end = i == threadCount - 1 ? fileSize - 1 : (i + 1) * range - 1;
			infos.add(new SqliteDao.DownloadInfo(i, i * range, end, 0));
		}
		dao.saveInfos(url, infos);
		completeSize = 0;
		return infos;
	}

	private void startParts(List<SqliteDao.DownloadInfo> infos, final int current) {
		synchronized (this) {
			// Set before any slice thread starts, so an early-finishing slice cannot bring the
			// count to 0 too soon.
			runningThreads = infos.size();
			failed = false;
		}
		for (final SqliteDao.DownloadInfo info : infos) {
			new Thread() {
				@Override
				public void run() {
					boolean ok = true;
					try {
						downloadPart(info, current);
					} catch (Exception e) {
						ok = false;
					}
					partDone(ok, current);
				}
			}.start();
		}
	}

	private void downloadPart(SqliteDao.DownloadInfo info, int current) throws Exception {
		// Resume point: a slice starting at 333 with 200 bytes done restarts at 533; a finished
		// slice returns at once and still counts as ended.
		long from = info.startPos + info.completeSize;
		if (from > info.endPos) {
			return;
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(10000);
		conn.setRequestProperty("Range", "bytes=" + from + "-" + info.endPos);
		InputStream in = conn.getInputStream();
		RandomAccessFile raf = new RandomAccessFile(localFile, "rwd");
		try {
			raf.seek(from);
			byte[] buffer = new byte[8192];
			int len;
			// Checking state and run before each read makes pause() or a newer round stop this
			// slice after the current buffer, leaving its saved progress for the next resume.
			while (state == DOWNLOADING && current == run && (len = in.read(buffer)) != -1) {
				raf.write(buffer, 0, len);
				info.completeSize += len;
				// Progress is saved after every buffer, so a resume re-fetches at most the bytes
				// of one buffer.
				dao.updateInfo(url, info.threadId, info.completeSize);
				progress(len);
			}
		} finally {
			raf.close();
			in.close();
			conn.disconnect();
		}
	}

	private synchronized void progress(int len) {
		completeSize += len;
		int percent = (int) (completeSize * 100 / fileSize);
		// 100 is never posted from here; only partDone announces completion, after every slice has
		// ended.
		if (percent != lastPercent && percent < 100) {
			lastPercent = percent;
			post(percent);
		}
	}

	private synchronized void partDone(boolean ok, int current) {
		if (current != run) {
			return;
		}
		failed |= !ok;
		if (--runningThreads > 0) {
			return;
		}
		// A failed slice, or a round that ended while still downloading but short of the file
		// size, is reported as -1; a paused round matches neither branch, so its saved slices
		// remain for the next download().
		if (failed || (state == DOWNLOADING && completeSize < fileSize)) {
			state = INIT;
			dao.delete(url);
			post(-1);
		} else if (state == DOWNLOADING && completeSize >= fileSize) {
			state = INIT;
			dao.delete(url);
			post(100);
		}
	}

	private void post(int percent) {
		EventBus.getDefault().post(new DownLoadEvent(url, percent, fileAction));
	}
}
