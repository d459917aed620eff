/*
 * Turns a picked image Uri into a filesystem path: the file scheme returns its path, and any other
 * Uri is queried for the DATA column.
 */
package cn.teltaren.ssp.xxtUitl.url;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * 选图返回的 content:// 地址转为文件路径；file:// 直接取路径
 */
public class ContentUriToFileUriUtil {

	public static String getPath(Context context, Uri uri) {
		if (uri == null) return null;
		if ("file".equalsIgnoreCase(uri.getScheme())) return uri.getPath();
		Cursor cursor = context.getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		if (cursor == null) return null;
		try {
			int index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
			// -1 means the provider has no DATA column; an empty cursor also gives null.
			return index >= 0 && cursor.moveToFirst() ? cursor.getString(index) : null;
		} finally {
			cursor.close();
		}
	}
}
