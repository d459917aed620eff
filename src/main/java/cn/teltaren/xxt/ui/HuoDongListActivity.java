/*
 * Shows a list of activities fetched ten at a time from the server and cached in a local database,
 * with pull-down to reload the first page and pull-up to load older items. Requests from loaddata
 * and cpLogin are answered in onGetResult, which handles the list response (cmd 10076) and the
 * login-token response (cmd 10084). The field pullflag records which kind of load is pending, so
 * the response can either replace the list or append to it. Tapping a row marks it read and opens
 * its url in BrowserActivity; urls containing "token" open only after the login response arrives.
 */
package cn.teltaren.xxt.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.gson.JsonUtil;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.widget.pulltorefresh.PullToRefreshBase;
import cn.teltaren.widget.pulltorefresh.PullToRefreshListView;
import cn.teltaren.xxt.adapter.HuodongAdapter;
import cn.teltaren.xxt.bean.HuoDongBean;
import cn.teltaren.xxt.bean.StudyCpAppLoginResponse;
import cn.teltaren.xxt.bean.huodong.HuoDongItem;
import cn.teltaren.xxt.db.MsgDBHelper;
import cn.teltaren.xxt.http.found.FoundRequestApi;
import cn.teltaren.xxt.http.home.HomeRequestApi;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import msg.cn.qtone.xxt.R;

import org.json.JSONException;
import org.json.JSONObject;

