/*
 * Renders one row per question held by the wrapping base adapter, reusing recycled views and
 * writing each row's answer-status tag and its content text.
 */
package cn.teltaren.xxt.ui.customservice.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.teltaren.xxt.adapter.XXTWrapBaseAdapter;
import cn.teltaren.xxt.bean.GZMyCustomQuestionListBean;

import settings.cn.qtone.xxt.R;

/**
 * 我的客服提问列表：每行提问内容和回复状态（已回复的才可进入详情）。
 */
public class GZMyCustomQuestionMsgAdapter extends XXTWrapBaseAdapter<GZMyCustomQuestionListBean> {

	private final LayoutInflater inflater;

	public GZMyCustomQuestionMsgAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		// The row is inflated with attachToRoot false because the ListView attaches it itself;
		// recycled rows skip inflation.
		if (view == null) {
			view = inflater.inflate(R.layout.customquestion_item, parent, false);
		}
		// An isAnswer of 1 gives the answered tag, and any other value gives the waiting tag.
		GZMyCustomQuestionListBean question = getItem(position);
		((TextView) view.findViewById(R.id.tv_item_num)).setText(question.getIsAnswer() == 1 ? "[已回复]" : "[待回复]");
		((TextView) view.findViewById(R.id.tv_item_content)).setText(question.getContent());
		return view;
	}
}
