/*
 * Lists news items for column 3 in a pull-to-refresh list. Both pull directions call load with a
 * timestamp: 0 fetches a fresh first page, and the last row's dt fetches items older than it.
 * pullflag records which kind of load is pending, so onGetResult knows whether to clear the
 * adapter before appending. Tapping a row reads the row's ViewHolder tag and opens BrowserActivity
 * with its url, image and text.
 */
package cn.teltaren.xxt.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.gson.JsonUtil;
import cn.teltaren.widget.pulltorefresh.PullToRefreshBase;
import cn.teltaren.widget.pulltorefresh.PullToRefreshListView;
import cn.teltaren.xxt.adapter.EducationInfoAdapter2;
import cn.teltaren.xxt.bean.HomeBean;
import cn.teltaren.xxt.bean.HomeZhiXunItem;
import cn.teltaren.xxt.http.home.HomeRequestApi;
import cn.teltaren.xxt.ui.BrowserActivity;
import cn.teltaren.xxt.ui.XXTBaseFragment;

import home.cn.qtone.xxt.R;

import org.json.JSONObject;

/**
 * @Description: 教育视频。与教育资讯同一资讯接口（10073），栏目号 3；下拉从头重载，上拉接着最后一条
 * 的时间取更早的，点一条在内置浏览器播放。
 */
public class EducationVideoFragment extends XXTBaseFragment implements AdapterView.OnItemClickListener, IApiCallBack {

	/** 资讯接口的栏目号：2 为教育资讯，3 为教育视频。 */
	private static final int VIDEO = 3;

	private PullToRefreshListView pullListView;
	private EducationInfoAdapter2 adapter;
	/** 1 上拉加载更多，其余为重载。 */
	private int pullflag;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_education_info, container, false);
		pullListView = (PullToRefreshListView) view.findViewById(R.id.lv_education);
		pullListView.setMode(PullToRefreshBase.Mode.BOTH);
		pullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Set before load so the coming reply replaces the list instead of extending it.
				pullflag = 0;
				load(0);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				HomeBean last = adapter.getLastItem();
				// With no rows, or a last row without dt, there is nothing to page from, so the
				// spinner is stopped and no request is sent.
				if (last == null || last.getDt() == null) {
					pullListView.onRefreshComplete();
					return;
				}
				pullflag = 1;
				// dt arrives as a string; a non-numeric value throws NumberFormatException here.
				load(Long.parseLong(last.getDt()));
			}
		});
		ListView lv = pullListView.getRefreshableView();
		adapter = new EducationInfoAdapter2(getActivity(), R.layout.home_education_info_item);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(this);
		load(0);
		return view;
	}

	private void load(long dt) {
		// Every load uses the same fixed arguments apart from dt, so dt alone decides between
		// refreshing and paging; the reply comes back to this fragment's onGetResult.
		HomeRequestApi.getInstance().getFujianHomeZhixun(getActivity(), 1, dt, VIDEO, 10, this);
	}

	@Override
	public void onGetResult(String url, String path, JSONObject json, int state) {
		// The spinner is stopped before any check, so failed or empty replies still end the
		// refresh.
		pullListView.onRefreshComplete();
		if (state != 0 || json == null) {
			return;
		}
		HomeZhiXunItem item = JsonUtil.parseObject(json.toString(), HomeZhiXunItem.class);
		if (item == null || item.getItems() == null) {
			return;
		}
		if (pullflag != 1) {
			// Clearing does not notify, so the single notify below redraws the cleared and
			// appended rows together.
			adapter.clearNoRefresh();
		}
		for (HomeBean bean : item.getItems()) {
			adapter.appendToList(bean);
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Rows whose tag is not this adapter's ViewHolder are ignored; instanceof also rejects a
		// null tag.
		if (!(view.getTag() instanceof EducationInfoAdapter2.ViewHolder)) {
			return;
		}
		EducationInfoAdapter2.ViewHolder holder = (EducationInfoAdapter2.ViewHolder) view.getTag();
		Intent intent = new Intent(getActivity(), BrowserActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("url", holder.getUrl());
		bundle.putString("imageUrl", holder.getImageUrl());
		bundle.putString("title", holder.getTitle());
		bundle.putString("desc", holder.getDesc());
		bundle.putInt("type", 2);
		bundle.putBoolean("isOnly", true);
		intent.putExtras(bundle);
		startActivity(intent);
	}
}
