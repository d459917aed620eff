/*
 * Shows a pull-to-refresh feed of campus posts for circle 4 beneath a header holding an ad
 * slideshow, a pinned-post list and an expert-topic list. onCreateView builds the views and fires
 * four independent requests, and each inner callback class fills only its own part of the screen
 * when its reply arrives. The shared field flagInt steers the feed: -1 before the first reply, 0
 * to replace it from page 1, and 1 to append the next page; newestCallBack reads it to choose
 * between replacing and appending. Posts opened from either list are started for a result, so
 * edits, deletions and circle changes reported back can be patched into both adapters without a
 * reload.
 */
package cn.teltaren.xxt.ui.gz.topic;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.date.DateUtil;
import cn.teltaren.ssp.util.gson.JsonUtil;
import cn.teltaren.ssp.util.log.LogUtil;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.widget.pulltorefresh.PullToRefreshBase;
import cn.teltaren.widget.pulltorefresh.PullToRefreshListView;
import cn.teltaren.xxt.adapter.gz.GZSchoolDynamicAdapter;
import cn.teltaren.xxt.adapter.gz.TopTopicAdapter;
import cn.teltaren.xxt.adapter.gz.topic.ExpertTopicAdapter;
import cn.teltaren.xxt.bean.CampusList;
import cn.teltaren.xxt.bean.CampusNews;
import cn.teltaren.xxt.bean.GuangGaoBean;
import cn.teltaren.xxt.bean.HomeGuangGaoItem;
import cn.teltaren.xxt.bean.Role;
import cn.teltaren.xxt.bean.SquareBean;
import cn.teltaren.xxt.bean.gz.ExpertTopic;
import cn.teltaren.xxt.bean.gz.ExperTopicListBean;
import cn.teltaren.xxt.http.home.HomeRequestApi;
import cn.teltaren.xxt.http.homeschoole.HomeschooleRequestApi;
import cn.teltaren.xxt.ui.BaseApplication;
import cn.teltaren.xxt.ui.BrowserActivity;
import cn.teltaren.xxt.ui.XXTBaseFragment;
import cn.teltaren.xxt.ui.gz.detail.ExportDetailActivity;
import cn.teltaren.xxt.ui.gz.detail.TopicDetailActivity;
import cn.teltaren.xxt.utils.UpdatedTimeUtil;
import cn.teltaren.xxt.view.NoScrollListView;

import com.gc.flashview.FlashView;
import com.gc.flashview.listener.FlashViewListener;

