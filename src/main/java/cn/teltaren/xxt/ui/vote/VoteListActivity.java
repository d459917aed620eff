package cn.teltaren.xxt.ui.vote;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.gson.JsonUtil;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.ssp.xxtUitl.statical.CountUtil;
import cn.teltaren.ssp.xxtUitl.ui.UIUtil;
import cn.teltaren.widget.pulltorefresh.PullToRefreshBase;
import cn.teltaren.widget.pulltorefresh.PullToRefreshListView;
import cn.teltaren.xxt.adapter.VoteListAdapter;
import cn.teltaren.xxt.bean.SendGroupsMsgBean;
import cn.teltaren.xxt.bean.vote.VoteBean;
import cn.teltaren.xxt.bean.vote.VoteList;
import cn.teltaren.xxt.config.URLHelper;
import cn.teltaren.xxt.db.MsgDBHelper;
import cn.teltaren.xxt.http.statistics.StatisticsRequestApi;
import cn.teltaren.xxt.http.vote.VoteRequestApi;
import cn.teltaren.xxt.ui.BaseApplication;
import cn.teltaren.xxt.ui.BrowserActivity;
import cn.teltaren.xxt.ui.XXTBaseActivity;

import com.c.b;
import com.c.c;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import settings.cn.qtone.xxt.R;

/**
 * @ClassName VoteListActivity.java
 * @Description 投票列表界面
 * 
 */
