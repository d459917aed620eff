/*
 * Lists the schools of one area for the user to pick during business sign-up, and lets them narrow
 * the list by typing. onCreate reads the area, city, student and reply id from the launching
 * intent, builds the views, and starts a server query. The query's result arrives in onGetResult,
 * which fills mList, sorts it by pinyin and shows it. The search box filters that same mList.
 * Tapping a school either hands the choice back over EventBus or opens class selection, carrying
 * the same extras forward.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.gson.JsonUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentProjectUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentStaticString;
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

import de.greenrobot.event.EventBus;

import settings.cn.qtone.xxt.R;

public class OpenBusinessSelectSchoolActivity extends XXTBaseActivity implements IApiCallBack{
	/**
	 * Set to the latest created instance in onCreate, so other code can reach this screen while it
	 * is open.
	 */
	public static Activity instance = null;
	private static int TYPE = 1;
	private ListView listView;
	private ImageView backBtn;
	private EditText searchContent;
	private TextView  schoolTitle;
	private TextView  askKefu;
	private TextView  schoolData;
	
	private LinearLayout refresh_layout;
	
	OpenBusinessAdapter mAdapter;
	
	
	private AsyncTask asyncTask;
	private OpenBusinessSelectResponse response;
	
	String areaAbb;
	String areaName;
	
	/**
	 * mList holds the full sorted server list; mTempList is rebuilt on each non-empty search and
	 * holds only the matches.
	 */
	List<OpenBussinessItem> mList;
	List<OpenBussinessItem> mTempList;
	
	String student ;
	String cityName;
	
	private String replyId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.open_business_select_city_activity);
		instance = this;
		
		mList = new ArrayList<OpenBussinessItem>();
		mTempList = new ArrayList<OpenBussinessItem>();
		
		this.student = getIntent().getStringExtra("student");
		areaAbb = getIntent().getStringExtra("areaAbb");
		areaName = getIntent().getStringExtra("areaName");
		replyId = getIntent().getStringExtra("replyId");
		cityName=getIntent().getStringExtra("cityName");
		
		initView();
		
		// The loading layout made visible in initView stays up until onGetResult hides it.
		loadData("");
	}
	
	private void initView() {
		backBtn = (ImageView) findViewById(R.id.open_business_select_city_btn_back);
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				OpenBusinessSelectSchoolActivity.this.finish();
			}
		});
		schoolTitle = (TextView) findViewById(R.id.open_business_select_city_top_bar);
		schoolTitle.setText("选择学校");
		
		// pkName comes from the base activity; only for this one package is the customer-service
		// link shown and wired.
		if("com.kuaike.app".equals(pkName)){
			askKefu = (TextView) findViewById(R.id.no_scholl_ask_kefu);
			askKefu.setVisibility(View.VISIBLE);
			askKefu.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					IntentProjectUtil.startActivityByActionName(OpenBusinessSelectSchoolActivity.this, IntentStaticString.JXCustomQuestionListActivity);
				}
			});
		}
		
		schoolData = (TextView) findViewById(R.id.open_business_select_city_top_title);
		schoolData.setText(areaName+" - "+cityName);
		
		
		
		refresh_layout = (LinearLayout) findViewById(R.id.refresh_loading_layout);
		refresh_layout.setVisibility(View.VISIBLE);
		searchContent =  (EditText) findViewById(R.id.et_search);
		listView = (ListView) findViewById(R.id.open_business_select_city_list);
		
		mAdapter = new OpenBusinessAdapter(this, 1);
		listView.setAdapter(mAdapter);
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				

				Intent intent = new Intent();
				intent.putExtra("student",student);
				intent.putExtra("areaAbb", areaAbb);
				intent.putExtra("areaName", areaName);
				intent.putExtra("cityName", cityName);
				// replyId and schoolID both carry the tapped item's id, so the next screen can use
				// it as the new reply id for its own query.
				intent.putExtra("replyId", mAdapter.getItem(position).getId());
				intent.putExtra("schoolName", mAdapter.getItem(position).getName());
				intent.putExtra("schoolID", mAdapter.getItem(position).getId());
				
				// When launched with isTransSchool true, the chosen school goes back as an Intent
				// posted on the default EventBus and this screen closes; otherwise it moves on to
				// class selection.
				boolean isTrans = getIntent().getBooleanExtra("isTransSchool", false);
				if(isTrans){
					EventBus.getDefault().post(intent);
					finish();
				}else{
					intent.setClass(OpenBusinessSelectSchoolActivity.this, OpenBusinessSelectClassActivity.class);
					startActivity(intent);
				}
			
				
			}
		});
		
		
		
		searchContent.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

				// The text is trimmed first, so input made only of spaces counts as empty and
				// restores the full list. For example, typing "zh" keeps any school whose pinyin
				// string or name starts with "zh".
				String info = s.toString().trim();
				int length = info.length();
				
				if(length>0){
					
					mTempList.clear();
					for (int i = 0; i < mList.size(); i++) {
						OpenBussinessItem item =  mList.get(i);
						
						String name = item.getPingyingStr();
						// Pinyin is checked before the name, and the else branch keeps an item
						// that matches both from being added twice.
						if(name.startsWith(info)){				
							mTempList.add(item);
						}else{
							if(item.getName().startsWith(info)){
								mTempList.add(item);
							}
						}
							
					}
					mAdapter.clear();
					mAdapter.appendToList(mTempList);
				}else if(length==0){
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


	/**
	 * 请求接口获取学校数据
	 */
	private void loadData(String name){
		// The other arguments are passed through as given. Because this activity is the callback,
		// the reply comes back through onGetResult.
		LoginRequestApi.getInstance().findData(this, name, 0, 3, replyId, areaAbb, this);
	}
	
	@Override
	public void onGetResult(String apiName, String url, JSONObject response,
			int flag) {
		// Hidden before the flag check, so the spinner goes away on failure as well as on success.
		refresh_layout.setVisibility(View.GONE);
		// A flag of 1 skips parsing, which leaves mList and the adapter unchanged.
		if (flag != 1) {
			OpenBusinessSelectResponse Response = JsonUtil.parseObject(response.toString(), OpenBusinessSelectResponse.class);
			// mList is replaced by the parsed items, so the search filter afterwards scans the new
			// list. If no items arrive or the list is empty, the adapter keeps what it already showed.
			mList = Response.getItems() != null ? Response.getItems() : new ArrayList<OpenBussinessItem>();
			
			if(mList!=null && mList.size()>0){
				// Pinyin is stored on each item before sorting, because PinyinComparator and the
				// search filter both read it.
				for(int i=0;i<mList.size();i++){
					String name = mList.get(i).getName();
					String pinyin = PingYinUtil.getSpelling(name);
					mList.get(i).setPingyingStr(pinyin);
				}
				Collections.sort(mList,new PinyinComparator());	
				mAdapter.clear();
				mAdapter.appendToList(mList);
				mAdapter.notifyDataSetChanged();
		
			}
		}
	}
	
	/**
	 * Orders items by their stored pinyin strings, in String.compareTo order; for example "a…"
	 * comes before "b…".
	 */
	public static class PinyinComparator implements Comparator<OpenBussinessItem> {
		@Override
		public int compare(OpenBussinessItem o1, OpenBussinessItem o2) {
			//这里主要是用来对ListView里面的数据根据ABCDEFG...来排序
			int result=0;
			try {
				String pinyin1 = o1.getPingyingStr();
				String pinyin2 = o2.getPingyingStr();
			
				// An item whose pinyin is exactly "#" is placed after any other item.
				if ("#".equals(pinyin1)) {
					return 1;
				} else if ("#".equals(pinyin2)) {
					return -1;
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