import homecircles.cn.teltaren.xxt.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NewestFragment extends XXTBaseFragment {

	private View headView;
	private ListView lv;
	private FragmentActivity activity;

	PullToRefreshListView listview;
	GZSchoolDynamicAdapter newsestAdaper;
	/**
	 * Holds the items of the most recent feed reply only; every reply clears it before adding, so
	 * it never accumulates pages.
	 */
	LinkedList<CampusNews> linkedList = new LinkedList<CampusNews>();
	private int pageSize = 10;
	private Context mContext;
	/**
	 * Feed mode read by getNewestTopic and newestCallBack: -1 is the first load with a progress
	 * dialog, 0 replaces from page 1, and 1 appends after the last item. newestCallBack moves -1
	 * to 0 after the first successful reply.
	 */
	int flagInt = -1;
	private Display screenDesplay;
	private FlashView flashView;
	List<GuangGaoBean> advList;
	private NoScrollListView top_list;
	private NoScrollListView topic_list;
	/**
	 * Circle id sent with every feed request and put in every detail intent.
	 */
	int circleId = 4;

	TopTopicAdapter topTopicAdapter;
	ExpertTopicAdapter expertTopicAdapter;
	
	/**
	 * Request code for detail screens; onActivityResult uses it to apply the edits or deletions
	 * they return.
	 */
	static int  DELETECODE = 100;
	private Role role;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		role = BaseApplication.getRole();
		View view = inflater.inflate(R.layout.gz_newest_fragment, null);
		screenDesplay = getActivity().getWindowManager().getDefaultDisplay();
		// initView must run before the listeners and requests, because they use the list, adapters
		// and header views it creates.
		initView(view);
		initOnItemClickListener();
		
		this.getTopTopic();// 加载置顶
		this.getTopic();// 加载专家专题
		this.loadAds();// 广告
		this.getNewestTopic(1);
		return view;
	}

	@SuppressWarnings("unchecked")
	private void initView(View view) {
		mContext = view.getContext();
		activity = getActivity();
		listview = (PullToRefreshListView) view
				.findViewById(R.id.newest_listview);
		// BOTH enables pull-down refresh and pull-up paging, which are handled in
		// initOnItemClickListener.
		listview.setMode(PullToRefreshBase.Mode.BOTH);
		lv = listview.getRefreshableView();
		headView = getActivity().getLayoutInflater().inflate(
				R.layout.gz_newest_header, null);
		topic_list = (NoScrollListView) headView
				.findViewById(R.id.gz_newest_topic_list);
		top_list = (NoScrollListView) headView
				.findViewById(R.id.gz_newest_top_list);
		flashView = (FlashView) headView.findViewById(R.id.adv_slideshowView);
		// The header is added as non-selectable so it ignores item clicks; together with the pull
		// header it shifts feed positions by two.
		lv.addHeaderView(headView, null, false);
		// Pinned posts open their detail for a result, so changes come back through
		// onActivityResult just as feed items do.
		topTopicAdapter = new TopTopicAdapter(mContext) {
			@Override
			public void onItemClick(int position) {
				super.onItemClick(position);
				CampusNews news = topTopicAdapter.getItem(position);
				Intent intent = new Intent(getActivity(),
						TopicDetailActivity.class);
				intent.putExtra("circleId", circleId);
				intent.putExtra("bean", news);
				startActivityForResult(intent, DELETECODE);
			}
		};
		top_list.setAdapter(topTopicAdapter);

		expertTopicAdapter = new ExpertTopicAdapter(activity) {
			@Override
			public void onItemClickForExport(int position) {
				super.onItemClickForExport(position);
				ExpertTopic expertTopic = expertTopicAdapter.getItem(position);
				Intent intent = new Intent(getActivity(),
						ExportDetailActivity.class);
				intent.putExtra("bean", expertTopic);
				startActivity(intent);
			}
		};
		topic_list.setAdapter(expertTopicAdapter);

		newsestAdaper = new GZSchoolDynamicAdapter(mContext, circleId, true,
				screenDesplay);
		newsestAdaper.setFragment(this);
		// Binds the still-empty linkedList; data arrives later in newestCallBack.
		newsestAdaper.appendToList(linkedList);
		lv.setAdapter(newsestAdaper);
	}

	// 查看详情
	private void initOnItemClickListener() {
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos,
					long id) {
				// 列表前有下拉刷新头和 headView 两个头部
				CampusNews news = newsestAdaper.getItem(pos - 2);
				// A null item, or one whose circle id is -99999, does not open a detail screen.
				if (news != null && news.getCircleId() != -99999) {
					Intent intent = new Intent(getActivity(),
							TopicDetailActivity.class);
					intent.putExtra("circleId", circleId);
					intent.putExtra("bean", news);
					startActivityForResult(intent, DELETECODE);
				}
			}
		});
		// 刷新监听
		listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// The label read here is the previous refresh time; the current time is saved only
				// after the reload requests are sent, so it is shown on the next pull.
				String label = null;
				try {
					label = new UpdatedTimeUtil(getActivity())
							.getUpdateTime();
				} catch (Exception e) {
					e.printStackTrace();
				}
				// 更新字符串不为空，将其显示
				if (label != null && !"".equals(label)) {
					// 设置下拉刷新时标签显示的文本
					listview.setLastUpdatedLabel("最近刷新时间:"
							+ label);
				}
				// Replace mode, so newestCallBack clears the feed instead of appending to it.
				flagInt = 0;
				getTopTopic();// 加载置顶
				getTopic();// 加载专家专题
				loadAds();// 广告
				getNewestTopic(1);
				new UpdatedTimeUtil(
						getActivity())
						.saveUpdateTime(DateUtil.getDynamicFormateDate(DateUtil
								.dateToString(DateUtil.getDate(Long
										.parseLong(System
												.currentTimeMillis() + "")))));
			}

			// 上拉加载
			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// 上拉 去加载更多
				flagInt = 1;
				// In append mode, getNewestTopic takes the adapter's last item as the paging
				// cursor.
				getNewestTopic(2);
			}

		});
	}

	/**
	 * Reloads pinned posts, expert topics and page 1 of the feed, but not the ads. It does nothing
	 * while flagInt is still -1, that is, until the first feed reply has been handled or a
	 * pull-down has started.
	 */
	public void refreshData() {
		if (flagInt > -1) {
			flagInt = 0;
			this.getTopTopic();// 加载置顶
			this.getTopic();// 加载专家专题
			getNewestTopic(1);
		}
	}

	/**
	 * 加载广告
	 */
	final void loadAds() {
		HomeRequestApi.getInstance().getFujianShouyeAds(getActivity(), 3, 0L, 5,
				new AdvertisementCallBack());
	}

	@SuppressWarnings("static-access")
	final void getNewestTopic(int index) {
		// Only the first load shows a cancelable progress dialog; newestCallBack closes it.
		if (flagInt == -1) {
			// 显示仅首次=-1=刷新
			DialogUtil.showProgressDialog(getActivity(), "正在查询动态，请稍候...");
			DialogUtil.setDialogCancelable(true);
			HomeschooleRequestApi.getInstance().gzHomeschooleList(getActivity(),
					"0", 0l, pageSize, index, 1, circleId, 0, 0, 0,
					new newestCallBack());
		} else {
			// Replace mode sends the same arguments as the first load, but without the dialog.
			if (flagInt == 0) {
				HomeschooleRequestApi.getInstance().gzHomeschooleList(
						getActivity(), "0", 0l, pageSize, index, 1, circleId,
						0, 0, 0, new newestCallBack());
			} else if (flagInt == 1) {
				// Append mode passes the last item's dt and last update time so the next page
				// continues after it. With no adapter or no items there is nothing to page from,
				// so the pull-up spinner is stopped at once; otherwise newestCallBack stops it.
				if (newsestAdaper != null
						&& newsestAdaper.getLastItem() != null) {
					HomeschooleRequestApi.getInstance().gzHomeschooleList(
							getActivity(), newsestAdaper.getLastItem().getDt(),
							newsestAdaper.getLastItem().getLastUpdateTime(),
							pageSize, index, 1, circleId, 0, 0, 0,
							new newestCallBack());
				} else {
					listview.onRefreshComplete();
				}
			}
		}
	}

	/**
	 * 置顶
	 */
	@SuppressWarnings("static-access")
	final void getTopTopic() {
		// Sends the feed request with different fixed arguments. Its reply fills only the pinned
		// list through TopCallBack and never changes flagInt.
		HomeschooleRequestApi.getInstance().gzHomeschooleList(getActivity(),
				"0", 0l, 3, 1, 3, circleId, 0, 0, 0, new TopCallBack());
	}

	/**
	 * 专题
	 */
	@SuppressWarnings("static-access")
	final void getTopic() {
		// Requests the first page of expert topics, which is handled by TopicCallBack.
		HomeschooleRequestApi.getInstance().gzTopic(getActivity(), "0",
				pageSize, 1, 1, new TopicCallBack());
	}

	/**
	 * Opens BrowserActivity with the ad's url, image and title as extras; the type and isOnly
	 * values are fixed for every ad.
	 */
	protected void gotoWebView(String url, String imageUrl, String id, String title) {
		Intent intent = new Intent(getActivity(), BrowserActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("url", url);
		bundle.putString("imageUrl", imageUrl);
		bundle.putString("title", title);
		bundle.putInt("type", 2);
		bundle.putBoolean("isOnly", true);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK replies are handled; cancellations leave the lists untouched.
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == DELETECODE) {
				Bundle bundle = data.getExtras();
				if (bundle.containsKey("type")) {
					int type = bundle.getInt("type");
					
					CampusNews deleteNews = null;
					if (bundle.containsKey("bean")) {
						deleteNews = (CampusNews) bundle.getSerializable("bean");
					}
					if (deleteNews != null) {
							// Type 2 means the post changed: the returned bean replaces the first
							// item with the same id in the feed and in the pinned list, so a post
							// shown in both is updated in both.
							if(type == 2) {
								List<CampusNews> temList = newsestAdaper.getList();

								for (int i = 0; i < temList.size(); i++) {
									if (temList.get(i).getId() == deleteNews.getId()) {
										newsestAdaper.getList().set(i, deleteNews);
										newsestAdaper.notifyDataSetChanged();
										break;
									}
								}

								List<CampusNews> temTopList = topTopicAdapter.getList();
								
								for (int i = 0; i < temTopList.size(); i++) {
									if (temTopList.get(i).getId() == deleteNews.getId()) {
										topTopicAdapter.getList().set(i, deleteNews);
										topTopicAdapter.notifyDataSetChanged();
										break;
									}
								}
								return;
							}else if(type == 1) {
								List<CampusNews> temList = newsestAdaper.getList();

								for (CampusNews news : temList) {
									if (news.getId() == deleteNews.getId()) {
										newsestAdaper.getList().remove(news);
										newsestAdaper.notifyDataSetChanged();
										break;
									}
								}
								
								List<CampusNews> temTopList = topTopicAdapter.getList();
								
								for (CampusNews news : temTopList) {
									if (news.getId() == deleteNews.getId()) {
										topTopicAdapter.getList().remove(news);
										topTopicAdapter.notifyDataSetChanged();
										break;
									}
								}
								return;
							}
					}
				}
			} else if (requestCode == 999) {
				Bundle bundle = data.getExtras();
				SquareBean squareBean = null;
				if (bundle.containsKey("bean")) {
					squareBean = (SquareBean) bundle.getSerializable("bean");
				}
				if (squareBean != null) {
					List<CampusNews> topicList = newsestAdaper.getList();
					boolean isChange = false;
					// Unlike the id matches above, this loop does not stop at the first hit,
					// because many posts can share one circle.
					for (int i = 0; i < topicList.size(); i++) {
						CampusNews news = topicList.get(i);
						if (news.getTopicCircle() != null) {
							if (news.getTopicCircle().getId() == squareBean.getId()) {
								topicList.get(i).setTopicCircle(squareBean);
								isChange = true;
							}
						}
					}
					if (isChange) {
						newsestAdaper.notifyDataSetChanged();
					}
					
					List<CampusNews> topTopicList = topTopicAdapter.getList();
					boolean isTopChange = false;
					for (int i = 0; i < topTopicList.size(); i++) {
						CampusNews news = topTopicList.get(i);
						if (news.getTopicCircle() != null) {
							if (news.getTopicCircle().getId() == squareBean.getId()) {
								topTopicList.get(i).setTopicCircle(squareBean);
								isTopChange = true;
							}
						}
					}
					if (isTopChange) {
						topTopicAdapter.notifyDataSetChanged();
					}
				}
				return;
			} 
		}
	}

	/**
	 * 广告
	 * 
	 * @ClassName: AdvertisementCallBack
	 */
	class AdvertisementCallBack implements IApiCallBack {
		@Override
		public void onGetResult(String cmd, String msg, JSONObject data,
				int status) throws JSONException {
			// Success here is status 0, which is stricter than the other callbacks, where any
			// status other than 1 counts. An empty item list hides the slideshow, while a failed
			// request leaves it as it was and shows a toast.
			if (status == 0 && data != null) {
				HomeGuangGaoItem advItem = JsonUtil.parseObject(
						data.toString(), HomeGuangGaoItem.class);
				if (advItem != null && advItem.getItems() != null
						&& advItem.getItems().size() != 0) {
					advList = advItem.getItems();
					if (advList.size() > 0) {
						// The slideshow is hidden while its images and click listener are
						// replaced, then shown again.
						flashView.setVisibility(View.GONE);
						List<String> imageUris = new ArrayList<String>();
						for (int i = 0; i < advList.size(); i++) {
							imageUris.add(advList.get(i).getAdImage());
						}
						flashView.setImageUris(imageUris);
						flashView.setOnPageClickListener(new FlashViewListener() {

							@Override
							public void onClick(int position) {
								// Ignores clicks whose position is past the end of advList, which
								// each new reply reassigns.
								if (advList != null
										&& position <= advList.size() - 1) {
									String url = advList.get(position).getAdUrl();
									String img = advList.get(position).getAdImage();
									String title = advList.get(position).getTitle();
									gotoWebView(url, img, String.valueOf(advList.get(position).getId()), title);
								}
							}
						});
						flashView.setVisibility(View.VISIBLE);
					}
				} else {
					flashView.setVisibility(View.GONE);
				}
			} else {
				ToastUtil.showToast(mContext, "网络连接出错，请重试...");
			}
		}
	}

	class newestCallBack implements IApiCallBack {
		@Override
		public void onGetResult(String cmd, String msg, JSONObject data,
				int status) {
			// Closes the first-load dialog on every reply, whether it succeeded or not.
			DialogUtil.closeProgressDialog();

			// Any status other than 1 that comes with data counts as success. A reply without an
			// item list still ends the refresh animation.
			if (status != 1 && data != null) {
				CampusList cList = JsonUtil.parseObject(data.toString(),
						CampusList.class);
				if (cList == null || cList.getItems() == null) {
					newsestAdaper.notifyDataSetChanged();
					listview.onRefreshComplete();
					return;
				}
				Collection<CampusNews> news = cList.getItems();
				Collection<CampusNews> toDeleteNews = new ArrayList<CampusNews>();
				// Items with status 2 are dropped before display; they are collected first and
				// removed afterwards, rather than removed while iterating.
				for(CampusNews item : news){
					if(item.getStatus() == 2){
						toDeleteNews.add(item);
					}
				}
				news.removeAll(toDeleteNews);
				LogUtil.showLog("DYF", "news的大小==" + news.size());
				// First load: builds a fresh adapter on linkedList and switches to replace mode.
				// Because flagInt is now 0, the next block also runs, clearing that adapter and
				// appending the same items again.
				if (flagInt == -1) {
					DialogUtil.closeProgressDialog();
					linkedList.clear();
					linkedList.addAll(news);
					newsestAdaper = new GZSchoolDynamicAdapter(mContext,circleId, true,
							screenDesplay);
					newsestAdaper.setFragment(NewestFragment.this);
					newsestAdaper.appendToList(linkedList);
					lv.setAdapter(newsestAdaper);
					flagInt = 0;
				}
				// Replace: the adapter holds exactly this reply, for example 10 items after a
				// pull-down no matter how many pages were shown before.
				if (flagInt == 0) {
					linkedList.clear();
					linkedList.addAll(news);
					if (newsestAdaper == null) {
						newsestAdaper = new GZSchoolDynamicAdapter(mContext,circleId, true,
								screenDesplay);
						newsestAdaper.setFragment(NewestFragment.this);
						lv.setAdapter(newsestAdaper);
					}
					newsestAdaper.clear();
					newsestAdaper.appendToList(linkedList);
				}
				// Append: the page is added after the existing items, and linkedList keeps only
				// this page. An empty page adds nothing, so the list simply stops growing.
				if (flagInt == 1) {
					linkedList.clear();
					linkedList.addAll(news);
					if (news.size() > 0) {
						newsestAdaper.appendToList((List<CampusNews>) news);
					}
				}
				if (newsestAdaper == null) {
					newsestAdaper = new GZSchoolDynamicAdapter(mContext,circleId, true,
							screenDesplay);
					newsestAdaper.setFragment(NewestFragment.this);
					newsestAdaper.appendToList(linkedList);
					lv.setAdapter(newsestAdaper);
				}
				newsestAdaper.notifyDataSetChanged();
			} else {
				ToastUtil.showToast(mContext, "网络连接出错，请重试...");
				newsestAdaper.notifyDataSetChanged();
			}
			// Ends the pull-to-refresh animation for every path that reaches here.
			listview.onRefreshComplete();
		}

	}

	/**
	 * 置顶帖 回调
	 * 
	 * @ClassName: TopCallBack
	 */
	class TopCallBack implements IApiCallBack {
		@Override
		public void onGetResult(String cmd, String msg, JSONObject data,
				int status) {
			if (status != 1 && data != null) {
				CampusList cList = JsonUtil.parseObject(data.toString(),
						CampusList.class);
				// The pinned list is shown only when the reply has at least one item; an empty
				// reply or a failure hides it.
				if (cList != null && cList.getItems() != null
						&& cList.getItems().size() != 0) {
					top_list.setVisibility(View.VISIBLE);
					Collection<CampusNews> news = cList.getItems();
					LogUtil.showLog("DYF", "置顶news的大小==" + news.size());

					if (topTopicAdapter == null) {
						topTopicAdapter = new TopTopicAdapter(mContext);
					}
					// Contents are replaced, not appended, so repeated refreshes never duplicate
					// pinned posts.
					topTopicAdapter.clear();
					topTopicAdapter.appendToList((List<CampusNews>) news);
					topTopicAdapter.notifyDataSetChanged();
				} else {
					top_list.setVisibility(View.GONE);
				}
			} else {
				top_list.setVisibility(View.GONE);
				ToastUtil.showToast(mContext, "网络连接出错，请重试...");
			}
		}

	}

	/**
	 * 专家专题 回调
	 * 
	 * @ClassName: TopicCallBack
	 */
	class TopicCallBack implements IApiCallBack {
		@Override
		public void onGetResult(String cmd, String msg, JSONObject data,
				int status) {
			// Uses the same success test as the feed; an empty or failed reply hides the expert
			// list so that part of the header collapses.
			if (status != 1 && data != null) {
				ExperTopicListBean topicListBean = JsonUtil.parseObject(data.toString(),ExperTopicListBean.class);
				if (topicListBean != null && topicListBean.getItems() != null
						&& topicListBean.getItems().size() != 0) {
					topic_list.setVisibility(View.VISIBLE);
					expertTopicAdapter.clear();
					expertTopicAdapter.appendToList(topicListBean.getItems());
					expertTopicAdapter.notifyDataSetChanged();
					LogUtil.showLog("DYF", "专家专题news的大小==" + topicListBean.getItems().size());
				} else {
					topic_list.setVisibility(View.GONE);
				}
			} else {
				topic_list.setVisibility(View.GONE);
				ToastUtil.showToast(mContext, "网络连接出错，请重试...");
			}
		}

	}
}
