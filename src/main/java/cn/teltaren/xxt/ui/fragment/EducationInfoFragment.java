/*
 * Shows a pull-to-refresh list of education news with a banner of ad images as the list header,
 * and opens a tapped item or ad in BrowserActivity. onCreate inflates the view once, wires the
 * list and sends two requests, one for news and one for ads. onCreateView then hands back that
 * same view each time. Both requests answer through onGetResult, which picks the handler by the
 * "cmd" value: 10073 fills the list and 10071 fills the banner. The pullflag field links a pull
 * gesture to its response: 0 is the first load with a progress dialog, 1 appends older items and
 * -1 replaces the list.
 */
package cn.teltaren.xxt.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.gson.JsonUtil;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.widget.pulltorefresh.PullToRefreshBase;
import cn.teltaren.widget.pulltorefresh.PullToRefreshListView;
import cn.teltaren.xxt.adapter.EducationInfoAdapter2;
import cn.teltaren.xxt.bean.GuangGaoBean;
import cn.teltaren.xxt.bean.HomeBean;
import cn.teltaren.xxt.bean.HomeGuangGaoItem;
import cn.teltaren.xxt.bean.HomeZhiXunItem;
import cn.teltaren.xxt.http.home.HomeRequestApi;
import cn.teltaren.xxt.ui.BaseApplication;
import cn.teltaren.xxt.ui.BrowserActivity;
import cn.teltaren.xxt.ui.XXTBaseActivity;
import cn.teltaren.xxt.ui.XXTBaseFragment;

import com.gc.flashview.FlashView;
import com.gc.flashview.listener.FlashViewListener;

import home.cn.qtone.xxt.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 教育资讯
 */
