/*
 * Adds image browsing to the inherited upload grid. Each cell that holds an existing image gets a
 * click handler. The handler starts the picture pager for a result and passes it the tapped index
 * and the paths of all images.
 */
package cn.teltaren.xxt.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import cn.teltaren.ssp.xxtUitl.intent.IntentProjectUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentStaticString;
import cn.teltaren.xxt.bean.Image;
import cn.teltaren.xxt.ui.SendPicActivity;

import java.util.List;

import msg.cn.qtone.xxt.R;

/**
 * 班级相册上传的图片网格：末格为添加按钮，长按显示删除；点击图片以 SendPicActivity.BROWSE_PICS_INT
 * 打开图片浏览，浏览页交回保留的图片。
 */
public class ClassAlbumImageAdapter extends GzDymicImageAdapter {

	public ClassAlbumImageAdapter(Context context, List<Image> list, GridView gridView) {
		super(context, list, gridView);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		// Cells at or past the image count, such as the add cell, keep the click handling of the
		// base adapter.
		if (position < videoFileList.size()) {
			view.findViewById(R.id.dymic_image).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Paths are read when the cell is clicked, so images added or removed after
					// binding are included.
					String[] urls = new String[videoFileList.size()];
					for (int i = 0; i < urls.length; i++) {
						urls[i] = videoFileList.get(i).getFilePath();
					}
					Bundle bundle = new Bundle();
					bundle.putInt("image_index", position);
					bundle.putStringArray("image_urls", urls);
					// The adapter's context must be an Activity for the cast and the result
					// callback to work.
					IntentProjectUtil.startActivityByActionNameForResult((Activity) mContext,
							IntentStaticString.PicturePagerActivityStr, SendPicActivity.BROWSE_PICS_INT, bundle);
				}
			});
		}
		return view;
	}
}
