/*
 * Puts plain text on the clipboard with a null label and confirms the copy with a short Toast.
 */
package cn.teltaren.ssp.xxtUitl.copy;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.widget.Toast;

/**
 * 长按复制文字到剪贴板
 */
public class ClipboardManagerUtil {

	public static void copy(String content, Context context) {
		ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		cm.setPrimaryClip(ClipData.newPlainText(null, content));
		Toast.makeText(context, "已复制", Toast.LENGTH_SHORT).show();
	}
}
