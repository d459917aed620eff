package cn.teltaren.xxt.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;

/**
 * The chat faces. In text a face is written "<fNNN>" with a three-digit code; its picture is the
 * drawable named "fNNN". mStrs lists the 80 faces of the face keyboard, codes 000 to 079.
 */
public class emoji {

	public static final String[] mStrs = new String[80];

	static {
		for (int i = 0; i < mStrs.length; i++) {
			// Names "f000" to "f079", the drawable names of the keyboard's faces.
			mStrs[i] = String.format("f%03d", i);
		}
	}

	/**
	 * The text "<fNNN>" for a code "NNN", shown as the face's picture; without such a drawable the
	 * text stays as it is.
	 */
	public static CharSequence getImg(Context context, String code) {
		SpannableString text = new SpannableString("<f" + code + ">");
		// getIdentifier returns 0 when there is no such drawable.
		int id = context.getResources().getIdentifier("f" + code, "drawable", context.getPackageName());
		if (id != 0) {
			Drawable face = context.getResources().getDrawable(id);
			face.setBounds(0, 0, face.getIntrinsicWidth(), face.getIntrinsicHeight());
			// The span covers the whole "<fNNN>" text, so a copy of it keeps the code.
			text.setSpan(new ImageSpan(face), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return text;
	}
}
