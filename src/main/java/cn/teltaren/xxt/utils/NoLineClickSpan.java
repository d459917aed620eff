/*
 * A ClickableSpan that shows its text in the paint's link color without an underline, and opens
 * its URL with an ACTION_VIEW intent when clicked.
 */
package cn.teltaren.xxt.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

/** 不带下划线的链接：点击用浏览器打开该地址。 */
public class NoLineClickSpan extends ClickableSpan {

	private final String url;
	private final Context context;

	public NoLineClickSpan(String url, Context context) {
		this.url = url;
		this.context = context;
	}

	@Override
	public void updateDrawState(TextPaint ds) {
		ds.setColor(ds.linkColor);
		ds.setUnderlineText(false);
	}

	@Override
	public void onClick(View widget) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		// NEW_TASK lets a non-Activity context, such as the application, start the view.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
