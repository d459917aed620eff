/*
 * Overrides the content step of the base comment-detail screen. It renders the news body as HTML,
 * and tapping the body opens the report for the news item's homework id, choosing the screen by
 * the user's role.
 */
package cn.teltaren.xxt.ui.dynamic.jx;

import android.text.Html;
import android.view.View;

import cn.teltaren.ssp.xxtUitl.intent.IntentProjectUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentStaticString;
import cn.teltaren.xxt.bean.homework.HomeworkListBean;
import cn.teltaren.xxt.ui.dynamic.CommentDetailActivity;

/**
 * 作业报告类动态（type 4）的详情：正文按 HTML 显示，点正文打开该作业的报告
 * （老师看 HomeworkReportActivity，家长看 HomeworkReportParentActivity），与列表中的报告按钮相同。
 */
public class JxCommentDetailActivity extends CommentDetailActivity {

	@Override
	protected void showContent() {
		content.setText(Html.fromHtml(campusNews.getContent()));
		content.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the id is set on the bean passed as the "bean" extra, so the report screen
				// gets no other homework fields.
				HomeworkListBean bean = new HomeworkListBean();
				bean.setId(campusNews.getHomeworkId());
				// User type 1 opens the teacher report, and every other type opens the parent
				// report.
				IntentProjectUtil.startActivityByActionNameSeries(JxCommentDetailActivity.this,
						role.getUserType() == 1 ? IntentStaticString.HomeworkReportActivityStr
								: IntentStaticString.HomeworkReportParentActivityStr, "bean", bean);
			}
		});
	}
}
