/*
 * Shows the businesses available in the area code passed as "areaAbb" and lets the user pick one.
 * `onCreate` requests the list through `LoginRequestApi.findData`. `onGetResult` parses the reply,
 * attaches a pinyin spelling to each item, sorts with `PinyinComparator` and appends the items to
 * the adapter. Tapping an item broadcasts its id and name on a package-specific local action that
 * `OpenBusinessJXOnlyActivity` listens for, then closes. It reuses the city-selection layout,
 * hiding its search bar and top title.
 */
package cn.teltaren.xxt.ui.login.openbusiness;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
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
import cn.teltaren.xxt.config.ShareData;
import cn.teltaren.xxt.http.login.LoginRequestApi;
import cn.teltaren.xxt.ui.XXTBaseActivity;
import cn.teltaren.xxt.utils.PingYinUtil;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONObject;

import settings.cn.qtone.xxt.R;

/**
 * 业务选择
 * 
 */
public class OpenBusinessSelectBusinessActivity extends XXTBaseActivity implements IApiCallBack {

	private ImageView backBtn;
	private LinearLayout refresh_layout;
	private AsyncTask asyncTask;

	OpenBusinessAdapter adapter;
	private TextView businessTitle;
	private OpenBusinessSelectResponse response;

	private ListView listView;
	private String areaAbb;
	private String areaName;
	private String replyId;
	private static int TYPE=1;
	String student;

	@Override
	protected void onCreate(Bundle b) {
		super.onCreate(b);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.open_business_select_city_activity);
		areaAbb = this.getIntent().getStringExtra("areaAbb");
		// Forwarded unchanged in the selection broadcast.
		student = this.getIntent().getStringExtra("student");
		initView();
		loadData("");
	}

	private void initView() {
		findViewById(R.id.ll_search).setVisibility(View.GONE);
		backBtn = (ImageView) this.findViewById(R.id.open_business_select_city_btn_back);
		backBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				finish();
			}
		});
		findViewById(R.id.open_business_select_city_top_title).setVisibility(View.GONE);
		businessTitle = (TextView) this.findViewById(R.id.open_business_select_city_top_bar);
		businessTitle.setText("选择业务");
		refresh_layout = (LinearLayout) this.findViewById(R.id.refresh_loading_layout);
		// The loading panel stays visible until the first callback arrives, whatever its status.
		refresh_layout.setVisibility(View.VISIBLE);
		listView = (ListView) findViewById(R.id.open_business_select_city_list);
		//家校通
		if(pkName.equals("teltaren.xxt.gz")){
			adapter = new OpenBusinessAdapter(this,2);
		}else{
			adapter = new OpenBusinessAdapter(this,1);
		}
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				// The action must match the one `OpenBusinessJXOnlyActivity` registers, or the
				// choice is never received.
				intent.setAction("cn.teltaren.xxt.class.business." + ShareData.getInstance().getConfigRead().getPkName());
				intent.putExtra("student", student);
				intent.putExtra("business", adapter.getItem(position).getId());
				intent.putExtra("businessName", adapter.getItem(position).getName());

				// Sent through the application context's local broadcast manager, then the screen
				// finishes at once.
				UIUtil.getLocalBroadcastManager(mContext.getApplicationContext()).sendBroadcast(intent);
				finish();
			}
		});
	}

	private void loadData(String keyword) {

		// An empty keyword is passed from `onCreate`; the results arrive in `onGetResult` on this
		// activity.
		LoginRequestApi.getInstance().findData(this, keyword, 0, 5, "-1", areaAbb, this);
	}

	@Override
	public void onGetResult(String methord, String cmd, JSONObject response, int statue) {

		refresh_layout.setVisibility(View.GONE);
		// Any status other than 1 is parsed as a business list.
		if (statue != 1) {
			OpenBusinessSelectResponse res = JsonUtil.parseObject(response.toString(), OpenBusinessSelectResponse.class);
			List<OpenBussinessItem> list = res.getItems();

			if (list != null && list.size() > 0) {
				for (int i = 0; i < list.size(); i++) {
					// The pinyin must be set before sorting, because the comparator reads only
					// that field.
					String pinyin = PingYinUtil.converterToSpell(list.get(i).getName());
					list.get(i).setPingyingStr(pinyin);
				}
				Collections.sort(list, new PinyinComparator());

				// Appends rather than replaces, so a second callback adds items after the existing
				// ones.
				adapter.appendToList(list);
				adapter.notifyDataSetChanged();
			}

		}

	}

	public static class PinyinComparator implements Comparator<OpenBussinessItem> {

		@Override
		public int compare(OpenBussinessItem item1, OpenBussinessItem item2) {
			// If reading or comparing the pinyin throws, for example on a null value, the pair
			// counts as equal.
			int result = 0;
			try {
				String pinyin1 = item1.getPingyingStr();
				String pinyin2 = item2.getPingyingStr();
				// "#" sorts after everything else. Given "#" and "abc", the result is 1, so "abc"
				// comes first; otherwise plain `String` order applies.
				if ("#".equals(pinyin1)) {
					result = 1;
				} else if ("#".equals(pinyin2)) {
					result = -1;
				} else {
					result = pinyin1.compareTo(pinyin2);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			return result;
		}

	}

}
