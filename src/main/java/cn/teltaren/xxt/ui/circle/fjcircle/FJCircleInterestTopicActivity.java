/*
 * Shows the detail page of one interest circle, taken from the launching intent as a SquareBean.
 * The page has a header with thumbnail, name, description and member count, and hosts an
 * InterestCircleFragment for the circle's content. The follow button calls focousCircle. When the
 * server's "state" is 1, it flips the bean's following flag, adjusts its user count and moves the
 * bean between FJCircleFragment's static allSquare and recommendSquare lists. It also pushes the
 * new state into the static adapters of NewFragment and HotFragment, which onDestroy nulls. A
 * popup list with four fixed entries is prepared that opens topic creation or the user's replies,
 * topics and collections.
 */
package cn.teltaren.xxt.ui.circle.fjcircle;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.RequestManager;
import cn.teltaren.ssp.util.string.StringUtil;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentProjectUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentStaticString;
import cn.teltaren.ssp.xxtUitl.ui.UIUtil;
import cn.teltaren.xxt.bean.Role;
import cn.teltaren.xxt.bean.SquareBean;
import cn.teltaren.xxt.http.homeschoole.HomeschooleRequestApi;
import cn.teltaren.xxt.ui.BaseApplication;
import cn.teltaren.xxt.ui.XXTBaseFragmentActivity;
import cn.teltaren.xxt.ui.circle.InterestCircleFragment;
import cn.teltaren.xxt.ui.circle.square.HotFragment;
import cn.teltaren.xxt.ui.circle.square.NewFragment;
import cn.teltaren.xxt.ui.dynamic.MyColletionActivity;
import cn.teltaren.xxt.ui.dynamic.MyReplyActivity;
import cn.teltaren.xxt.ui.dynamic.MyTopicActivity;
import cn.teltaren.xxt.view.CircleImageView;

import com.android.volley.toolbox.ImageLoader;

