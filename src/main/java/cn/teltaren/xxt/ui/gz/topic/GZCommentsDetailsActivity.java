/*
 * Shows one comment with its replies: the comment arrives in the launching intent and fills a list
 * header, and replies load page by page from HomeschooleRequestApi into a pull-to-refresh list.
 * The activity is the callback for list and reply requests and routes them by query type in
 * onGetResult; delete and single-comment refresh use their own callbacks. The fields isRefresh and
 * flagInt are set together before each load: the first picks how the request is sent, the second
 * how the returned page is merged. Reply, delete and back all end by handing the comment and an
 * action code back through setResult.
 */
package cn.teltaren.xxt.ui.gz.topic;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.RequestManager;
import cn.teltaren.ssp.util.date.DateUtil;
import cn.teltaren.ssp.util.gson.JsonUtil;
import cn.teltaren.ssp.util.keyboard.KeyboardUtility;
import cn.teltaren.ssp.util.string.StringUtil;
import cn.teltaren.ssp.xxtUitl.copy.ClipboardManagerUtil;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentProjectUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentStaticString;
import cn.teltaren.ssp.xxtUitl.ui.UIUtil;
import cn.teltaren.widget.pulltorefresh.PullToRefreshBase;
import cn.teltaren.widget.pulltorefresh.PullToRefreshListView;
import cn.teltaren.xxt.adapter.gz.topic.GZCommentsDetailsAdapter;
import cn.teltaren.xxt.bean.CampusNewsComment;
import cn.teltaren.xxt.bean.Role;
import cn.teltaren.xxt.http.homeschoole.HomeschooleRequestApi;
import cn.teltaren.xxt.ui.BaseApplication;
import cn.teltaren.xxt.ui.XXTBaseActivity;
import cn.teltaren.xxt.utils.UpdatedTimeUtil;
import cn.teltaren.xxt.view.CircleImageView;

import com.android.volley.toolbox.ImageLoader;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import homecircles.cn.teltaren.xxt.R;

import java.lang.reflect.Type;
import java.util.LinkedList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 评论详情
 */
public class GZCommentsDetailsActivity extends XXTBaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener, IApiCallBack {

