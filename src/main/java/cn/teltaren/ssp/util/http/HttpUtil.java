/*
 * Fetches a URL over HttpURLConnection, with a 20-second connect and read timeout, either into a
 * decoded Bitmap or into a file on disk. Both fetch paths get a GET connection from
 * getConnectionFromURl. Any status other than 200 becomes an IOException that names the code and
 * the URL. Finally blocks close the streams and disconnect whether the body read succeeds or
 * throws.
 */
package cn.teltaren.ssp.util.http;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * 基于 HttpURLConnection 的下载工具
 */
public class HttpUtil {

	/**
	 * In milliseconds; it applies to connecting and to each read separately.
	 */
	private static final int TIMEOUT = 20 * 1000;

	public static HttpURLConnection getConnectionFromURl(String url, boolean isPost) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(TIMEOUT);
		conn.setReadTimeout(TIMEOUT);
		conn.setRequestMethod(isPost ? "POST" : "GET");
		conn.setDoInput(true);
		// Output is enabled only for POST, so only a POST connection lets a caller write a body
		// through getOutputStream.
		conn.setDoOutput(isPost);
		return conn;
	}

	/** 下载图片，服务器返回非 200 时抛出 IOException */
	public static Bitmap getNetBitmap(String url) throws IOException {
		return getNetBitmap(url, null);
	}

	/** 按 options（如 inSampleSize）解码下载的图片，服务器返回非 200 时抛出 IOException */
	public static Bitmap getNetBitmap(String url, BitmapFactory.Options options) throws IOException {
		HttpURLConnection conn = getConnectionFromURl(url, false);
		try {
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK)
				throw new IOException("HTTP " + conn.getResponseCode() + ": " + url);
			InputStream in = conn.getInputStream();
			try {
				// BitmapFactory returns null rather than throwing when the bytes do not decode as
				// an image, so callers can get null with a 200 status.
				return BitmapFactory.decodeStream(in, null, options);
			} finally {
				in.close();
			}
		} finally {
			conn.disconnect();
		}
	}

	/** 下载文件到 filePath，服务器返回非 200 时抛出 IOException */
	public static void downloadFile(String url, String filePath) throws IOException {
		HttpURLConnection conn = getConnectionFromURl(url, false);
		try {
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK)
				throw new IOException("HTTP " + conn.getResponseCode() + ": " + url);
			File file = new File(filePath);
			// Missing parent directories are created first; a bare file name has no parent, so the
			// call is skipped for it.
			if (file.getParentFile() != null) file.getParentFile().mkdirs();
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(file);
			try {
				byte[] buf = new byte[8192];
				int n;
				while ((n = in.read(buf)) != -1) out.write(buf, 0, n);
			} finally {
				in.close();
				out.close();
			}
		} finally {
			conn.disconnect();
		}
	}
}