public class EducationInfoFragment extends XXTBaseFragment implements
		AdapterView.OnItemClickListener,IApiCallBack{
	
	private Context mcontext;

	private LayoutInflater inflater;

	private View mview;

	private RelativeLayout mRelativeLayout;

	private FlashView flashView;;

	private ListView lv = null;

	private PullToRefreshListView pullListView;

	EducationInfoAdapter2 mEducationInfoAdapter2;
	
	/**
	 * Collects every item from every news response and is never cleared; only the first-load
	 * branch of onGetResult hands the whole list to the adapter.
	 */
	private List<HomeBean> dataList = new ArrayList<HomeBean>();

	/**
	 * 整型，0初始状态，1上拉，-1下拉
	 */
	int pullflag=0;
	private SharedPreferences sp;
	private String session;
	private int UserId;
	private int UserType;
	
	/**
	 * Rebuilt on each ad response; a banner click position is used as an index into this list.
	 */
	List<GuangGaoBean> adList=new ArrayList<GuangGaoBean>();
	
	ArrayList<String> imageUrls;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// Adds the host activity to the static activity list each time the view is created.
		XXTBaseActivity.sAllActivitys.add(getActivity());
		// mview is built once in onCreate, so on a later onCreateView it can still be attached to
		// its old container; clearing that parent lets it be attached again.
		ViewGroup parent = (ViewGroup) mview.getParent();
		if (parent != null) {
			parent.removeAllViewsInLayout();
		}
		return mview;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		inflater = (LayoutInflater) getActivity().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		mview = inflater.inflate(R.layout.fragment_education_info, null);
		mcontext = getActivity();
		sp=mcontext.getSharedPreferences("login.xml", Context.MODE_PRIVATE);
        session=BaseApplication.getSession();
		// initView must run before initListener, because lv is only assigned in initView, and both
		// must run before getData so that responses find pullListView and flashView set.
		initView(mview);
		initListener();
		getData();
		
	}

	public void changePointView(int position){
		
		
	}
	
	private boolean islogin(){
		// Returns false only when the session equals the empty string.
		if (session.equals("")) {
			return false;
		}else {
			return true;
		}
	}
	
	private void initListener() {
		lv.setOnItemClickListener(this);
	}

	private void initView(View view) {
		pullListView = (PullToRefreshListView) view.findViewById(R.id.lv_education);
		// BOTH turns on the pull-down and pull-up gestures handled below.
		pullListView.setMode(PullToRefreshBase.Mode.BOTH);
		pullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
						pullflag=1;//上拉
						// No further request is sent when the list is empty or the last item has
						// no dt; the pull just ends.
						if (mEducationInfoAdapter2.getCount()==0 || TextUtils.isEmpty(((HomeBean) mEducationInfoAdapter2.getItem(mEducationInfoAdapter2.getCount()-1)).getDt())) {
							pullListView.onRefreshComplete();
							return;
						}
						// Passes the dt of the last shown row as the cursor, so a pull-up asks for
						// items after that row.
						getData2(Long.parseLong(((HomeBean) mEducationInfoAdapter2.getItem(mEducationInfoAdapter2.getCount()-1)).getDt()),2);
					}

					@Override
					public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
						pullflag=-1;
						// Passes 0 instead of a cursor; pullflag -1 makes the response replace the
						// whole list.
						getData2(0,2);
					}
				});
		mRelativeLayout = (RelativeLayout) getActivity().getLayoutInflater().inflate(R.layout.home_guanggao, null);
		flashView = (FlashView) mRelativeLayout.findViewById(R.id.home_fujian_flashview);
		lv = pullListView.getRefreshableView();
		// The header is added before setAdapter, which older ListView versions require; list
		// positions are therefore shifted by one for the header.
		lv.addHeaderView(mRelativeLayout);
		mEducationInfoAdapter2 = new EducationInfoAdapter2(getActivity(),R.layout.home_education_info_item);
		lv.setAdapter(mEducationInfoAdapter2);
	}

	private void getData() {
		if (BaseApplication.getRole() != null) {
			UserId = BaseApplication.getRole().getUserId();
			UserType = BaseApplication.getRole().getUserType();
		}
		// The dialog appears only on the first load, because a pull already shows its own refresh
		// indicator.
		if (pullflag==0) {
			DialogUtil.showProgressDialog(mcontext, "加载中，请稍候...");
			DialogUtil.setDialogCancelable(true);
		}
		// Both requests report to this fragment's onGetResult and may return in either order.
		HomeRequestApi.getInstance().getFujianHomeZhixun(mcontext, 1, 0, 2, 10, this);//2代表教育资讯
		HomeRequestApi.getInstance().getFujianShouyeAds(mcontext, 1, 0, 1, this);//获取广告
	}
	
	/**
	 * Works like getData but sends only the news request, with the given dt and type, so a pull
	 * never reloads the ads.
	 */
	final void getData2(long dt,int type) {
		if (BaseApplication.getRole() != null) {
			UserId = BaseApplication.getRole().getUserId();
			UserType = BaseApplication.getRole().getUserType();
		}
		if (pullflag==0) {
			DialogUtil.showProgressDialog(mcontext, "加载中，请稍候...");
			DialogUtil.setDialogCancelable(true);
		}
		HomeRequestApi.getInstance().getFujianHomeZhixun(mcontext, 1, dt, type, 10, this);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		// Row data comes from the ViewHolder tag the adapter put on the row, not from dataList, so
		// the header's position offset does not matter here.
		EducationInfoAdapter2.ViewHolder viewHolder=(EducationInfoAdapter2.ViewHolder) view.getTag();
		String url=viewHolder.getUrl();
		String imageUrl=viewHolder.getImageUrl();
		String desc=viewHolder.getDesc();
		int newsid=viewHolder.getId();
		String title=viewHolder.getTitle();
		// Type 2 marks a news item; banner ads pass 1.
		gotoWebView(url,2,imageUrl,String.valueOf(newsid),title,desc);
	}

	@Override
	public void onGetResult(String url, String path, JSONObject json, int state) {
		// Responses with state 1 are ignored completely, leaving the refresh indicator and dialog
		// as they are.
		if (state != 1) {
			// 关闭下拉刷新
			pullListView.onRefreshComplete();
			// On the first load both requests come back here, and the first one to arrive closes
			// the dialog.
			if (pullflag==0) {
				DialogUtil.closeProgressDialog();
			} 
			try {
				int cmd = json.getInt("cmd");
				if (cmd == -1) {
					return;
				}
				switch (state) {
				case 0:
					switch (cmd) {
					case 10073:
						HomeZhiXunItem homeZhiXunItem = JsonUtil.parseObject(json.toString(),HomeZhiXunItem.class);
						if (homeZhiXunItem != null&& homeZhiXunItem.getItems() != null) {
							Collection<HomeBean> homeBean = homeZhiXunItem.getItems();
							// Holds only this response's items, so a pull can add or show just the
							// new page.
							List<HomeBean> dataListTmp=new ArrayList<HomeBean>();
							for (HomeBean item : homeBean) {
								dataList.add(item);
								dataListTmp.add(item);
							}
							Collections.sort(dataList,new DateComparator());
							Collections.sort(dataListTmp,new DateComparator());
							// pullflag goes back to 0 only here, after a news response that
							// parsed. For example, a pull-up gives 1, so the sorted new page is
							// appended and the flag is reset.
							if (pullflag==1) {
								pullflag=0;
								mEducationInfoAdapter2.appendToList(dataListTmp);
							}else if (pullflag==-1) {
								pullflag=0;
								mEducationInfoAdapter2.clear();
								mEducationInfoAdapter2.appendToList(dataListTmp);
							}else {
								mEducationInfoAdapter2.appendToList(dataList);
							}
							mEducationInfoAdapter2.notifyDataSetChanged();
							
						}
						break;
					case 10071:
						HomeGuangGaoItem homeGuangGaoBean=JsonUtil.parseObject(json.toString(),HomeGuangGaoItem.class);
						ArrayList<GuangGaoBean> itemsgg=null;
						if (homeGuangGaoBean!=null&&homeGuangGaoBean.getItems()!=null) {
							// The old ads are dropped so that banner positions line up with the
							// new list only.
							adList.clear();
							itemsgg = homeGuangGaoBean.getItems();			
							List<GuangGaoBean> dataListTmp2=new ArrayList<GuangGaoBean>();
							for (GuangGaoBean item : itemsgg) {
								adList.add(item);
								dataListTmp2.add(item);
							}
							List<String> adImages=new ArrayList<String>();
							List<String> adTitles=new ArrayList<String>();
							for (int i = 0; i < adList.size(); i++) {
								adImages.add(adList.get(i).getAdImage());
								// One empty title per image keeps both lists the same length.
								adTitles.add("");
							}
							flashView.setImageUrisAndTitle(adImages,adTitles);
							flashView.setOnPageClickListener(new FlashViewListener() {
								@Override
								public void onClick(int position) {
									// position indexes adList, so it must stay aligned with the
									// image list passed to setImageUrisAndTitle.
									String Url=adList.get(position).getAdUrl();
									String imgurl=adList.get(position).getAdImage();
									String title=adList.get(position).getTitle();
									String desc=adList.get(position).getDesc();
									gotoWebView(Url,1,imgurl,String.valueOf(adList.get(position).getId()),title,desc);
								}
							});
							// The banner becomes visible only after an ads response with a
							// non-null item list.
							flashView.setVisibility(View.VISIBLE);
						}
						break;
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Sorts newest first by parsing dt as a long. Items without a dt sort last, and equal dts
	 * compare as 0.
	 */
	private class DateComparator implements Comparator<HomeBean>{

		@Override
		public int compare(HomeBean lhs, HomeBean rhs) {
			boolean lEmpty = TextUtils.isEmpty(lhs.getDt());
			boolean rEmpty = TextUtils.isEmpty(rhs.getDt());
			if (lEmpty || rEmpty) {
				return lEmpty == rEmpty ? 0 : (lEmpty ? 1 : -1);
			}
			long l = Long.parseLong(lhs.getDt());
			long r = Long.parseLong(rhs.getDt());
			// Example: dts 100 and 200 give 1, so the 100 item goes after the 200 item, which puts
			// newer items first.
			if (l<r) {
				return 1;
			}else if (l>r) {
				return -1;
			}else {
				return 0;
			}
		}
	}
	
	/**
	 * Callers pass type 2 for news rows and 1 for banner ads; isOnly is always true here.
	 */
	protected void gotoWebView(String url,int type,String imageUrl,String newsid,String title,String desc) {
		Intent intent=new Intent(getActivity(),BrowserActivity.class);
		Bundle bundle=new Bundle();
		bundle.putString("url", url);
		bundle.putString("imageUrl", imageUrl);
		bundle.putString("title", title);
		bundle.putString("desc", desc);
		bundle.putInt("type", type);
		bundle.putBoolean("isOnly", true);
		intent.putExtras(bundle);
		startActivity(intent);
	}
}
