package cn.teltaren.xxt.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.date.DateUtil;
import cn.teltaren.ssp.xxtUitl.contact.Contacts_Utils;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentProjectUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentStaticString;
import cn.teltaren.ssp.xxtUitl.statical.StatisticalUtil;
import cn.teltaren.widget.pulltorefresh.ILoadingLayout;
import cn.teltaren.widget.pulltorefresh.PullToRefreshBase;
import cn.teltaren.widget.pulltorefresh.PullToRefreshBase.Mode;
import cn.teltaren.widget.pulltorefresh.PullToRefreshBase.OnPullEventListener;
import cn.teltaren.widget.pulltorefresh.PullToRefreshBase.OnRefreshListener2;
import cn.teltaren.widget.pulltorefresh.PullToRefreshBase.State;
import cn.teltaren.widget.pulltorefresh.PullToRefreshListView;
import cn.teltaren.xxt.adapter.HudongPublicAccountListAdapter;
import cn.teltaren.xxt.adapter.HudongPublicAccountListAdapter.ViewHolder;
import cn.teltaren.xxt.bean.AccoutLatestMsgBean;
import cn.teltaren.xxt.bean.ChatMessage;
import cn.teltaren.xxt.bean.GroupNewChatListBean;
import cn.teltaren.xxt.db.MsgDBHelper;
import cn.teltaren.xxt.http.msg.MsgRequestApi;
import cn.teltaren.xxt.ui.XXTBaseActivity;
import cn.teltaren.xxt.ui.ZiXunMessListActivity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import msg.cn.qtone.xxt.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity despite its name: lists public accounts. The teacher package pages them from the server
 * with pull-to-refresh both ways, while every other package reads them from the local database and
 * refreshes on each resume.
 */
