/*
 * Shows the PowerPoint file whose path arrives in the "docPath" intent extra. The layout's
 * PPTViewer gets the app's own images for its next, previous, settings and zoom buttons, and then
 * loads the file.
 */
package cn.teltaren.xxt.ui.notice;

import android.os.Bundle;

import cn.teltaren.xxt.ui.XXTBaseActivity;

import com.itsrts.pptviewer.PPTViewer;

import notice.cn.qtone.xxt.R;

public class PPtViewerActivity extends XXTBaseActivity {
	PPTViewer pptViewer;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.school_notice_ppt_viewer_activity);
		pptViewer = (PPTViewer) findViewById(R.id.schoole_notice_pptviewer);
		
		this.getIntent().getExtras().getString("docType");
		String docpath = this.getIntent().getExtras().getString("docPath");
		
				pptViewer.setNext_img(R.drawable.ppt_viewer_next)
				.setPrev_img(R.drawable.ppt_viewer_prev)
				.setSettings_img(R.drawable.guizhou_found_application)
				.setZoomin_img(R.drawable.group_add_icon)
				.setZoomout_img(R.drawable.group_delete_icon);
		
		pptViewer.loadPPT(PPtViewerActivity.this, docpath);
	}
}
