/*
 * Fills four grids with the same four placeholder entries through one shared SimpleAdapter, then
 * opens a detail screen when an entry in the first grid is tapped. onCreateView inflates the
 * layout, initView finds the grids and attaches the adapter, and inirListener then registers this
 * fragment as the click handler. The other three grids get no listener.
 */
package cn.teltaren.xxt.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import cn.teltaren.xxt.ui.XXTBaseFragment;
import cn.teltaren.xxt.ui.teachresource.TeachResourceDetailActivity;
import cn.teltaren.xxt.view.MultiGridView;

import home.cn.qtone.xxt.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TeachResourceFragment extends XXTBaseFragment implements AdapterView.OnItemClickListener{
	private MultiGridView hgVedio,xdfVedio,jyVedio,xbResource;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_teach_resource, null);
		initView(v);
		// Must run after initView, which assigns hgVedio; calling it first would dereference a
		// null field.
		inirListener();
		return v;
	}

	private void inirListener() {
		hgVedio.setOnItemClickListener(this);
	}
	private void initView(View v) {
		hgVedio = (MultiGridView) v.findViewById(R.id.gv_hg_video);
		xdfVedio = (MultiGridView) v.findViewById(R.id.gv_xdf_video);
		jyVedio = (MultiGridView) v.findViewById(R.id.gv_jy_video);
		xbResource = (MultiGridView) v.findViewById(R.id.gv_resource_video);
		// Keys pair with view ids by index: "ItemImage" fills iv_vedio_img and "ItemText" fills
		// tv_vedio_name.
		String[] from ={"ItemImage","ItemText"};
		int[] to = {R.id.iv_vedio_img,R.id.tv_vedio_name};
		// placeholder entries, shared by all four grids
		List<Map<String,Object>> data = new ArrayList<Map<String,Object>>();
		for (int i = 0; i < 4; i++) {
			Map<String,Object> item = new HashMap<String, Object>();
			item.put("ItemImage", R.drawable.person_face_img);
			// Gives labels NO.0 through NO.3.
			item.put("ItemText", "NO."+String.valueOf(i));
			data.add(item);
		}
		SimpleAdapter simpleAdapter = new SimpleAdapter(getActivity(), data, R.layout.teach_resource_item, from, to);
		hgVedio.setAdapter(simpleAdapter);
		xdfVedio.setAdapter(simpleAdapter);
		jyVedio.setAdapter(simpleAdapter);
		xbResource.setAdapter(simpleAdapter);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The cast holds because SimpleAdapter returns the HashMap objects placed in data.
		HashMap<String, Object> item = (HashMap<String, Object>) parent.getItemAtPosition(position);
		Toast.makeText(getActivity(), (String)item.get("ItemText"), Toast.LENGTH_SHORT).show();
		startActivity(new Intent(getActivity(), TeachResourceDetailActivity.class));
	}

}
