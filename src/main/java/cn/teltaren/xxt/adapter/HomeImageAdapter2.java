/*
 * Wraps the inherited banner adapter so that binding each banner also moves the home page's
 * indicator dot to it.
 */
package cn.teltaren.xxt.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import cn.teltaren.xxt.ui.fragment.ZheJiangHomeFragment;

/**
 * 浙江首页的广告 Gallery：每显示一张，通知首页把指示点移到该广告。
 */
public class HomeImageAdapter2 extends HomeImageAdapter {

	private final ZheJiangHomeFragment fragment;

	public HomeImageAdapter2(Context context, ZheJiangHomeFragment fragment) {
		super(context);
		this.fragment = fragment;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		// Maps the position onto the real banners; for example, position 7 with 3 banners marks
		// dot 1.
		fragment.changePointView(position % getItems().size());
		return view;
	}
}
