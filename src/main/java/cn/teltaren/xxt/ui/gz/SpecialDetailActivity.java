/*
 * Shows a topic's title and HTML body, taken from the serializable "bean" extra, and adds a
 * comment fragment below them. The fragment is handed this activity's handler. The handler's only
 * job is to close the soft keyboard when the fragment posts CLOSECOMMENTINT.
 */
package cn.teltaren.xxt.ui.gz;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import cn.teltaren.ssp.util.keyboard.KeyboardUtility;
import cn.teltaren.xxt.bean.gz.ExpertTopic;
import cn.teltaren.xxt.ui.XXTBaseFragmentActivity;
import cn.teltaren.xxt.ui.gz.comment.SpecialCommentFragment;

import homecircles.cn.teltaren.xxt.R;

/**
 * 专题详情（参数 "bean" 为 ExpertTopic）：标题、正文和评论列表（SpecialCommentFragment）。
 * 评论列表下拉时发 CLOSECOMMENTINT，收起输入法。
 */
public class SpecialDetailActivity extends XXTBaseFragmentActivity {

	public static final int CLOSECOMMENTINT = 1;

	/**
	 * The handler is created while the activity is being built on the main thread, so messages are
	 * handled there, where keyboard calls work.
	 */
	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == CLOSECOMMENTINT) {
				KeyboardUtility.closeKeyboard(SpecialDetailActivity.this);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.special_detail_activity);
		// The extra must be present, because the title is read from it without a null check.
		ExpertTopic bean = (ExpertTopic) getIntent().getSerializableExtra("bean");
		((TextView) findViewById(R.id.special_detail_title)).setText(bean.getTitle());
		// A null body leaves the content view's layout text in place.
		if (bean.getHtmlContent() != null) {
			((TextView) findViewById(R.id.special_detail_content)).setText(Html.fromHtml(bean.getHtmlContent()));
		}
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The fragment receives both the topic and the handler, which is how it reaches the
		// keyboard-closing code.
		getSupportFragmentManager().beginTransaction()
				.add(R.id.special_detail_container, new SpecialCommentFragment(bean, handler)).commit();
	}
}
