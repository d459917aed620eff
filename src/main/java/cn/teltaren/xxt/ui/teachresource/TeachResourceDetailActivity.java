/*
 * Inflates the detail layout, binds the comment list to a TeachResourceDetailCommonAdapter built
 * over a new empty list with the comment row layout, and wires the back button to finish; nothing
 * here loads or changes that list later.
 */
package cn.teltaren.xxt.ui.teachresource;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ListView;

import java.util.ArrayList;

import cn.teltaren.xxt.adapter.TeachResourceDetailCommonAdapter;
import cn.teltaren.xxt.bean.TeachResourceDetailCommentBean;
import cn.teltaren.xxt.ui.XXTBaseActivity;

import home.cn.qtone.xxt.R;

/**
 * 教学资源详情：资源的教学建议（评论）列表。TeachResourceFragment 的资源格子还是示例数据，
 * 打开时不带资源，也没有取建议的接口，故列表为空。
 */
public class TeachResourceDetailActivity extends XXTBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.teach_resource_detail_activity);
		((ListView) findViewById(R.id.teach_resource_detail_list)).setAdapter(new TeachResourceDetailCommonAdapter(this,
				R.layout.teach_resource_detail_comment_item, new ArrayList<TeachResourceDetailCommentBean>()));
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
