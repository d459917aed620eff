/*
 * Keeps one process-wide map from image path to id; registering the same path again replaces the
 * earlier id.
 */
package cn.teltaren.xxt.utils;

import java.util.HashMap;
import java.util.Map;

/** 选图时登记扫描到的每张图片：路径到媒体库id。 */
public class FileUtil {

	private static final Map<String, Integer> PATH_IDS = new HashMap<String, Integer>();

	public static synchronized void setHashMaps(String path, int id) {
		PATH_IDS.put(path, id);
	}
}
