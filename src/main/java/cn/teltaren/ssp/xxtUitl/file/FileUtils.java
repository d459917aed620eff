/*
 * Takes the text after the last '/' and drops the last extension: "a/b.c.jpg" gives "b.c".
 */
package cn.teltaren.ssp.xxtUitl.file;

/**
 * 文件名工具
 */
public class FileUtils {

	/** 路径或地址中的文件名，不含扩展名 */
	public static String getFileNameNoFormat(String path) {
		String name = path.substring(path.lastIndexOf('/') + 1);
		int dot = name.lastIndexOf('.');
		// dot > 0 keeps a name like ".nomedia" whole.
		return dot > 0 ? name.substring(0, dot) : name;
	}
}
