/*
 * Downloads a URL into a local file, either blocking the caller or on a background thread that
 * reports back through a callback. downloadFileCallBack starts a new Thread and posts a Message to
 * a Handler built on the calling thread's Looper, so it must be called from a thread that has one,
 * such as the main thread. The blocking methods create missing parent directories, open the output
 * file before connecting, and stream the body in 5 KB chunks.
 */
package cn.teltaren.xxt.http.filedown;

import android.os.Handler;
import android.os.Message;

import cn.teltaren.ssp.util.http.HttpUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

public class FileDownload {

	public static void downloadFileCallBack(final String urlPath,
			final String filePath, final FileDownloadCallBack callBack) {
		
		// what 1 means success and carries the downloaded File; every other value carries the
		// Throwable that stopped the download.
		final Handler handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				if(msg.what==1){
					callBack.downloadSuccess((File)msg.obj);
				}else{
					callBack.downloadFiled((Throwable)msg.obj);
				}
				
			}
		};
		 
		
		new Thread() {
			@Override
			public void run() {
				
				Message msg = Message.obtain();
				try {
					HttpUtil.downloadFile(urlPath, filePath);
					
					//成功下载
					msg.what = 1;
					msg.obj = new File(filePath);
					
				} catch (Throwable e) {
					e.printStackTrace();
					msg.what = -1;
					msg.obj = e;
					// The return still runs the finally block, so the failure message is sent;
					// without the finally, a failed download would never reach the callback.
					return;
				}finally{
					handler.sendMessage(msg);
				}
			}
		}.start();

	}

	/**
	 * 下载文件
	 * 
	 * @param urlPath
	 * @param filePath
	 * @throws Exception
	 */
	public static int downloadFile(String urlPath, String filePath)
			throws Exception {
		HttpURLConnection htpCon = null;
		InputStream in = null;

		// 判断目录是否存在
		File file = new File(filePath);
		if (!file.getParentFile().exists()) {
			file.getParentFile().mkdirs();
		}
		// 创建文件
		FileOutputStream out = new FileOutputStream(file);
		try {
			htpCon = HttpUtil.getConnectionFromURl(urlPath, false);

			// Only 404 is treated as an error here; any other status goes on to read the stream.
			if (htpCon.getResponseCode() == 404) {
				throw new Exception("404");
			}
			in = htpCon.getInputStream();
			byte[] bufferBytes = new byte[5 * 1024];
			int size = 0;

			while ((size = in.read(bufferBytes)) > 0) {
				out.write(bufferBytes, 0, size);
			}
		} finally {
			if (htpCon != null) {
				htpCon.disconnect();
			}
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (out != null) {
				try {
					out.flush();
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		// Reached only when nothing threw, so callers get 1 on success and an exception otherwise.
		return 1;
	}
	
	
	/**
	 * 地址下载;
	 * 
	 * @param urlPath
	 * @param filePath
	 * @throws Exception
	 */
	public static void downloadAddressZipFile(String urlPath, String filePath) throws Exception {
		HttpURLConnection htpCon = null;
		InputStream in = null;

		// 判断目录是否存在
		File file = new File(filePath);
		if (!file.getParentFile().exists()) {
			file.getParentFile().mkdirs();
		}
		// 创建文件
		FileOutputStream out = new FileOutputStream(file);
		// Counts attempts that got a 404 or a content length of -1; it is shared by both cases.
		int backTime=0;
		try {
			// 最多尝试5次，每次失败后等待5秒
			do {
				htpCon = HttpUtil.getConnectionFromURl(urlPath, false);

				if (htpCon.getResponseCode() == 404) {
					backTime++;
					if(backTime < 5){
						Thread.sleep(5000);
						continue;
					}else {
						throw new Exception("404");
					}
				}
				if (htpCon.getContentLength() == -1){
					backTime++;
					Thread.sleep(5000);
				} else
				{
					break;
				}
			} while (backTime < 5);
			in = htpCon.getInputStream();
			byte[] bufferBytes = new byte[5 * 1024];
			int size = 0;

			while ((size = in.read(bufferBytes)) > 0) {
				out.write(bufferBytes, 0, size);
			}
		} finally {
			if (htpCon != null) {
				htpCon.disconnect();
			}
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (out != null) {
				try {
					out.flush();
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Both methods run on the thread that called downloadFileCallBack, through its Handler.
	 */
	public interface FileDownloadCallBack {
		public void downloadSuccess(File file);

		public void downloadFiled(Throwable e);
	}

}
