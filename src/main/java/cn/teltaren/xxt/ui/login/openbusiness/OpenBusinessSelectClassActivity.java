/*
 * Last step of the selection chain: lists the classes of the chosen school, filters them by typed
 * text, and on a tap sends out the picked class and closes the chain. onCreate reads the student,
 * area, district and school values from the launching Intent and shows them joined in the header.
 * It then requests the class list with replyId and areaAbb. onGetResult tags each item with pinyin
 * and sorts the list. A tap finishes the earlier screens through their static instance fields,
 * broadcasts an Intent carrying the choice, and finishes this screen.
 */
package cn.teltaren.xxt.ui.login.openbusiness;

import android.content.Context;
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
import cn.teltaren.ssp.xxtUitl.ui.UIUtil;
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

public class OpenBusinessSelectClassActivity extends XXTBaseActivity implements
		IApiCallBack {
	private ImageView backBtn;
	private ListView listView;
	private AsyncTask asyncTask;
	private OpenBusinessSelectResponse response;
	private TextView classTitle, classData;
	private EditText searchContent;
	private LinearLayout refresh_layout;
	private static int TYPE = 1;
	List<OpenBussinessItem> mList;
	List<OpenBussinessItem> mTempList;
	/**
	 * All of these are read from the launching Intent in onCreate; replyId is sent to the server
	 * request and is also returned as "schoolId" in the broadcast.
	 */
	String student, replyId, areaAbb, areaName, cityName, schoolName;
	OpenBusinessAdapter mAdapter;
	Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		mContext = this;
		setContentView(R.layout.open_business_select_city_activity);
		mList = new ArrayList<OpenBussinessItem>();
		mTempList = new ArrayList<OpenBussinessItem>();
		student = getIntent().getStringExtra("student");
		areaAbb = getIntent().getStringExtra("areaAbb");
		areaName = getIntent().getStringExtra("areaName");
		replyId = getIntent().getStringExtra("replyId");
		cityName = getIntent().getStringExtra("cityName");
		schoolName = getIntent().getStringExtra("schoolName");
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

		refresh_layout = (LinearLayout) findViewById(R.id.refresh_loading_layout);
		refresh_layout.setVisibility(View.VISIBLE);

		classTitle = (TextView) findViewById(R.id.open_business_select_city_top_bar);
		classTitle.setText("选择班级");
		classData = (TextView) findViewById(R.id.open_business_select_city_top_title);
		// Joins three Intent values with " - "; an extra missing from the Intent appears as the
		// text "null" in the header.
		classData.setText(areaName + " - " + cityName + " - " + schoolName);

		searchContent = (EditText) findViewById(R.id.et_search);
		listView = (ListView) findViewById(R.id.open_business_select_city_list);
		mAdapter = new OpenBusinessAdapter(this, 1);
		listView.setAdapter(mAdapter);

		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Closes the city, district and school screens before this one finishes; each null
				// check covers a screen whose instance was never set in this process.
				if (OpenBusinessSelectCityActivity.instance != null)
					OpenBusinessSelectCityActivity.instance.finish();
				if (OpenBusinessSelectDowntownActivity.instance != null)
					OpenBusinessSelectDowntownActivity.instance.finish();
				if (OpenBusinessSelectSchoolActivity.instance != null)
					OpenBusinessSelectSchoolActivity.instance.finish();

				Intent intent = new Intent();
				// Receivers registered for the "cn.teltaren.xxt.class" action on the local broadcast
				// manager get the chosen class; nothing is delivered outside this process.
				intent.setAction("cn.teltaren.xxt.class");
				intent.putExtra("student", student);
				// The class id and name come from the adapter, which holds the filtered list, so
				// the position matches what is displayed.
				intent.putExtra("classId", mAdapter.getItem(position).getId());
				intent.putExtra("areaAbb", areaAbb);
				intent.putExtra("schoolId", replyId);
				intent.putExtra("className", mAdapter.getItem(position)
						.getName());
				// Display text puts area and district apart by a space, the school directly after
				// the district, and the class on a second line; e.g. "East", "North", "School",
				// "Class 1" give "East NorthSchool\nClass 1".
				intent.putExtra("content", areaName + " " + cityName
						+ schoolName + "\n"
						+ mAdapter.getItem(position).getName());
				UIUtil.getLocalBroadcastManager(
						mContext.getApplicationContext()).sendBroadcast(intent);
				// Finishing after the broadcast closes the last screen of the chain.
				finish();
			}
		});

		searchContent.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				String keyWord = s.toString().trim();
				int length = keyWord.length();
				if (length > 0) {
					mTempList.clear();
					OpenBussinessItem mItem;
					for (int i = 0; i < mList.size(); i++) {
						mItem = mList.get(i);
						// Unlike the city screen, the name must start with the keyword rather than
						// just contain it; pinyin is also a case-sensitive prefix match.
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
		// The fourth argument is 4, together with the school id and the area abbreviation; the
		// empty code from onCreate goes in as the second argument.
		LoginRequestApi.getInstance().findData(this, code, 0, 4, replyId,
				areaAbb, this);
	}

	@Override
	public void onGetResult(String serverUrl, String result, JSONObject object,
			int resultCode) {
		refresh_layout.setVisibility(View.GONE);
		// The spinner above is hidden for every result; parsing happens only when resultCode is
		// not 1.
		if (resultCode != 1) {
			mList = JsonUtil.parseObject(object.toString(),
					OpenBusinessSelectResponse.class).getItems();
			// Null items become an empty list, and an empty list leaves the adapter untouched.
			if (mList == null) {
				mList = new ArrayList<OpenBussinessItem>();
			}
			if (mList != null && mList.size() > 0) {
				for (int i = 0; i < mList.size(); i++) {
					// Pinyin is attached before sorting, since both the comparator and the search
					// filter read it.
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
	 * Same ordering as the city screen's comparator: ascending by pinyin with "#" last; a null
	 * pinyin throws inside, is printed, and the pair counts as equal.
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