public class PublicAccountListFragment extends XXTBaseActivity implements
		OnClickListener,IApiCallBack {
	private PullToRefreshListView  hudong_listview;
	ILoadingLayout startLabels,endLabels;
	private ImageView backview;
	Context mContext;
	HudongPublicAccountListAdapter newAdapter;
	List<Map<String, String>> newList = new ArrayList<Map<String, String>>();
	ArrayList<ChatMessage> mChatMessage = new ArrayList<ChatMessage>();
	ChatMessage newChatMessage = null;
	LinearLayout nodata_layout;
	/**
	 * Next page to request. It starts at 1, goes back to 1 on pull-down and is advanced only after
	 * a successful "10019" result.
	 */
	int pageIndex = 1;
	private final int PAGE_SIZE = 100;
	private TextView title;
	private ArrayList<GroupNewChatListBean> mGroupNewChatListBean ;
	/**
	 * 判断是否有更多数据， 默认为有
	 */
	boolean isMoreData = true;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.hudong_publicaccount_list_layout);
		mContext = PublicAccountListFragment.this;
		backview = (ImageView) findViewById(R.id.public_back_image);
		backview.setOnClickListener(this);

		nodata_layout = (LinearLayout) findViewById(R.id.nodata_layout);
		
		hudong_listview = (PullToRefreshListView) findViewById(R.id.contacts_public_account_details_list_id);
		title = (TextView) findViewById(R.id.title);
		// Only the title text varies by package name. An unlisted package keeps the layout's own
		// title.
		if(pkName.equals("cn.teltaren.xxt.guangdong")){
			title.setText("每周精选");
		}else if(pkName.equals("cn.teltaren.xxt")){
			title.setText("公众号");
		}else if(pkName.equals("cn.teltaren.xxt.zhejiang")){
			title.setText("公众号");
		}else if(pkName.equals("cn.teltaren.xxt.android.teacher")){
			title.setText("公众号");
		}else if(pkName.equals("teltaren.xxt.gz")){
			title.setText("资讯");
		}
		
		// Non-teacher packages show only local rows, so pulling is switched off and nothing is
		// requested from the server.
		if (!pkName.equals("cn.teltaren.xxt.android.teacher")) {
			hudong_listview.setMode(Mode.DISABLED);
			initdata();
		} else {
			try {
				// Kept so server results can take their unread counts from local rows. If this
				// query throws, the field stays null and the unread loop in onGetResult would
				// fail.
				mGroupNewChatListBean = MsgDBHelper.getInstance().queryPublicAccountList2();
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			// The dialog is closed in onGetResult, which runs for every response.
			DialogUtil.showProgressDialog(mContext,R.string.load_ing);
			loadData(pageIndex);
			hudong_listview.setMode(Mode.BOTH);
			startLabels = hudong_listview.getLoadingLayoutProxy(true, false);
			startLabels.setPullLabel("放开后加载最新");
			startLabels.setRefreshingLabel("正加载最新公众号信息");
			startLabels.setReleaseLabel("放开后加载最新");
			endLabels = hudong_listview.getLoadingLayoutProxy(false, true);
			endLabels.setPullLabel("放开后加载更多");
			endLabels.setRefreshingLabel("正加载更多公众号信息");
			endLabels.setReleaseLabel("放开后加载更多");
			
			// Rewrites the loading labels on every pull state. The end labels switch to the
			// "nothing more" text once isMoreData is false, though pulling still sends a request.
			hudong_listview.setOnPullEventListener(new OnPullEventListener<ListView>() {
				@Override
				public void onPullEvent(PullToRefreshBase<ListView> refreshView,
						State state, Mode direction) {
					if(direction==Mode.PULL_FROM_START){
						switch (state) {
						case RESET:
							startLabels.setPullLabel("下拉加载最新");
							break;
						case PULL_TO_REFRESH:
							startLabels.setPullLabel("下拉加载最新");
							break;
						case RELEASE_TO_REFRESH:
							startLabels.setReleaseLabel("放开后加载最新");
							break;
						case REFRESHING:
							startLabels.setRefreshingLabel("正加载最新公众号信息");
							break;
						default:
							break;
						}
					}
					
					if(direction==Mode.PULL_FROM_END){
						switch (state) {
						case RESET:
							if(isMoreData){
								endLabels.setPullLabel("上拉加载更多");
							}else{
								endLabels.setPullLabel("已经没有信息可以加载了");
							}
							break;
						case PULL_TO_REFRESH:
							if(isMoreData){
								endLabels.setPullLabel("上拉加载更多");
							}else{
								endLabels.setPullLabel("已经没有信息可以加载了");
							}
							break;
						case RELEASE_TO_REFRESH:
							if(isMoreData){
								endLabels.setReleaseLabel("放开后加载更多");
							}else{							
								endLabels.setReleaseLabel("已经没有信息可以加载了");
							}
							break;
						case REFRESHING:
							if(isMoreData){
								endLabels.setRefreshingLabel("正加载更多公众号信息");
							}else{
								endLabels.setRefreshingLabel("已经没有信息可以加载了");
							}
							break;
						default:
							break;
						}
					}
				}
			});
			
			hudong_listview.setOnRefreshListener(new OnRefreshListener2<ListView>() {
				@Override
				  public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
					   // pageIndex was already advanced by the last successful response, so this
					   // fetches the following page.
					   loadData(pageIndex);
				  }

				  @Override
				  public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
					  pageIndex = 1;
					  loadData(pageIndex);
				  }
			});
			 
		}

		newAdapter = new HudongPublicAccountListAdapter(this, newList);
		hudong_listview.setAdapter(newAdapter);

		hudong_listview.setOnItemClickListener(new OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The gz and default branches open the account from the row's ViewHolder id and
				// mark it read first. The teacher branch reads the adapter item instead.
				if(pkName.equals("teltaren.xxt.gz")){
					HudongPublicAccountListAdapter.ViewHolder holder=(ViewHolder)view.getTag();
					String accountId=holder.getId();
					try{
						
						MsgDBHelper.getInstance().updateUnReadPublicAccount(accountId);
						
						List<ChatMessage> tmpChatMessage = MsgDBHelper.getInstance().queryPublicAccountDetailsList(accountId);

						Bundle bundle=new Bundle();
						bundle.putString("title", holder.getTitle());
						bundle.putInt("id", Integer.parseInt(accountId));
						// Hands the message list to the next screen through a static field rather
						// than the Bundle.
						Contacts_Utils.mChatMessage=tmpChatMessage;

						Intent intent=new Intent(PublicAccountListFragment.this.getApplicationContext(), ZiXunMessListActivity.class);
						intent.putExtras(bundle);
						mContext.startActivity(intent);
						
					}catch(NumberFormatException e){
						e.printStackTrace();
					}catch(Exception e){
						e.printStackTrace();
					}
				}else if(pkName.equals("cn.teltaren.xxt.android.teacher")){
					StatisticalUtil.setStatisticaldata("008001");
					Bundle bundle = new Bundle();
					// position - 1 allows for the header row the pull-to-refresh list puts ahead
					// of the adapter rows.
					bundle.putString("title", newAdapter
							.getItem(position - 1).get("name"));
					bundle.putInt("id", Integer.parseInt(newAdapter
							.getItem(position - 1).get("id")));
					IntentProjectUtil.startActivityByActionName(
									PublicAccountListFragment.this,
									IntentStaticString.PublicAccountMessListActivityStr,
									bundle);
				}else{
					HudongPublicAccountListAdapter.ViewHolder holder=(ViewHolder)view.getTag();
					
					String accountId=holder.getId();

					try{
						MsgDBHelper.getInstance().updateUnReadPublicAccount(accountId);
						List<ChatMessage> tmpChatMessage = MsgDBHelper.getInstance().queryPublicAccountDetailsList(accountId);
						Bundle bundle=new Bundle();
						bundle.putString("title", holder.getTitle());
						bundle.putInt("id", Integer.parseInt(accountId));
						
						Contacts_Utils.mChatMessage=tmpChatMessage;
						
						
						IntentProjectUtil.startActivityByActionName(PublicAccountListFragment.this,
								IntentStaticString.PublicAccountMessListActivityStr, bundle);
						
					}catch(NumberFormatException e){
						e.printStackTrace();
					}catch(Exception e){
						e.printStackTrace();
					}
				}
				
			}
			
		});

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Local lists are rebuilt on each resume so unread counts reflect messages read on the
		// detail screen. Clearing first stops initdata from appending duplicates.
		if(!pkName.equals("cn.teltaren.xxt.android.teacher")){
			newList.clear();
			initdata();
		}
		newAdapter.setList(newList);
		newAdapter.notifyDataSetChanged();
	}

	private void initdata() {
		try {
			mGroupNewChatListBean =MsgDBHelper.getInstance().queryPublicAccountList2();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// NullPointerException here if the query above threw, because mGroupNewChatListBean is
		// then still null.
		if (mGroupNewChatListBean.size() > 0) {
			for (int i = 0; i < mGroupNewChatListBean.size(); i++) {
				Map<String, String> map = new HashMap<String, String>();
				map.put("name", mGroupNewChatListBean.get(i).getTitle());
				map.put("id", mGroupNewChatListBean.get(i).getGroupId());
				map.put("context", mGroupNewChatListBean.get(i).getNewcontent());
				// getDt() is a string of epoch time, so a non-numeric value throws
				// NumberFormatException and aborts the whole load.
				map.put("time",DateUtil.getModularizationDate(DateUtil.getDate(Long.parseLong(
						mGroupNewChatListBean.get(i).getDt()))));
				map.put("image", mGroupNewChatListBean.get(i).getAlbum());
				map.put("unreadcount", mGroupNewChatListBean.get(i).getCount());
				newList.add(map);
			}

		}
		// The empty view is only ever shown here. Nothing switches it back once rows arrive.
		if (newList == null || newList.size() <= 0) {
			nodata_layout.setVisibility(View.VISIBLE);
			hudong_listview.setVisibility(View.GONE);

		}

	}




	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.public_back_image) {
			finish();
		}
	}

	final void loadData(int index) {
		MsgRequestApi.getInstance().getPublicAccountList(mContext, index, PAGE_SIZE, this);
	}

	@Override
	public void onGetResult(String mRequestApi, String resultCode, JSONObject resultJson, int play) throws JSONException {
		DialogUtil.closeProgressDialog();
		hudong_listview.onRefreshComplete();

		// play == 1, or a null body, counts as a failed request.
		if (play != 1 && resultJson != null) {
			if(resultCode.equals("10019")){
				Type type = new TypeToken<LinkedList<AccoutLatestMsgBean>>(){}.getType();
				Gson gson = new Gson();
				LinkedList<AccoutLatestMsgBean>  newsList = null;
				try {
					// A state other than 1 carries an error message to show. A response with no
					// "items" leaves newsList null, and the method returns below.
					int state = resultJson.getInt("state");
					
					if (state != 1) {
						String msg = resultJson.getString("msg");
						ToastUtil.showToast(mContext, msg);
						return;
					}
					if(resultJson.has("items")){
						newsList = gson.fromJson(resultJson.get("items").toString(), type);
					}else{
						String msg = resultJson.getString("msg");
						ToastUtil.showToast(mContext, msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				if(newsList == null )
					return ;
				// Newest latest-message first. For example, dt values 5, 9 and 7 are sorted to 9,
				// 7, 5. Sorting is per page only, so appended pages are not merged into one order.
				Collections.sort(newsList, new Comparator<AccoutLatestMsgBean>() {
					public int compare(AccoutLatestMsgBean s1, AccoutLatestMsgBean s2) {
						long dt1 = s1.getLatestMsg().getDt();
						long dt2 = s2.getLatestMsg().getDt();
						
						if (dt1 > dt2) {
							return -1;
						} else if (dt1 < dt2) {
							return 1;
						}
						return 0;
					}
		        });
				List<Map<String, String>> nwms = new ArrayList<Map<String, String>>();
				for(int i=0;i<newsList.size();i++){
					Map<String, String> map = new HashMap<String, String>();
					map.put("name", newsList.get(i).getName());
					map.put("id",""+newsList.get(i).getId());
					map.put("context", newsList.get(i).getLatestMsg().getContent());
					map.put("time", DateUtil.getModularizationDate(DateUtil.getDate(newsList.get(i).getLatestMsg().getDt())));
					map.put("image", newsList.get(i).getThumb());
					// Server rows have no unread count of their own. They take it from the local
					// row with the same group id, else "0".
					map.put("unreadcount", "0");
					for(GroupNewChatListBean g : mGroupNewChatListBean){
						if(Long.parseLong(g.getGroupId()) == newsList.get(i).getId()){
							map.put("unreadcount", g.getCount());
							break;
						}
					}
					nwms.add(map);
				}
				// 如果是第一页，则直接覆盖掉原来的
				if (pageIndex == 1) {
					// A first page replaces the list object. The adapter is given it again through
					// setList below.
					newList = nwms;
					if (newList == null || newList.size() <= 0) {
						nodata_layout.setVisibility(View.VISIBLE);
						hudong_listview.setVisibility(View.GONE);
					}
				} else {// 如果不是第一页，则是上啦加载更多，只需要把数据加载到当前的list中去
					newList.addAll(nwms);
					// An empty later page marks the end, which changes only the pull-up labels.
					if (nwms.size() == 0) {
						isMoreData = false;
					} else {
						isMoreData = true;
					}

				}
				pageIndex++;
			
		
				newAdapter.setList(newList);
				newAdapter.notifyDataSetChanged();
			}
		} else {
			ToastUtil.showToast(mContext, R.string.toast_request_fail);
		}
	
		
	}
}
