/*
 * Runs a two-step pick in one list: the city field is null while cities are shown and holds the
 * chosen city while its districts are shown. loadCities requests the list for the current step,
 * onGetResult fills the adapter, item clicks either advance the step or finish with the result,
 * and back steps out of districts before leaving.
 */
package cn.teltaren.xxt.ui.login.registration;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.gson.JsonUtil;
import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.ssp.xxtUitl.ui.UIUtil;
import cn.teltaren.xxt.adapter.OpenBusinessAdapter;
import cn.teltaren.xxt.bean.OpenBusinessSelectResponse;
import cn.teltaren.xxt.bean.OpenBussinessItem;
import cn.teltaren.xxt.config.ShareData;
import cn.teltaren.xxt.http.login.LoginRequestApi;
import cn.teltaren.xxt.ui.XXTBaseActivity;

import org.json.JSONObject;

import settings.cn.qtone.xxt.R;

/**
 * 选择所在区域：先选城市（findData 第1级），再选该城市下的区县（第2级），
 * 选定后以广播 "cn.teltaren.xxt.select.city.包名" 把城市和区县交给打开本界面的注册、开通、搜索班级界面。
 */
public class RegistrationSelectCityActivity extends XXTBaseActivity implements IApiCallBack {

	private OpenBusinessAdapter adapter;
	private TextView title;
	private View loading;
	private OpenBussinessItem city;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.open_business_select_city_activity);
		title = (TextView) findViewById(R.id.open_business_select_city_top_bar);
		loading = findViewById(R.id.refresh_loading_layout);
		findViewById(R.id.et_search).setVisibility(View.GONE);
		findViewById(R.id.open_business_select_city_top_title).setVisibility(View.GONE);
		findViewById(R.id.open_business_select_city_btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The top-bar back button goes through onBackPressed so it steps back exactly like
				// the system key.
				onBackPressed();
			}
		});
		ListView list = (ListView) findViewById(R.id.open_business_select_city_list);
		adapter = new OpenBusinessAdapter(this, 1);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				OpenBussinessItem item = adapter.getItem(position);
				if (city == null) {
					city = item;
					loadCities();
				} else {
					selected(item);
				}
			}
		});
		loadCities();
	}

	/** 未选城市时取城市列表，已选城市时取其区县 */
	private void loadCities() {
		title.setText(city == null ? "选择城市" : city.getName());
		// Clearing first keeps the previous step's rows from being tapped while the new list
		// loads.
		adapter.clear();
		loading.setVisibility(View.VISIBLE);
		// Level 1 asks for cities with parent "-1" and no city id; level 2 asks for the districts
		// of the chosen city by its id.
		LoginRequestApi.getInstance().findData(this, "", 0, city == null ? 1 : 2, "-1",
				city == null ? null : city.getId(), this);
	}

	private void selected(OpenBussinessItem downTown) {
		Intent intent = new Intent("cn.teltaren.xxt.select.city." + ShareData.getInstance().getConfigRead().getPkName());
		// The student extra from the launching intent is copied through unchanged so the receiver
		// gets it back with the result.
		intent.putExtra("student", getIntent().getStringExtra("student"));
		intent.putExtra("cityId", city.getId());
		intent.putExtra("cityName", city.getName());
		intent.putExtra("downTownId", downTown.getId());
		intent.putExtra("downTownName", downTown.getName());
		// For example city 济南 and district 历下 give "济南 历下".
		intent.putExtra("downTownMessage", city.getName() + " " + downTown.getName());
		UIUtil.getLocalBroadcastManager(getApplicationContext()).sendBroadcast(intent);
		finish();
	}

	@Override
	public void onBackPressed() {
		if (city != null) {
			city = null;
			loadCities();
		} else {
			finish();
		}
	}

	@Override
	public void onGetResult(String url, String cmd, JSONObject obj, int status) {
		loading.setVisibility(View.GONE);
		// Status 1 or a missing body counts as failure, as does a reply without an item list; the
		// adapter then stays as loadCities left it, empty.
		OpenBusinessSelectResponse res = status == 1 || obj == null ? null
				: JsonUtil.parseObject(obj.toString(), OpenBusinessSelectResponse.class);
		List<OpenBussinessItem> items = res == null ? null : res.getItems();
		if (items == null) {
			ToastUtil.showToast(this, "网络连接出错，请重试...");
			return;
		}
		adapter.clear();
		adapter.appendToList(items);
		adapter.notifyDataSetChanged();
	}
}