public class VoteListActivity extends XXTBaseActivity implements
		View.OnClickListener, IApiCallBack {

	private ImageView backImg;
	private TextView btnCreate;
	LinearLayout emptyLayout;
	Button emptyBtn;
	private TextView emptyTv;
	private PullToRefreshListView pullListView;
	ListView listView;
	VoteListAdapter adapter;
	RadioGroup tabGroup;
	int loadNum = 0;
	int refreshFlag = -1;
	private int pageSize = 10;
	long dt = 0;
	int type = 1;
	MsgDBHelper msgDBHelper = null;
	List<VoteBean> beans = null;
	List<VoteBean> beanstemp = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.vote_list_activity);
		try {
			msgDBHelper = MsgDBHelper.getInstance();
		} catch (Exception e) {
			e.printStackTrace();
		}
		initView();
	}

	/**
	 * 初始化View控件
	 */
	private void initView() {
		backImg = (ImageView) findViewById(R.id.btn_back);
		backImg.setOnClickListener(this);
		btnCreate = (Button) findViewById(R.id.vote_create);
		emptyLayout = (LinearLayout) findViewById(R.id.empty_layout);
		emptyTv = (TextView) findViewById(R.id.vote_empty_tv);
		emptyBtn = (Button) findViewById(R.id.vote_empty_publish_btn);
		emptyBtn.setOnClickListener(this);
		// 按角色显示空列表提示
		if (role != null
				&& role.getUserType() == 1) {
			emptyTv.setText("暂无投票，快去发布投票吧！");
		} else if (role != null
				&& (role.getUserType() == 2 || role
						.getUserType() == 3)) {
			emptyTv.setText("老师还没发起投票！");
		}

		tabGroup = (RadioGroup) findViewById(R.id.vote_radiogroup);
		if (role != null
				&& role.getUserType() == 1) {
			btnCreate.setVisibility(View.VISIBLE);
			btnCreate.setOnClickListener(this);
			tabGroup.setVisibility(View.VISIBLE);
			// 修改tab显示效果
			tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(RadioGroup group, int checkedId) {
					for (int i = 0; i < tabGroup.getChildCount(); i++) {
						if (tabGroup.getChildAt(i).getId() == checkedId) {
							tabGroup.getChildAt(i).setBackgroundResource(
									R.drawable.public_tab_switcher_long_zj);
						} else {
							tabGroup.getChildAt(i).setBackgroundResource(
									R.drawable.public_tab_switcher_short);
						}
					}
					if (checkedId == R.id.vote_all) {// 全部投票
						type = 1;
						refreshFlag = -1;
						dt = 0;
						loadNum = 0;
						initData();
						listView.setSelection(0);
					} else if (checkedId == R.id.vote_mine) {// 我的投票
						type = 2;
						refreshFlag = -1;
						dt = 0;
						loadNum = 0;
						initData();
						listView.setSelection(0);
					}
				}
			});
		} else {
			btnCreate.setVisibility(View.GONE);
			tabGroup.setVisibility(View.GONE);
		}
		pullListView = (PullToRefreshListView) findViewById(R.id.vote_list_view);
		pullListView.setMode(PullToRefreshBase.Mode.BOTH);
		pullListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						refreshFlag = 2;
						dt = (adapter.getLastItem()) != null ? ((VoteBean) adapter
								.getLastItem()).getDt() : 0;
								
						// 隐藏空数据界面
						emptyLayout.setVisibility(View.GONE);
						if (role != null
								&& role.getUserType() == 1) {
							emptyBtn.setVisibility(View.GONE);
						}
						initData();
					}

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						refreshFlag = 1;

						dt = adapter.getFirstItem() != null ? ((VoteBean) adapter
								.getFirstItem()).getDt() : 0;

						// 隐藏空数据界面
						emptyLayout.setVisibility(View.GONE);
						if (role != null
								&& role.getUserType() == 1){
							emptyBtn.setVisibility(View.GONE);}
						initData();

					}

				});

		listView = pullListView.getRefreshableView();
		adapter = new VoteListAdapter(role.getUserType(), this);
		listView.setAdapter(adapter);
	}

	@Override
	protected void onResume() {
		super.onResume();
		initData();
	}

	// 加载数据
	final void initData() {

		if (-1 == refreshFlag && loadNum == 0) {
			DialogUtil.showProgressDialog(this, "正在加载数据……");
			loadNum = 1;
		}
		VoteRequestApi.getInstance(this).getVoteList(
				dt, refreshFlag >= 0 ? refreshFlag : 1, pageSize, type, this);
	}

	@Override
	public void onGetResult(String mark, String flag, JSONObject result,
                            int status) {
		try {
			pullListView.onRefreshComplete();
			if (status == 1 || result == null) {
				if (adapter != null && adapter.getCount() > 0) {
					emptyLayout.setVisibility(View.GONE);
					if (role != null
							&& role.getUserType() == 1)
						emptyBtn.setVisibility(View.GONE);
				} else {
					emptyLayout.setVisibility(View.VISIBLE);
					if (role != null
							&& role.getUserType() == 1)
						emptyBtn.setVisibility(View.VISIBLE);
				}
				UIUtil.showToast(mContext, "请求失败!");
				DialogUtil.closeProgressDialog();
				return;
			} else {
				emptyLayout.setVisibility(View.GONE);
				if (role != null
						&& role.getUserType() == 1) {
					emptyBtn.setVisibility(View.GONE);
				}
			}
			if ("100141".equals(flag)) {
				VoteList votelist = JsonUtil.parseObject(result.toString(),
						VoteList.class);
				beanstemp = votelist.getItems();
				c queryTask = new c("queryvotebean") {

					@Override
					public void doTask(Object param) {
						beans = new ArrayList<VoteBean>();
						if (beanstemp != null && beanstemp.size() > 0) {
							for (int i = 0; i < beanstemp.size(); i++) {
								VoteBean votebean = beanstemp.get(i);
								SendGroupsMsgBean bean = msgDBHelper.
										QueryOnceMsg(16, String.valueOf(votebean.getId()));
								if (bean != null) {
									votebean.setIsunread(bean.getIsReaded());
								} else {
									votebean.setIsunread(1);
								}
								beans.add(votebean);
							}
						}
						mHandler.sendEmptyMessage(1);
					}
				};
				b.a().b(queryTask);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {				
				if (refreshFlag == -1) {
					adapter.clear();
					if (beans != null && beans.size() > 0)
						adapter.appendToList(beans);
				} else if (refreshFlag == 1) {
					adapter.appendToTopList(beans);
				} else if (refreshFlag == 2) {
					if (beans != null && beans.size() > 0)
						adapter.appendToList(beans);
				}

				if (adapter.getCount() > 0) {					
					emptyLayout.setVisibility(View.GONE);
					if (role != null
							&& role.getUserType() == 1) {
						emptyBtn.setVisibility(View.GONE);
					}
				} else {
					emptyLayout.setVisibility(View.VISIBLE);
					if (role != null
							&& role.getUserType() == 1)
						emptyBtn.setVisibility(View.VISIBLE);
				}
				adapter.notifyDataSetChanged();
				DialogUtil.closeProgressDialog();
			}
			super.handleMessage(msg);
		}
	};

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.btn_back) {
			finish();
		} else if (id == R.id.vote_create || id == R.id.vote_empty_publish_btn) {// 发起投票
			if (pkName.equals("cn.teltaren.xxt.guangdong")) {
				sendMessage(
						"user_create_vote",
						"2", 1, "2", "1");
			}
			CountUtil.onEvent(this, "user_create_vote");
			Intent intent = new Intent(mContext, BrowserActivity.class);
			intent.putExtra("url", URLHelper.ROOT_URL + "/site/vote/publish?CityId=" + role.getAreaAbb() + "&UserId=" + 
					role.getUserId() +"&RoleType="+ role.getUserType() + "&Session=" + BaseApplication.getSession());
			intent.putExtra("title", "发布投票");
			Bundle bundle = new Bundle();
			intent.putExtras(bundle);
			startActivity(intent);
		}
	}
	
	@Override
	protected void sendMessage(String message, String identityCode,
			int cirleid, String messageType, String title) {
		 if ("cn.teltaren.xxt.guangdong".equals(pkName)) {
             if (role == null) {
                 StatisticsRequestApi.getInstance().getStatisticsApi(mContext, true,
                         103, identityCode, "1", message, cirleid, messageType, title, new IApiCallBack() {
 							
 							@Override
 							public void onGetResult(String mark, String flag,
                                                     JSONObject result, int status) {
 								
 							}
 						});
             } else {
                 StatisticsRequestApi.getInstance().getStatisticsApi(mContext, false,
                         103, identityCode, "1", message, cirleid, messageType, title, new IApiCallBack() {
 							
 							@Override
 							public void onGetResult(String mark, String flag,
                                                     JSONObject result, int status) {
 								
 							}
 						});
             }
         }
	}
}
