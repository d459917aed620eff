/*
 * Shows school portal groups built from fixed sample data. onCreateView inflates the layout with
 * no parent and passes it to initView, which finds the ListView, builds SchoolPortalsBean groups
 * and binds them through SchoolPortalAdapter with the school_item row layout.
 */
package cn.teltaren.xxt.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import cn.teltaren.xxt.adapter.SchoolPortalAdapter;
import cn.teltaren.xxt.bean.SchoolPortalBean;
import cn.teltaren.xxt.bean.SchoolPortalsBean;
import cn.teltaren.xxt.ui.XXTBaseFragment;

import home.cn.qtone.xxt.R;

import java.util.ArrayList;
import java.util.List;

public class SchoolPortalFragment extends XXTBaseFragment {

	private ListView schoolList = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_school_portal, null);
		initView(v);
		return v;
	}

	private void initView(View view) {
		schoolList = (ListView) view.findViewById(R.id.lv_school_list);

		List<SchoolPortalsBean> ll = new ArrayList<SchoolPortalsBean>();
		SchoolPortalsBean portalBean = new SchoolPortalsBean();
		portalBean.setAddr("本埠0");
		List<SchoolPortalBean> data = new ArrayList<SchoolPortalBean>();
		SchoolPortalBean bean = new SchoolPortalBean();
		bean.setSchoolName("福州实验学校1");
		bean.setSchoolAddr("福州路xxx号");
		// One bean instance is added three times, so all three rows share one object.
		data.add(bean);
		data.add(bean);
		data.add(bean);
		portalBean.setList(data);
		// The same portalBean is added three times, so the list shows three identical groups
		// sharing one school list.
		ll.add(portalBean);
		ll.add(portalBean);
		ll.add(portalBean);
		schoolList.setAdapter(new SchoolPortalAdapter(getActivity(),
				R.layout.school_item, ll));
	}

}