public class HuoDongListActivity extends XXTBaseActivity implements
		IApiCallBack {

	private PullToRefreshListView pullListView;
	private ListView listview;
	private HuodongAdapter huodongAdapter;
	/** 活动 */
	private List<HuoDongBean> huoDongBeanList= new ArrayList<HuoDongBean>();
	private LinearLayout linear_no_huodong_notice;
	/**
	 * Time in milliseconds of the last accepted tap; taps within 1500 ms of it are ignored.
	 */
	long lastClick;
	/**
	 * -1 means the initial load, 0 a pull-down and 1 a pull-up; loaddata picks the request cursor
	 * from it, and onGetResult uses it to replace or append.
	 */
	int pullflag = -1;
	/**
	 * Set on each accepted tap and read again when the login response arrives, so it must still
	 * describe the tapped row then.
	 */
	HuoDongBean clickedHuoDongBean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.huodong_list_activity);
		findViewById();
		initView();
	}

	private void findViewById() {

		pullListView = (PullToRefreshListView) findViewById(R.id.huodong_listview);
		linear_no_huodong_notice=(LinearLayout) findViewById(R.id.linear_no_huodong);

	}

	private void initView() {
		// loaddata runs before the adapter exists, which works because pullflag is still -1 and
		// that path never reads huodongAdapter.
		DialogUtil.showProgressDialog(this, "数据加载中……");
		loaddata();
		pullListView.setMode(PullToRefreshBase.Mode.BOTH);
		pullListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						pullflag = 1;
						loaddata();
					}

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						pullflag = 0;
						loaddata();
					}
				});
		listview = pullListView.getRefreshableView();
		huodongAdapter = new HuodongAdapter(mContext, huoDongBeanList);
		listview.setAdapter(huodongAdapter);
		
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, 
					int position, long id) {

				if (System.currentTimeMillis() - lastClick > 1500) {
					lastClick = System.currentTimeMillis();

					// The bean is taken from the row view's tag rather than from position.
					clickedHuoDongBean = (HuoDongBean) view.getTag();

					// A failed read-flag update is only printed; the item still opens.
					try {
						clickedHuoDongBean.setIsRead(1);
						MsgDBHelper.getInstance().updateHuoDong(clickedHuoDongBean);
					} catch (Exception e) {
						e.printStackTrace();
					}
					
					// State 3 only shows a notice and does not stop the item from opening.
					if(clickedHuoDongBean.getState()==3){
						//未开启
						Toast.makeText(mContext, "活动还未开始...", Toast.LENGTH_SHORT).show();
					}
					
					// Urls containing "token" go through cpLogin and open later in onGetResult;
					// with needLogin 1 the user parameters are appended with "&", so such urls are
					// expected to already carry a query string.
					if (clickedHuoDongBean.getUrl().contains("token")) {
						// 发请求
						cpLogin();
					} else if(clickedHuoDongBean.getNeedLogin()==1){
						// 如果等于1则是需要传入参数的
						String url = clickedHuoDongBean.getUrl()+"&CityId=" + role.getAreaAbb() + "&UserId="
								+ role.getUserId() + "&RoleType=" + role.getUserType() + "&Session="
								+ BaseApplication.getSession()+"&classId="+role.getClassId()+"&schoolId="+role.getSchoolId()+"&phone="+role.getPhone();
						gotoWebView(url, clickedHuoDongBean.getImage(),clickedHuoDongBean.getId(),clickedHuoDongBean.getTitle());
					} else {
						gotoWebView(clickedHuoDongBean.getUrl(), clickedHuoDongBean.getImage(),clickedHuoDongBean.getId(),clickedHuoDongBean.getTitle());
					}
				
				}
			}
		});
	}

	/**
	 * Page size is 10. A pull-up uses the last row's updateTime minus one as the cursor, e.g. a
	 * last updateTime of 5000 sends "4999"; other states send "0" for the newest page.
	 */
	final void loaddata() {

		if (pullflag == -1 || pullflag == 0) {
			HomeRequestApi.getInstance().gdActivityList(this, this, "0", 10);
		} else if (pullflag == 1) {
			HomeRequestApi.getInstance().gdActivityList(this, this,
					(huodongAdapter.getItem(huodongAdapter.getCount() - 1).getUpdateTime() - 1) + "", 10);
		}

	}

	final void cpLogin(){
		// The result comes back as cmd 10084 in onGetResult.
		FoundRequestApi.getInstance().AppOnceEnter(HuoDongListActivity.this, "", this);
	}
	
	@Override
	public void onGetResult(String url, String method, JSONObject result,
			int status) {

		// The refresh spinner and progress dialog are closed on every response, whatever its
		// status.
		pullListView.onRefreshComplete();
		DialogUtil.closeProgressDialog();

		// On status 1 the list is replaced with the user's cached rows from the database, whatever
		// pullflag is.
		if (status == 1) {
			Toast.makeText(mContext, "连接失败！", Toast.LENGTH_SHORT).show();
			try {
				List<HuoDongBean> list = MsgDBHelper.getInstance().queryHuoDong(role.getUserId(), 0L);
				
				huodongAdapter.clear();
				huoDongBeanList = list;
				huodongAdapter.appendToList(huoDongBeanList);
				huodongAdapter.notifyDataSetChanged();
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		} else {
			try {
				// Only responses with status 0 and a cmd other than -1 are handled.
				if (null != result && result.getInt("cmd") != -1 && status == 0) {
					int cmd = result.getInt("cmd");
					if (cmd == 10076) {
						//活动列表
						try {
							HuoDongItem item = JsonUtil.parseObject(result.toString(), HuoDongItem.class);
							
							if(item==null){
								return;
							}
							
							List<HuoDongBean> huodonBeanList = item.getItems();
							List<HuoDongBean> finalHuoDongBeanList = new ArrayList<HuoDongBean>();
							
							if(huodonBeanList == null){
								return;
							}
							
							// Each item is stamped with the user id, stored, and read back, so the
							// list shows the database copy; items not found after insertion are
							// dropped.
							for (HuoDongBean tempbean : huodonBeanList) {
								tempbean.setUserId(role.getUserId());
								//修改本地DB缓存
								MsgDBHelper.getInstance().insertHuoDong(tempbean);
								HuoDongBean dbbean = MsgDBHelper.getInstance().queryHuoDongById(role.getUserId(), tempbean.getId());
								if(dbbean != null){
									finalHuoDongBeanList.add(dbbean);
								}	
							}
							
							if(finalHuoDongBeanList != null && finalHuoDongBeanList.size() > 0){
								//进行排序操作
								Collections.sort(finalHuoDongBeanList, new Comparator<HuoDongBean>() {
									public int compare(HuoDongBean first, HuoDongBean second) {
										return first.getUpdateTime() < second.getUpdateTime() ? 1 : -1;
									}
								});
							}
							
							// Initial loads and pull-downs replace the list; a pull-up appends and
							// resets pullflag to -1, while 0 stays set, which loaddata treats the
							// same as -1.
							if (pullflag==-1) {
								huodongAdapter.clear();
								huoDongBeanList = finalHuoDongBeanList;
								huodongAdapter.appendToList(huoDongBeanList);
								pullflag = -1;
							} else if(pullflag==0) {
								huodongAdapter.clear();
								huoDongBeanList = finalHuoDongBeanList;
								huodongAdapter.appendToList(huoDongBeanList);
							} else if(pullflag == 1){
								huodongAdapter.appendToList(finalHuoDongBeanList);
								pullflag = -1;
							}
							huodongAdapter.notifyDataSetChanged();
						} catch (Exception e) {
							e.printStackTrace();
						}

					} else if(cmd == 10084) {
						// 第三方登录
						StudyCpAppLoginResponse student;
						// Login response for the tapped item; the page opens only when a non-empty
						// token comes back.
						student = JsonUtil.parseObject(result.toString(), StudyCpAppLoginResponse.class);
						String token = student.getToken();
						if (!TextUtils.isEmpty(token)) {
							if(clickedHuoDongBean.getNeedLogin()==1){
								String activityUrl = clickedHuoDongBean.getUrl();
								// With needLogin 1 everything from "{token}" on is dropped before
								// the token is joined in; a url without "{token}" is used whole.
								int index = activityUrl.indexOf("{token}");
								String urlBeforeToken = index >= 0 ? activityUrl.substring(0,index) : activityUrl;
								String webUrl = urlBeforeToken + token + "&CityId=" + role.getAreaAbb() + "&UserId="
										+ role.getUserId() + "&RoleType=" + role.getUserType() + "&Session="
										+ BaseApplication.getSession()+"&classId="+role.getClassId()+"&schoolId="+role.getSchoolId()+"&phone="+role.getPhone();
								gotoWebView(webUrl, clickedHuoDongBean.getImage(),clickedHuoDongBean.getId(),clickedHuoDongBean.getTitle());
							}else{
								String activityUrl = clickedHuoDongBean.getUrl();
								// Drops the last seven characters, the length of "{token}", so a
								// url such as "...?t={token}" becomes "...?t=" followed by the
								// token.
								String urlBeforeToken = activityUrl.substring(0, activityUrl.length() - 7);
								String webUrl = urlBeforeToken + token;
								gotoWebView(webUrl, clickedHuoDongBean.getImage(),clickedHuoDongBean.getId(),clickedHuoDongBean.getTitle());
							}
						}

					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		// Checks huoDongBeanList, which pull-up does not change, so appended pages do not affect
		// the empty notice. The list view stays visible so it can still be pulled to refresh.
		if(null!=huoDongBeanList&&huoDongBeanList.size()>0){
			linear_no_huodong_notice.setVisibility(View.GONE);
		}else{
			linear_no_huodong_notice.setVisibility(View.VISIBLE);
			pullListView.setVisibility(View.VISIBLE);
		}
		
	}

	/**
	 * Starts BrowserActivity with the url, image url and title as extras, plus fixed values type 1
	 * and isOnly true.
	 */
	protected void gotoWebView(String url ,String imageUrl,String id,String title) {
		Intent intent = new Intent(mContext, BrowserActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("url", url);
		bundle.putString("imageUrl", imageUrl);
		bundle.putString("title", title);
		bundle.putInt("type", 1);
		bundle.putBoolean("isOnly", true);
		intent.putExtras(bundle);
		mContext.startActivity(intent);
	}

}
