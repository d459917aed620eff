/*
 * Stores per-slice download progress in a SQLite table keyed by URL, and hands out one
 * process-wide instance built on the application context. Downloader saves the slice list once
 * when a download starts, updates one slice's completed bytes after each buffer, reads the rows
 * back in thread order to resume, and deletes them when a round ends in success or failure. Every
 * method is synchronized on the single instance, so concurrent slice threads issue their
 * statements one at a time.
 */
package cn.teltaren.xxt.downloader;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 断点续传的进度库：每个下载线程一行（线程号、起止位置、已完成字节、地址）。下载完成或取消时
 * 删除该地址的所有行，所以“无记录”表示从未下载或已下载完。
 */
public class SqliteDao extends SQLiteOpenHelper {

	private static SqliteDao instance;

	/** 一个下载线程负责的区间 [startPos, endPos] 及已完成的字节数。 */
	public static class DownloadInfo {
		public final int threadId;
		public final long startPos;
		public final long endPos;
		/**
		 * Mutable, unlike the bounds: the owning slice thread adds to it as bytes arrive.
		 */
		public long completeSize;

		public DownloadInfo(int threadId, long startPos, long endPos, long completeSize) {
			this.threadId = threadId;
			this.startPos = startPos;
			this.endPos = endPos;
			this.completeSize = completeSize;
		}
	}

	private SqliteDao(Context context) {
		super(context, "download.db", null, 1);
	}

	public static synchronized SqliteDao getInstance(Context context) {
		if (instance == null) {
			// Using the application context keeps the singleton from holding on to an activity.
			instance = new SqliteDao(context.getApplicationContext());
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table download_info(_id integer primary key autoincrement, thread_id integer, "
				+ "start_pos integer, end_pos integer, complete_size integer, url text)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/** 该地址没有断点记录时为 true（新下载，或已下载完成）。 */
	public synchronized boolean hasNoDownloadInfos(String url) {
		Cursor cursor = getReadableDatabase().rawQuery("select count(*) from download_info where url=?",
				new String[] { url });
		try {
			cursor.moveToFirst();
			// count(*) always yields exactly one row, so moveToFirst always lands on it.
			return cursor.getInt(0) == 0;
		} finally {
			cursor.close();
		}
	}

	public synchronized void saveInfos(String url, List<DownloadInfo> infos) {
		SQLiteDatabase db = getWritableDatabase();
		for (DownloadInfo info : infos) {
			// One row per slice, each tagged with the URL so lookups, updates and deletes can find
			// all of them.
			db.execSQL("insert into download_info(thread_id,start_pos,end_pos,complete_size,url) values (?,?,?,?,?)",
					new Object[] { info.threadId, info.startPos, info.endPos, info.completeSize, url });
		}
	}

	public synchronized List<DownloadInfo> getInfos(String url) {
		List<DownloadInfo> list = new ArrayList<DownloadInfo>();
		Cursor cursor = getReadableDatabase().rawQuery(
				"select thread_id,start_pos,end_pos,complete_size from download_info where url=? order by thread_id",
				new String[] { url });
		try {
			while (cursor.moveToNext()) {
				list.add(new DownloadInfo(cursor.getInt(0), cursor.getLong(1), cursor.getLong(2), cursor.getLong(3)));
			}
		} finally {
			cursor.close();
		}
		return list;
	}

	public synchronized void updateInfo(String url, int threadId, long completeSize) {
		// Rows are matched on both URL and thread id, so each slice thread updates only its own
		// row.
		getWritableDatabase().execSQL("update download_info set complete_size=? where thread_id=? and url=?",
				new Object[] { completeSize, threadId, url });
	}

	public synchronized void delete(String url) {
		getWritableDatabase().execSQL("delete from download_info where url=?", new Object[] { url });
	}
}