	Context mContext;
	private CircleImageView smartImageView;
	private TextView teacherName, date, topic, parent, parentNum, teacher,
			teacherNum;
	PullToRefreshListView listView;
	private ListView lv;
	private TextView sendTv, deleteTv;
	private EditText commentEt;
	private ImageView back;
	/**
	 * Single option of the long-press dialog on the comment text; index 0 copies the content.
	 */
	String[] items = new String[] { "复制" };
	private GZCommentsDetailsAdapter adapter;
	int circleId;
	int commentId;// 评论id
	private int topicId;// 话题id
	/**
	 * Page size sent with every reply-list request.
	 */
	int size = 10;
	private int topicCircleId;// 圈子id
	public int isRefresh = -1; // 判断是否在刷新 -1:第一次进来 0：下拉刷新 1:上拉加载
	CampusNewsComment comment;
	/**
	 * Chooses how onGetResult merges a page: -1 builds a fresh adapter, 0 replaces all rows, 1
	 * appends.
	 */
	int flagInt = -1;
	/**
	 * Query type sent as the fourth request argument; getCommentList takes a parameter of the same
	 * name, so it reads this one as this.type.
	 */
	private int type = 0;// 查询类型
	/**
	 * Holds only the most recent page returned, not the whole list shown.
	 */
	LinkedList<CampusNewsComment> comments = new LinkedList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gz_comments_details_activity);

		// The extras must carry "comment", since init dereferences it unconditionally; topicId,
		// circleId and topicCircleId keep 0 when absent.
		Bundle bundle = getIntent().getExtras();
		if (bundle.containsKey("comment")) {
			comment = (CampusNewsComment) bundle.getSerializable("comment");
			commentId = comment.getId();
		}
		if (bundle.containsKey("topicId")) {
			topicId = bundle.getInt("topicId");
		}
		if (bundle.containsKey("circleId")) {
			circleId = bundle.getInt("circleId");
		}
		if (bundle.containsKey("topicCircleId")) {
			topicCircleId = bundle.getInt("topicCircleId");
		}
		mContext = this;
		// Views must exist before listeners attach and before init fills the header; the first
		// getCommentList runs with isRefresh still -1, so it shows a progress dialog.
		initView();
		initListener();
		init();
		getCommentList(1);
	}

	private void initView() {
		((TextView) findViewById(R.id.gz_my_circle_middle_tv)).setText("评论详情");
		back = (ImageView) findViewById(R.id.gz_my_circle_left_iv);
		sendTv = (TextView) findViewById(R.id.tv_send);
		commentEt = (EditText) findViewById(R.id.et_comment);
		listView = (PullToRefreshListView) findViewById(R.id.lv_comment);
		lv = listView.getRefreshableView();
		
		// The header is inflated with no parent and added to the inner ListView, so it scrolls
		// with the replies and takes position 0 in item clicks.
		View headView = LayoutInflater.from(GZCommentsDetailsActivity.this)
				.inflate(R.layout.special_topic_detail_comment_item_header,
						null);
		deleteTv = (TextView) headView.findViewById(R.id.tv_delete);
		smartImageView = (CircleImageView) headView
				.findViewById(R.id.topic_comment_picture);
		teacherName = (TextView) headView.findViewById(R.id.topic_comment_name);
		date = (TextView) headView.findViewById(R.id.topic_comment_time);
		topic = (TextView) headView.findViewById(R.id.topic_comment_content);
		parentNum = (TextView) headView
				.findViewById(R.id.topic_comment_parent_num);
		teacherNum = (TextView) headView
				.findViewById(R.id.topic_comment_teacher_num);
		parent = (TextView) headView.findViewById(R.id.topic_comment_parent_txt);
		teacher = (TextView) headView
				.findViewById(R.id.topic_comment_teacher_txt);

		lv.addHeaderView(headView);
	}

	/**
	 * Recomputes the header from comment, so getCommentDetail can call it again after updating the
	 * counts.
	 */
	final void init() {
		// 判断是否可删除(只有评论者本人可删除)
		if (role.getUserId() == comment.getUserId()
				&& role.getUserType() == comment.getUserType()) {
			deleteTv.setVisibility(View.VISIBLE);
		} else {
			deleteTv.setVisibility(View.GONE);
		}

		ImageLoader imageLoader = RequestManager.getImageLoader();
		if (!StringUtil.isEmpty(comment.getUserThumb())
				&& UIUtil.isUrl(comment.getUserThumb())) {
			smartImageView.setImageUrl(comment.getUserThumb(), imageLoader);
		}
		topic.setText(comment.getContent());
		teacherName.setText(comment.getUserName());
		String dateString = comment.getDt();
		if (!StringUtil.isEmpty(dateString)) {
			// The date string is parsed as a long before formatting, so a non-numeric dt throws
			// here.
			date.setText(DateUtil.getClassCircleDate(DateUtil.getDate(Long
					.parseLong(dateString))));
		}
		// When circleId is 8 the first counter shows the sum: 3 parent and 2 teacher comments show
		// 5 under 全部 and 2 under 专家.
		if (circleId == 8) {
			parent.setText("全部");
			teacher.setText("专家");
			parentNum.setText(String.valueOf(comment.getParentComments()
					+ comment.getTeacherComments()));
			teacherNum.setText(String.valueOf(comment.getTeacherComments()));
		} else {
			parent.setText("家长");
			teacher.setText("老师");
			parentNum.setText(String.valueOf(comment.getParentComments()));
			teacherNum.setText(String.valueOf(comment.getTeacherComments()));
		}

	}

	private void initListener() {
		back.setOnClickListener(this);
		sendTv.setOnClickListener(this);
		deleteTv.setOnClickListener(this);
		lv.setOnItemClickListener(this);

		topic.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(
						GZCommentsDetailsActivity.this);

				builder.setItems(items, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						if (which == 0) {
							ClipboardManagerUtil.copy(comment.getContent()
									.toString(), mContext);
							ToastUtil.showToast(mContext, "内容已复制！");
						}
					}
				});
				builder.create().show();
				// Returning false leaves the long press unconsumed.
				return false;
			}
		});
		// Both directions are enabled: pulling down reloads page one, pulling up loads older
		// replies.
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				String lastUpdateTime = null;
				try {
					lastUpdateTime = new UpdatedTimeUtil(mContext)
							.getUpdateTime();
				} catch (Exception e) {
					e.printStackTrace();
				}

				if (lastUpdateTime == null || "".equals(lastUpdateTime) == true) {
				} else {
					// The label is set only when a time was stored before; the save below runs
					// after the request is sent, so the label shows the previous refresh time.
					listView.setLastUpdatedLabel("最近刷新时间:" + lastUpdateTime);
				}
				isRefresh = 0;
				flagInt = 0;
				getCommentList(1);
				new UpdatedTimeUtil(mContext)
						.saveUpdateTime(DateUtil.getDynamicFormateDate(DateUtil
								.dateToString(DateUtil.getDate(Long.parseLong(System
										.currentTimeMillis() + "")))));
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				isRefresh = 1;
				flagInt = 1;
				// Type 2 marks a load-more request; the cursor is taken from the adapter's last
				// row.
				getCommentList(2);
			}
		});
	}

	// 获取评论回复列表
	public void getCommentList(int type) {
		if (isRefresh == -1) { // 第一次进入
			DialogUtil.showProgressDialog(mContext, "正在查询回复，请稍候...");
			DialogUtil.setDialogCancelable(true);

			HomeschooleRequestApi.getInstance().getCommentDetail(mContext, 0,
					type, this.type, size, circleId, topicId, commentId, this);

		} else if (isRefresh == 0) { // 下拉刷新
			HomeschooleRequestApi.getInstance().getCommentDetail(mContext, 0,
					type, this.type, size, circleId, topicId, commentId, this);
		} else if (isRefresh == 1) { // 上拉加载
			// With no adapter, no rows, or a last row whose id is -99999, the load restarts from
			// cursor 0.
			if (adapter == null || adapter.getLastItem() == null
					|| adapter.getLastItem().getId() == -99999) {
				HomeschooleRequestApi.getInstance().getCommentDetail(mContext,
						0, type, this.type, size, circleId, topicId, commentId,
						GZCommentsDetailsActivity.this);
			} else {
				// Otherwise the last row's dt is the cursor: if it is "1500", the request asks for
				// up to 10 replies after that point.
				HomeschooleRequestApi.getInstance().getCommentDetail(
						mContext,
						Long.parseLong(adapter.getLastItem().getDt()),
						type,
						this.type,
						size,
						circleId,
						topicId,
						commentId,
						GZCommentsDetailsActivity.this);
			}
		}
	}

	// 公用返回
	@Override
	public void onGetResult(String requestID, String queryType,
			JSONObject result, int httpCode) {
		DialogUtil.closeProgressDialog();
		// httpCode 1 or a null body counts as a network error; the refresh spinner still has to be
		// stopped.
		if (httpCode == 1 || result == null) {
			ToastUtil.showToast(mContext, "网络连接出错，请重试...");
			listView.onRefreshComplete();
			return;
		}

		if (queryType.equals("10049")) { // 获取评论回复列表
			Type type = new TypeToken<LinkedList<CampusNewsComment>>() {
			}.getType();
			Gson gson = new Gson();
			LinkedList<CampusNewsComment> temp = null;
			try {
				if (result.has("items")) {
					// A missing "items" key leaves temp null, which each branch treats as an empty
					// page.
					temp = gson.fromJson(result.get("items").toString(), type);
				}
				if (flagInt == -1) {
					comments.clear();
					if (temp != null && temp.size() > 0) {
						comments.addAll(temp);
					}
					adapter = new GZCommentsDetailsAdapter(mContext, circleId);
					adapter.appendToList(comments);
					adapter.setHandler(handler);
					lv.setAdapter(adapter);
				}
				if (flagInt == 0) {
					comments.clear();
					if (temp != null && temp.size() > 0) {
						comments.addAll(temp);
					}
					// 刷新时 初始化adapter
					if (adapter == null) {
						adapter = new GZCommentsDetailsAdapter(mContext, circleId);
						adapter.setHandler(handler);
						lv.setAdapter(adapter);
					}
					adapter.clear();
					adapter.appendToList(comments);
				}
				if (flagInt == 1) {
					comments.clear();
					if (temp != null && temp.size() > 0) {
						comments.addAll(temp);
					}
					// Only the new page is appended, so earlier pages stay in the adapter.
					if (adapter != null && temp != null && temp.size() > 0) {
						adapter.appendToList(temp);
					}
				}
				// Covers a page arriving in mode 1 before any adapter exists, building one from
				// that page.
				if (adapter == null) {
					adapter = new GZCommentsDetailsAdapter(mContext, circleId);
					adapter.appendToList(comments);
					adapter.setHandler(handler);
					lv.setAdapter(adapter);

				}
				adapter.notifyDataSetChanged();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else if (queryType.equals("10044")) { // 回复评论
			int state = 0;
			String msg = "";
			try {
				// A missing state leaves 0, which takes the failure branch.
				if (result.has("state"))
					state = result.getInt("state");
				if (result.has("msg"))
					msg = result.getString("msg");
				KeyboardUtility.closeKeyboard(GZCommentsDetailsActivity.this);
				if (state == 1) {
					Toast.makeText(GZCommentsDetailsActivity.this, "回复成功",
							Toast.LENGTH_SHORT).show();
					// After a successful reply the list switches to pull-down mode and reloads
					// page one, then the input is cleared and the header counts are fetched again.
					isRefresh = 0;
					flagInt = 0;
					getCommentList(1);// 刷新回复列表
					commentEt.setText(null);
					getCommentDetail();
				} else {
					Toast.makeText(GZCommentsDetailsActivity.this,
							StringUtil.isEmpty(msg) ? "回复失败" : msg,
							Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		listView.onRefreshComplete();
	}

	@Override
	public void onClick(View v) {
		Role role = BaseApplication.getRole();
		// Send, back and delete all go to login instead when there is no role or the user id is
		// 112.
		if (role == null || role.getUserId() == 112) {// 游客状态下跳转登录
			IntentProjectUtil.startActivityByActionName(this,
					IntentStaticString.LoginActivityStr);
			return;
		}

		int id = v.getId();
		if (id == R.id.tv_send) {// 提交回复
			KeyboardUtility.closeKeyboard(GZCommentsDetailsActivity.this);
			// Text that the application's sensitive-word check flags stops the send; that check
			// and the empty check use trimmed text, but the untrimmed text is sent.
			if (((BaseApplication) this.getApplication())
					.isContainSensitive(back, commentEt.getText().toString()
							.trim())) {
				return;
			}
			if (StringUtil.isEmpty(commentEt.getText().toString().trim())) {
				ToastUtil.showToast(mContext, "回复内容不能为空");
				return;
			}

			DialogUtil.showProgressDialog(GZCommentsDetailsActivity.this,
					"正在回复，请稍候...");
			DialogUtil.setDialogCancelable(true);

			HomeschooleRequestApi.getInstance().homeschooleReplyComment(
					mContext, topicId, 0, commentId,
					commentEt.getText().toString(), circleId,
					GZCommentsDetailsActivity.this);
		}else if(id == R.id.gz_my_circle_left_iv){//返回
			// Action code 2 tells the caller the screen was left without deleting.
			setResultForBack(2);
			finish();
		}else if(id == R.id.tv_delete){//删除
			AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext);
			alertDialog.setTitle("操作提示");
			alertDialog.setMessage("是否删除此评论？");
			alertDialog.setPositiveButton("确定",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							DialogUtil.showProgressDialog(mContext, "正在删除评论，请稍候...");
							
							// The delete reply goes to ApiCallBack, not to this activity's
							// onGetResult.
							HomeschooleRequestApi.getInstance().homeschooleDeleteComment(mContext, commentId, 0, circleId, new ApiCallBack());
						}
					});
			alertDialog.setNegativeButton("取消",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {

						}
					});
			alertDialog.show();
		}
	}
	/**
	 * Handles only the delete response: on success it returns code 1 with the comment and closes
	 * the screen; otherwise it shows the server message or a fallback.
	 */
	class ApiCallBack implements IApiCallBack{
		@Override
		public void onGetResult(String requestID, String queryType, JSONObject result, int httpCode) {
			DialogUtil.closeProgressDialog();
			if (httpCode == 0 && result != null) {// 正确
				if (queryType.equals("10047")) {// 删除评论
					// A body without state is treated as success.
					if (result.has("state") && result.optInt("state") != 1) {
						String msg = result.optString("msg");
						ToastUtil.showToast(mContext, StringUtil.isEmpty(msg) ? "删除失败" : msg);
						return;
					}
					ToastUtil.showToast(mContext, "删除成功");
					setResultForBack(1);
					finish();
				}
			} else {
				ToastUtil.showToast(mContext, "网络连接出错，请稍后重试...");
				return;
			}
		}
	}

	 /**
	  * Any message from the adapter triggers a fresh fetch of this comment's counts.
	  */
	 private Handler handler = new Handler() {
		 @Override
		 public void handleMessage(Message msg) {
			 getCommentDetail();
		 }
	 };
	 /**
	  * Fetches this comment alone and copies only its parent and teacher counts into comment
	  * before redrawing the header; other fields stay as received.
	  */
	 final void getCommentDetail(){
		 HomeschooleRequestApi.getInstance().getCommentDetailFormSingle(mContext,circleId,topicId,commentId,new IApiCallBack() {
			
			@Override
			public void onGetResult(String requestID, String queryType, JSONObject result, int httpCode) {
				DialogUtil.closeProgressDialog();
				// A response of another query type is reported as a network error.
				if (httpCode == 1 || !queryType.equals("100418")  || result == null) {
					ToastUtil.showToast(mContext, "网络连接出错，请重试...");
					return;
				}
				CampusNewsComment item = JsonUtil.parseObject(result.toString(), CampusNewsComment.class);
				if (item != null) {// 更新评论数
					comment.setParentComments(item.getParentComments());
					comment.setTeacherComments(item.getTeacherComments());
					init();
				}
			}
		});
	 }
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Item taps only do the login check; a logged-in user gets no action.
		Role role = BaseApplication.getRole();
		if (role == null || role.getUserId() == 112) {
			IntentProjectUtil.startActivityByActionName(this,
					IntentStaticString.LoginActivityStr);
			return;
		}
	}
	
	

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes with code 2 before the default handling, so the caller always receives a
		// result.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setResultForBack(2);
			finish();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Both codes are sent with RESULT_OK, so the caller tells delete (1) from leaving (2) only by
	 * "type".
	 */
	private void setResultForBack(int type){
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putSerializable("bean", comment);
		bundle.putInt("type", type);
		intent.putExtras(bundle);
		setResult(Activity.RESULT_OK, intent);
	}
}
