/*
 * Shows the top-level list of areas fetched from the server, lets the user narrow it by typing,
 * and opens OpenBusinessSelectDowntownActivity for the tapped entry. onCreate builds the views and
 * calls loadData, whose response arrives in onGetResult. There each item gets a pinyin spelling,
 * the list is sorted with PinyinComparator, and the adapter is filled. The search watcher filters
 * that same mList, so it has nothing to show before the response arrives.
 * OpenBusinessSelectClassActivity finishes this screen through the static instance field.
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

public class OpenBusinessSelectCityActivity extends XXTBaseActivity implements
		IApiCallBack {
	private ImageView backBtn;
	private ListView listView;
	private AsyncTask asyncTask;
	private OpenBusinessSelectResponse response;
	private TextView cityTitle, cityData;
	private EditText searchContent;
	private LinearLayout refresh_layout;
	private static int TYPE = 1;
	/**
	 * Full server list, tagged with pinyin and sorted in onGetResult; the search filter reads from
	 * it and restores it when the keyword is emptied.
	 */
	List<OpenBussinessItem> mList;
	/**
	 * Reused buffer for filter matches; it is cleared on every non-empty keyword before being
	 * handed to the adapter.
	 */
	List<OpenBussinessItem> mTempList;
	String student;
	OpenBusinessAdapter mAdapter;
	/**
	 * Set in onCreate and never cleared here; OpenBusinessSelectClassActivity finishes this screen
	 * through it once a class is picked.
	 */
	public static Activity instance;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.open_business_select_city_activity);
		instance = this;
		mList = new ArrayList<OpenBussinessItem>();
		mTempList = new ArrayList<OpenBussinessItem>();
		// Carried unchanged into the Intent for the next screen.
		student = getIntent().getStringExtra("student");
		initView();
		// Sends an empty code; the response comes back through onGetResult because this activity
		// is passed as the callback.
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
		cityTitle = (TextView) findViewById(R.id.open_business_select_city_top_bar);
		cityTitle.setText("选择城市");
		cityData = (TextView) findViewById(R.id.open_business_select_city_top_title);
		cityData.setVisibility(View.GONE);

		searchContent = (EditText) findViewById(R.id.et_search);
		refresh_layout = (LinearLayout) findViewById(R.id.refresh_loading_layout);
		refresh_layout.setVisibility(View.VISIBLE);

		listView = (ListView) findViewById(R.id.open_business_select_city_list);
		mAdapter = new OpenBusinessAdapter(this, 1);
		listView.setAdapter(mAdapter);

		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				intent.putExtra("student", student);
				// Reads from the adapter rather than mList, so the position matches the filtered
				// list currently on screen.
				intent.putExtra("areaAbb", mAdapter.getItem(position).getId());
				intent.putExtra("areaName", mAdapter.getItem(position)
						.getName());
				intent.setClass(OpenBusinessSelectCityActivity.this,
						OpenBusinessSelectDowntownActivity.class);
				startActivity(intent);
			}
		});

		searchContent.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Trimmed, so a keyword made only of spaces counts as empty and restores the full
				// list.
				String keyWord = s.toString().trim();
				int length = keyWord.length();
				if (length > 0) {
					mTempList.clear();
					OpenBussinessItem mItem;
					for (int i = 0; i < mList.size(); i++) {
						mItem = mList.get(i);
						// Pinyin must start with the keyword, while the name only has to contain
						// it; e.g. "bei" matches pinyin "beijing", and a Chinese fragment matches
						// anywhere in the name. Both checks are case-sensitive.
						if (mItem.getPingyingStr().startsWith(keyWord)
								|| mItem.getName().contains(keyWord)) {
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
		// The fourth argument is 1 here, 2 in the district screen and 4 in the class screen; this
		// level sends "-1" and null where later screens pass the chosen ids.
		LoginRequestApi.getInstance().findData(this, code, 0, 1, "-1", null,
				this);
	}

	@Override
	public void onGetResult(String serverUrl, String result, JSONObject object,
			int resultCode) {
		// The loading layout is hidden whatever the result code is.
		refresh_layout.setVisibility(View.GONE);
		// The body is parsed only when resultCode is not 1; with 1, mList and the adapter keep
		// their previous contents.
		if (resultCode != 1) {
			mList = JsonUtil.parseObject(object.toString(),
					OpenBusinessSelectResponse.class).getItems();
			// A null items list is replaced with an empty one, so the search watcher can still
			// iterate mList.
			if (mList == null) {
				mList = new ArrayList<OpenBussinessItem>();
			}
			// With an empty list the adapter is left as it was.
			if (mList != null && mList.size() > 0) {
				for (int i = 0; i < mList.size(); i++) {
					// The pinyin is stored on each item before sorting, because both
					// PinyinComparator and the search filter read it.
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
	 * Orders items by their stored pinyin, with "#" placed after everything else; e.g. "beijing",
	 * "#", "anhui" sort to anhui, beijing, #.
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
				// A null pinyin makes compareTo throw; the exception is printed and the pair
				// compares as equal (result stays 0).
				e.printStackTrace();
			}

			return result;
		}
	}

}