import homecircles.cn.teltaren.xxt.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FJCircleInterestTopicActivity extends XXTBaseFragmentActivity implements View.OnClickListener {

	/**
	 * Shared loader from RequestManager, used here only to fetch the circle thumbnail into
	 * circleImageView.
	 */
	private ImageLoader mmimageloader = RequestManager.getImageLoader();
	private CircleImageView circleImageView;
	private TextView titleTv;
	private TextView contentTv;
	TextView countTv;
	private TextView barTv;
	Button but;
	SquareBean bean;
	private ImageView back;
	private ImageView sendDynamicTv;
	public static int flag = -1;
	FragmentManager fm=null;
	FragmentTransaction fragmentTransaction=null;
	/**
	 * Copied from the intent extra "following", default 0; a value of 1 forces the followed state
	 * in initData whatever the bean itself says.
	 */
	private int following=0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.fj_interest_topic_activity);
		
		// Order matters: init must run before initFragment and initData because both dereference
		// bean. initView must precede initData and initListener, which use the bound views.
		// iniDataList must precede iniPopupWindow, whose adapter is built over moreList.
		init();
		initFragment();
		initView();
		iniDataList();
		iniPopupWindow();
		initData();
		initListener();
	}

	private void initFragment() {
		fm =getSupportFragmentManager();
		fragmentTransaction = fm.beginTransaction();
		fragmentTransaction.add(R.id.fj_interest_circle_framelayout, new InterestCircleFragment(bean));
		// commitAllowingStateLoss commits even after the activity state has been saved, accepting
		// that the transaction may be dropped on restore instead of throwing.
		fragmentTransaction.commitAllowingStateLoss();
		
		
	}

	private void init() {
		// The launcher must supply a "bean" extra; every later setup step and every click handler
		// reads it.
		bean = (SquareBean) getIntent().getSerializableExtra("bean");
		following = getIntent().getIntExtra("following", 0);
	}

	private void initListener(){
		but.setOnClickListener(this);
		back.setOnClickListener(this);
		sendDynamicTv.setOnClickListener(this);
	}
	private void initData() {

		// The thumbnail is loaded only for a non-empty value that UIUtil accepts as a URL;
		// otherwise the image view keeps its layout default.
		if (!StringUtil.isEmpty(bean.getThumb())&&UIUtil.isUrl(bean.getThumb())){
			circleImageView.setImageUrl(bean.getThumb(), mmimageloader);
		}

		barTv.setText(bean.getName());
		titleTv.setText(bean.getName());
		contentTv.setText(bean.getDesc());
		// Shows the count followed by 人, e.g. 35 users gives "35人".
		countTv.setText(bean.getUsers()+ "人");

		// Button text depends on both the follow state and the package: the "cn.teltaren.xxt" package
		// uses join/leave wording, other packages use follow/unfollow wording.
		if(following==1){
			// Writing 1 back into the bean makes onClick treat the circle as followed, so the
			// button unfollows and posting is allowed.
			bean.setFollowing(1);
			if("cn.teltaren.xxt".equals(BaseApplication.getConfig().getPkName())){
			 	but.setText("退出");
			}else{
				but.setText("取消关注");
			}
		
		}else{
			if (bean.getFollowing() == 1) {
				if("cn.teltaren.xxt".equals(BaseApplication.getConfig().getPkName())){
				 	but.setText("退出");
				}else{
					but.setText("取消关注");
				}
			} else {
				if("cn.teltaren.xxt".equals(BaseApplication.getConfig().getPkName())){
				 	but.setText("加入");
				}else{
					but.setText("关注");
				}
				
			}
		}
	}

	private void initView() {
		circleImageView = (CircleImageView) findViewById(R.id.more_circle_list_image);
		titleTv = (TextView) findViewById(R.id.fj_more_circle_listview_item_title);
		contentTv = (TextView) findViewById(R.id.fj_more_circle_listview_item_introduce);
		countTv = (TextView) findViewById(R.id.fj_more_circle_listview_item_num);
		but = (Button) findViewById(R.id.fj_more_circle_listview_item_btn);
		back = (ImageView) findViewById(R.id.fj_btn_back);
		sendDynamicTv = (ImageView) findViewById(R.id.fj_tv_send_dynamic);
		barTv = (TextView) findViewById(R.id.fj_tv_title_circle);
	}

	/**
	 * Four rows, each a map with the single key "share_key" that SimpleAdapter binds into
	 * tv_list_item; the row's position picks the action in onItemClick.
	 */
	List<Map<String, String>> moreList;
	private void iniDataList() {
		moreList = new ArrayList<Map<String,String>>();
		Map<String, String> item = new HashMap<String, String>();
		item.put("share_key","发表话题");
		moreList.add(item);
		Map<String, String> item1 = new HashMap<String, String>();
		item1.put("share_key","我的回复");
		moreList.add(item1);
		Map<String, String> item2 = new HashMap<String, String>();
		item2.put("share_key","我的话题");
		moreList.add(item2);
		Map<String, String> item3 = new HashMap<String, String>();
		item3.put("share_key","我的收藏");
		moreList.add(item3);
	}
	
	private ListView lvPopupList;
	PopupWindow pwMyPopWindow;
	// 弹出窗口高度相当于列表项高度的倍数
	private float NUM_OF_VISIBLE_LIST_ROWS = 2.5f;
	
	/**
	 * 初始化PopupWindow
	 */
	@SuppressLint("NewApi")
	private void iniPopupWindow(){
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);// 获取LayoutInflater实例
		View view = inflater.inflate(R.layout.task_detail_popupwindow,null);
		lvPopupList = (ListView) view.findViewById(R.id.lv_popup_list);
		pwMyPopWindow = new PopupWindow(view);
		// Focusable is needed for the list inside the popup to get clicks, as the existing note
		// says; together with setOutsideTouchable, a touch outside closes it.
		pwMyPopWindow.setFocusable(true);// 加上这个popupwindow中的listview才可以接收点击事件和焦点

		lvPopupList.setAdapter(new SimpleAdapter(FJCircleInterestTopicActivity.this, moreList,
				R.layout.list_item_popupwindow, new String[] { "share_key" },
				new int[] { R.id.tv_list_item }));

		lvPopupList.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id)
			{
				pwMyPopWindow.dismiss();// 关闭
				Intent intent;
				if(position == 0){
					Bundle bundle = new Bundle();
					bundle.putLong("circleId",bean.getId());
					IntentProjectUtil.startActivityByActionName(FJCircleInterestTopicActivity.this,
							IntentStaticString.CreateTopicActivityStr,bundle);
					// Sets NewFragment's static refresh marker after starting topic creation;
					// unlike the header's send button, this entry does not check the follow state
					// first.
					NewFragment.isRefreshData = 1;
				}else if(position == 1){
					 intent = new Intent(FJCircleInterestTopicActivity.this,MyReplyActivity.class);
					 intent .putExtra("fromtype", 0);
					 startActivity(intent);
				}else if(position == 2){
					intent = new Intent(FJCircleInterestTopicActivity.this,MyTopicActivity.class);
					startActivity(intent);
				}else if(position == 3){
					intent = new Intent(FJCircleInterestTopicActivity.this,MyColletionActivity.class);
					startActivity(intent);
				}
			}
		});

		// Measuring with UNSPECIFIED gives the list's natural size; the height is then scaled by
		// NUM_OF_VISIBLE_LIST_ROWS and truncated, e.g. a measured 100 px gives a 250 px popup.
		lvPopupList.measure(View.MeasureSpec.UNSPECIFIED,View.MeasureSpec.UNSPECIFIED);
		pwMyPopWindow.setWidth(lvPopupList.getMeasuredWidth());
		pwMyPopWindow.setHeight((int) (lvPopupList.getMeasuredHeight() * NUM_OF_VISIBLE_LIST_ROWS));
		pwMyPopWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_popupwindow));
		pwMyPopWindow.setOutsideTouchable(true);// 点击外部关闭。
		
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.fj_btn_back) {
			finish();

		} else{
		    Role role = BaseApplication.getRole();
			// A null role or a user id of 112 sends both the follow button and the send button to
			// login. Back is handled above this check, so it works without a session.
			if(role==null||role.getUserId() == 112){
				IntentProjectUtil.startActivityByActionName(this, IntentStaticString.LoginActivityStr);
			}else if (id == R.id.fj_more_circle_listview_item_btn) {
				// 关注或取消关注圈子
				if(bean.getFollowing()==1){
					DialogUtil.showProgressDialog(this, "正在取消关注，请稍候...");
					// The third argument 0 asks the server to unfollow; the progress dialog is
					// closed at the top of the callback on every outcome.
					HomeschooleRequestApi.getInstance().focousCircle(this, bean.getId(), 0, new IApiCallBack() {
						@Override
						public void onGetResult(String servertag, String message, JSONObject result, int state) {
							DialogUtil.closeProgressDialog();
							// A transport state of 1 or a null body counts as a network error.
							// Otherwise the body's own "state" field decides success, and any
							// other value shows the server's "msg".
							if (state == 1||result==null) {
								ToastUtil.showToast(FJCircleInterestTopicActivity.this, "网络连接出错，请稍后重试...");
							} else {
								try {
									if(result.getInt("state")==1){
										// List.remove matches by equals, so this only takes effect
										// if allSquare holds this bean or an equal one.
										FJCircleFragment.allSquare.remove(bean);
										bean.setFollowing(0);
										if("cn.teltaren.xxt".equals(BaseApplication.getConfig().getPkName())){
											but.setText("加入");
										}else{
											but.setText("关注");
										}
										FJCircleFragment.recommendSquare.add(bean);
										ToastUtil.showToast(FJCircleInterestTopicActivity.this, "取消关注成功");
										// The member count is adjusted locally by one rather than
										// fetched again, e.g. 35 becomes 34 here and 36 on follow.
										bean.setUsers(bean.getUsers()-1);
										countTv.setText(bean.getUsers()+ "人");
										// Both adapters are static and may already be null, since
										// onDestroy clears them, hence the checks.
										if (NewFragment.adapter != null) {
											NewFragment.adapter.setFollowing(0);
										}
										if (HotFragment.adapter != null) {
											HotFragment.adapter.setFollowing(0);
										}
									}else {
										ToastUtil.showToast(FJCircleInterestTopicActivity.this, result.getString("msg"));
									}
								} catch (JSONException e) {
									e.printStackTrace();
									ToastUtil.showToast(FJCircleInterestTopicActivity.this, "取消关注失败！");
								}

							}
						}
					});
				}else{
					DialogUtil.showProgressDialog(this, "正在关注，请稍候...");
					// The third argument 1 asks the server to follow; on success this mirrors the
					// unfollow path in the opposite direction, adding the bean to allSquare
					// instead.
					HomeschooleRequestApi.getInstance().focousCircle(this, bean.getId(), 1, new IApiCallBack() {
						@Override
						public void onGetResult(String servertag, String message, JSONObject result, int state) {
							DialogUtil.closeProgressDialog();
							if (state == 1||result==null) {
								ToastUtil.showToast(FJCircleInterestTopicActivity.this, "网络连接出错，请稍后重试...");
							} else {
								try {
									if(result.getInt("state")==1){
										ToastUtil.showToast(FJCircleInterestTopicActivity.this, "关注成功");
										bean.setUsers(bean.getUsers()+1);
										countTv.setText(bean.getUsers()+ "人");
										FJCircleFragment.recommendSquare.remove(bean);
										bean.setFollowing(1);
										if("cn.teltaren.xxt".equals(BaseApplication.getConfig().getPkName())){
											but.setText("退出");
										}else{
											but.setText("取消关注");
										}
										if (NewFragment.adapter != null) {
											NewFragment.adapter.setFollowing(1);
										}
										if (HotFragment.adapter != null) {
											HotFragment.adapter.setFollowing(1);
										}
										FJCircleFragment.allSquare.add(bean);

									}else{
										ToastUtil.showToast(FJCircleInterestTopicActivity.this, result.getString("msg"));
									}
								} catch (JSONException e) {
									e.printStackTrace();
									ToastUtil.showToast(FJCircleInterestTopicActivity.this, "关注失败！");
								}
							}
						}
					});
				}
			} else if (id == R.id.fj_tv_send_dynamic) {
				// 发表话题

				if(bean.getFollowing()==1){
					Bundle bundle = new Bundle();
					bundle.putLong("circleId",bean.getId());
					IntentProjectUtil.startActivityByActionName(FJCircleInterestTopicActivity.this,
							IntentStaticString.CreateTopicActivityStr,bundle);
				}else{
					ToastUtil.showToast(FJCircleInterestTopicActivity.this, "请关注该圈子");
				}
			}
		}

	}

	@Override
	public void onBackPressed() {
		// The back key reports RESULT_OK with an empty intent, while the header back button calls
		// finish without setting a result.
		setResult(RESULT_OK, new Intent());
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the static adapter references so they do not outlive this page; the follow
		// callbacks null-check them for this reason.
		NewFragment.adapter=null;
		HotFragment.adapter=null;
	}

}
