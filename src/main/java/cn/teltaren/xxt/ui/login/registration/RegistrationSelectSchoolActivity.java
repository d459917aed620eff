/*
 * Works like the city picker but with schools and classes: the school field is null while schools
 * are listed and holds the chosen school while its classes are listed. load requests the current
 * level for the city and district from the intent, onGetResult fills the list, and a click in the
 * class step broadcasts the class. The add link opens the add-school or add-class screen depending
 * on the step, and the static instance lets the add-class screen close this one.
 */
package cn.teltaren.xxt.ui.login.registration;

import android.app.Activity;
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
 * 选择学校和班级：列出所选区县的学校（findData 第3级），再列出学校的班级（第4级），
 * 选定后以广播 "cn.teltaren.xxt.select.class.包名" 交回；找不到学校或班级时可去添加。
 */
public class RegistrationSelectSchoolActivity extends XXTBaseActivity implements IApiCallBack, View.OnClickListener {

	/** 添加班级完成后由 RegistrationSelectAddGradeActivity 关闭本界面 */
	public static Activity instance;
	private OpenBusinessAdapter adapter;
	private TextView title, addTv;
	private View loading;
	private String cityId, downTownId;
	private OpenBussinessItem school;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.open_business_select_city_activity);
		// Each creation overwrites the static reference with the newest instance.
		instance = this;
		cityId = getIntent().getStringExtra("cityId");
		downTownId = getIntent().getStringExtra("downTownId");
		title = (TextView) findViewById(R.id.open_business_select_city_top_bar);
		((TextView) findViewById(R.id.open_business_select_city_top_title)).setText(getIntent().getStringExtra("cityName"));
		loading = findViewById(R.id.refresh_loading_layout);
		findViewById(R.id.et_search).setVisibility(View.GONE);
		addTv = (TextView) findViewById(R.id.no_scholl_ask_kefu);
		addTv.setOnClickListener(this);
		findViewById(R.id.open_business_select_city_btn_back).setOnClickListener(this);
		ListView list = (ListView) findViewById(R.id.open_business_select_city_list);
		adapter = new OpenBusinessAdapter(this, 1);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				OpenBussinessItem item = adapter.getItem(position);
				if (school == null) {
					school = item;
					load();
				} else {
					selected(item);
				}
			}
		});
		load();
	}

	/** 未选学校时取学校列表，已选学校时取其班级 */
	private void load() {
		title.setText(school == null ? "选择学校" : school.getName());
		// The link text switches with the step, and onClick uses the same school check to decide
		// where the link leads.
		addTv.setText(school == null ? "没有找到学校？点此添加" : "没有找到班级？点此添加");
		adapter.clear();
		loading.setVisibility(View.VISIBLE);
		if (school == null) {
			// Level 3 lists the district's schools; level 4 lists the chosen school's classes,
			// both scoped to the city id.
			LoginRequestApi.getInstance().findData(this, "", 0, 3, downTownId, cityId, this);
		} else {
			LoginRequestApi.getInstance().findData(this, "", 0, 4, school.getId(), cityId, this);
		}
	}

	private void selected(OpenBussinessItem clazz) {
		Intent intent = new Intent("cn.teltaren.xxt.select.class." + ShareData.getInstance().getConfigRead().getPkName());
		intent.putExtra("schoolId", school.getId());
		intent.putExtra("schoolName", school.getName());
		intent.putExtra("classId", clazz.getId());
		intent.putExtra("className", clazz.getName());
		// Uses the same action and extras as the add-class screen, so one receiver handles both a
		// picked and a newly added class.
		intent.putExtra("classMessage", school.getName() + " " + clazz.getName());
		UIUtil.getLocalBroadcastManager(getApplicationContext()).sendBroadcast(intent);
		finish();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.open_business_select_city_btn_back) {
			onBackPressed();
			return;
		}
		// userType defaults to 1 and accountId to 0 when the launching intent lacks them.
		Bundle bundle = new Bundle();
		bundle.putInt("userType", getIntent().getIntExtra("userType", 1));
		bundle.putInt("accountId", getIntent().getIntExtra("accountId", 0));
		bundle.putString("cityId", cityId);
		bundle.putString("downTownId", downTownId);
		Intent intent;
		if (school == null) {
			intent = new Intent(this, RegistrationAddMessageActivity.class);
		} else {
			// Only the class step adds school id and name, which the add-grade screen reads from
			// its bundle.
			bundle.putString("schoolId", school.getId());
			bundle.putString("schoolName", school.getName());
			intent = new Intent(this, RegistrationSelectAddGradeActivity.class);
		}
		intent.putExtras(bundle);
		startActivity(intent);
	}

	@Override
	public void onBackPressed() {
		if (school != null) {
			school = null;
			load();
		} else {
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clearing only while the reference still points here keeps a newer instance's reference
		// if that one was created before this one was destroyed.
		if (instance == this) {
			instance = null;
		}
	}

	@Override
	public void onGetResult(String url, String cmd, JSONObject obj, int status) {
		loading.setVisibility(View.GONE);
		// Status 1, an empty body or a missing item list each show the error toast and leave the
		// cleared list empty.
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
