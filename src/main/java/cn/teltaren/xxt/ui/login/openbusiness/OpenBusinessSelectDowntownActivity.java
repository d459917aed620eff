/*
 * Second step of the selection chain: lists the districts under the area chosen on the city
 * screen, filters them as the user types, and passes the tapped district to
 * OpenBusinessSelectSchoolActivity. onCreate reads student, areaAbb and areaName from the Intent,
 * shows areaName in the header and requests the districts for areaAbb. onGetResult attaches pinyin
 * to each item and sorts the list. A tap forwards the area values plus the district id and name,
 * carries the isTransSchool flag along when it is set, and finishes this screen.
 */
package cn.teltaren.xxt.ui.login.openbusiness;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.gson.JsonUtil;
import cn.teltaren.xxt.adapter.OpenBusinessAdapter;
import cn.teltaren.xxt.bean.OpenBusinessSelectResponse;
import cn.teltaren.xxt.bean.OpenBussinessItem;
import cn.teltaren.xxt.http.login.LoginRequestApi;
import cn.teltaren.xxt.ui.XXTBaseActivity;
import cn.teltaren.xxt.utils.PingYinUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONObject;

import settings.cn.qtone.xxt.R;

public class OpenBusinessSelectDowntownActivity extends XXTBaseActivity
		implements IApiCallBack {
	/**
	 * Set in onCreate and read by OpenBusinessSelectClassActivity, which finishes this screen
	 * through it when a class is picked.
	 */
	public static Activity instance;
	private ImageView backBtn;
	private ListView listView;
	private AsyncTask asyncTask;
	private OpenBusinessSelectResponse response;
	private TextView downtownTitle, downtownData;
	private EditText searchContent;
	private LinearLayout refresh_layout;
	private static int TYPE = 1;
	List<OpenBussinessItem> mList;
	List<OpenBussinessItem> mTempList;
	/**
	 * Read from the launching Intent; areaAbb is also sent with the server request in loadData.
	 */
	String student, areaAbb, areaName;
	OpenBusinessAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.open_business_select_city_activity);
		instance = this;
		mList = new ArrayList<OpenBussinessItem>();
		mTempList = new ArrayList<OpenBussinessItem>();
		student = getIntent().getStringExtra("student");
		areaAbb = getIntent().getStringExtra("areaAbb");
		areaName = getIntent().getStringExtra("areaName");
		initView();
		loadData("");
	}

	private void initView() {
		backBtn = (ImageView) findViewById(R.id.open_business_select_city_btn_back);
		backBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		downtownTitle = (TextView) findViewById(R.id.open_business_select_city_top_bar);
		downtownTitle.setText("选择地区");
		downtownData = (TextView) findViewById(R.id.open_business_select_city_top_title);
		downtownData.setText(areaName);
		refresh_layout = (LinearLayout) findViewById(R.id.refresh_loading_layout);
		refresh_layout.setVisibility(View.VISIBLE);

		searchContent = (EditText) findViewById(R.id.et_search);
		listView = (ListView) findViewById(R.id.open_business_select_city_list);
		mAdapter = new OpenBusinessAdapter(this, 1);
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				intent.putExtra("student", student);
				// The area values are forwarded as received; the tapped item supplies the district
				// id as "replyId" and its name as "cityName".
				intent.putExtra("areaAbb", OpenBusinessSelectDowntownActivity.this.areaAbb);
				intent.putExtra("areaName", OpenBusinessSelectDowntownActivity.this.areaName);
				intent.putExtra("replyId", mAdapter.getItem(position).getId());
				intent.putExtra("cityName", mAdapter.getItem(position).getName());
				// The flag is copied only when true; when it is absent or false, the next screen
				// gets no such extra at all.
				if (getIntent().getBooleanExtra("isTransSchool", false)) {
					intent.putExtra("isTransSchool", true);
				}
				intent.setClass(OpenBusinessSelectDowntownActivity.this,
						OpenBusinessSelectSchoolActivity.class);
				startActivity(intent);
				// Unlike the city screen, this one closes itself after starting the school screen,
				// so Back from there returns past the district list.
				finish();
			}
		});

		searchContent.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Trimmed keyword; a non-empty keyword rebuilds mTempList from mList, and an empty
				// one shows mList again.
				String keyWord = s.toString().trim();
				int length = keyWord.length();
				if (length > 0) {
					mTempList.clear();
					OpenBussinessItem mItem;
					for (int i = 0; i < mList.size(); i++) {
						mItem = mList.get(i);
						// Both pinyin and name are case-sensitive prefix matches; e.g. "ha"
						// matches a district whose pinyin starts with "ha" but not one that only
						// contains it.
						if (mItem.getPingyingStr().startsWith(keyWord)
								|| mItem.getName().startsWith(keyWord)) {
							mTempList.add(mItem);
						}
					}
					mAdapter.clear();
					mAdapter.appendToList(mTempList);
				} else if (length == 0) {
					mAdapter.clear();
					mAdapter.appendToList(mList);
				}
				mAdapter.notifyDataSetChanged();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	private void loadData(String code) {
		// The fourth argument is 2, followed by "-1" and the area abbreviation from the city
		// screen; the class screen passes the school id where "-1" stands here.
		LoginRequestApi.getInstance().findData(this, code, 0, 2, "-1", areaAbb, this);
	}

	@Override
	public void onGetResult(String serverUrl, String result, JSONObject object,
			int resultCode) {
		refresh_layout.setVisibility(View.GONE);
		// The spinner above is hidden for any result; only a resultCode other than 1 leads to
		// parsing.
		if (resultCode != 1) {
			List<OpenBussinessItem> items = JsonUtil.parseObject(object.toString(),
					OpenBusinessSelectResponse.class).getItems();
			// A null items list becomes an empty one, which then skips the adapter update below.
			mList = items != null ? items : new ArrayList<OpenBussinessItem>();
			if (mList != null && mList.size() > 0) {
				for (int i = 0; i < mList.size(); i++) {
					// Pinyin is set on every item before the sort that depends on it.
					String pinyin = PingYinUtil.getSpelling(mList.get(i)
							.getName());
					mList.get(i).setPingyingStr(pinyin);
				}
				Collections.sort(mList, new PinyinComparator());
				mAdapter.clear();
				mAdapter.appendToList(mList);
				mAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Sorts by stored pinyin ascending with "#" last; e.g. "#", "zhongshan", "baiyun" become
	 * baiyun, zhongshan, #. A null pinyin throws inside, is printed, and the pair counts as equal.
	 */
	public static class PinyinComparator implements Comparator<OpenBussinessItem> {

		public int compare(OpenBussinessItem o1, OpenBussinessItem o2) {
			int result = 0;
			try {
				String pinyin1 = o1.getPingyingStr();
				String pinyin2 = o2.getPingyingStr();

				if ("#".equals(pinyin1))
					return 1;
				else if ("#".equals(pinyin2))
					return -1;
				else
					result = pinyin1.compareTo(pinyin2);
			} catch (Exception e) {
				e.printStackTrace();
			}

			return result;
		}
	}

}
