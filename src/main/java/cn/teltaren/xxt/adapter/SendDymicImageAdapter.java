/*
 * Adds nothing of its own; it passes the context, image list and grid straight to
 * GzDymicImageAdapter and keeps that class's behavior.
 */
package cn.teltaren.xxt.adapter;

import android.content.Context;
import android.widget.GridView;

import cn.teltaren.xxt.bean.Image;

import java.util.List;

/**
 * 发表动态的图片网格：与贵州版相同，末格为添加按钮，长按删除，点击进入图片浏览（请求码110）。
 */
public class SendDymicImageAdapter extends GzDymicImageAdapter {

	public SendDymicImageAdapter(Context context, List<Image> list, GridView gridView) {
		super(context, list, gridView);
	}
}
