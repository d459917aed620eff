/*
 * Turns messages posted by HomeworkReportParentActivity into its next request: 1 asks for
 * completion data, 2 for report data of type 1, and 3 does nothing.
 */
package cn.teltaren.xxt.ui.homework.report;

import android.os.Handler;
import android.os.Message;

class HomeworkReportParentHandler extends Handler {

	final HomeworkReportParentActivity activity;

	HomeworkReportParentHandler(HomeworkReportParentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		if (msg.what == 1) {
			activity.finishHomework();
		} else if (msg.what == 2) {
			activity.homeworkTime();
		} else if (msg.what == 3) {
		}
	}
}
