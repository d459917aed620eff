/*
 * Static file helpers plus a shared path-to-id map filled by setHashMaps; registering the same
 * path a second time replaces its earlier id.
 */
package cn.teltaren.ssp.util.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;

/**
 * 文件工具类
 */
public class FileUtil {

	/** 选图界面登记的图片：文件路径 -> 图片id */
	public static final HashMap<String, Object> hashMaps = new HashMap<String, Object>();

	public static void setHashMaps(String path, Object id) {
		hashMaps.put(path, id);
	}

	/** 地址中最后一个'/'之后的部分(去掉'?'后的参数) */
	public static String getFileName(String url) {
		// For "a/b/c.jpg?x=1" this gives "c.jpg"; with no '/', lastIndexOf returns -1 and the
		// whole string is kept.
		String name = url.substring(url.lastIndexOf('/') + 1);
		int q = name.indexOf('?');
		return q >= 0 ? name.substring(0, q) : name;
	}

	public static boolean deleteFile(String path) {
		File f = new File(path);
		return f.exists() && f.delete();
	}

	public static void copyFile(String from, String to) throws IOException {
		File dst = new File(to);
		// Parent directories are created first, and FileOutputStream overwrites any existing
		// target.
		if (dst.getParentFile() != null) dst.getParentFile().mkdirs();
		InputStream in = new FileInputStream(from);
		OutputStream out = new FileOutputStream(dst);
		try {
			byte[] buf = new byte[8192];
			// Copies in 8 KB chunks until read returns -1.
			int n;
			while ((n = in.read(buf)) != -1) out.write(buf, 0, n);
		} finally {
			in.close();
			out.close();
		}
	}
}
