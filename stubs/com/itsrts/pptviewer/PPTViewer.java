// Stand-in for the PPTViewer widget (com.itsrts.pptviewer, not served by any registry): no slide
// renderer here, the view shows the file's name.
package com.itsrts.pptviewer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import java.io.File;

public class PPTViewer extends TextView {
	public PPTViewer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PPTViewer setNext_img(int resId) {
		return this;
	}

	public PPTViewer setPrev_img(int resId) {
		return this;
	}

	public PPTViewer setSettings_img(int resId) {
		return this;
	}

	public PPTViewer setZoomin_img(int resId) {
		return this;
	}

	public PPTViewer setZoomout_img(int resId) {
		return this;
	}

	public void loadPPT(Context context, String path) {
		setText(path == null ? "" : new File(path).getName());
	}
}
