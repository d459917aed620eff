/*
 * Shows a list of hot apps built locally from one sample entry, with no request or click handling.
 */
package cn.teltaren.xxt.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import cn.teltaren.xxt.adapter.HotAppsAdapter;
import cn.teltaren.xxt.bean.HotAppInfoBean;
import cn.teltaren.xxt.ui.XXTBaseFragment;

import home.cn.qtone.xxt.R;

import java.util.ArrayList;
import java.util.List;

public class HotAppsFragment extends XXTBaseFragment {

	private ListView lv = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_hot_apps, null);
		initView(view);
		return view;
	}

	private void initView(View view) {
		lv = (ListView) view.findViewById(R.id.lv_apps);
		List<HotAppInfoBean> hostAppList = new ArrayList<HotAppInfoBean>();
		HotAppInfoBean hotAppInfoBean = new HotAppInfoBean();
		hotAppInfoBean.setAppName("全课堂");
		hotAppInfoBean.setCount(233);
		hotAppInfoBean.setSize((float) 2.2);
		hotAppInfoBean.setIntroduce("全课题，全课堂");
		hostAppList.add(hotAppInfoBean);
		// The same bean instance is added four times, so all four rows show one object and a
		// change to it would show in every row.
		hostAppList.add(hotAppInfoBean);
		hostAppList.add(hotAppInfoBean);
		hostAppList.add(hotAppInfoBean);
		lv.setAdapter(new HotAppsAdapter(getActivity(), R.layout.hot_app_item,
				hostAppList));
	}

}
